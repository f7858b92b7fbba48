// Stand-in for the Android launcher (not a test): starts the server stand-in on the port of the
// app's server_url setting, then the app under Robolectric the way Android would (MyApplication
// from the manifest, then the launcher activity ACT_GuidePage), runs the main looper and follows
// every activity the app starts until nothing new happens. It then plays the user's steps, if any,
// prints the foreground activity and its visible texts and saves a screenshot to target/screen.png.
// Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false [-Dlauncher.steps=...]
// Steps, separated by ';': click:ID[#n] (the n-th view with that id, in a shown dialog first), text:ID=TEXT,
// item:ID=POSITION (an item of a list), sms:ID=MOBILE (types the SMS code the stand-in last sent
// to MOBILE, as a user reads it off the phone), back, restart (starts ACT_GuidePage again).
package com.fenlevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.stubserver.StubServer;
import com.loopj.android.http.AsyncHttpClient;
import com.fenlevex.module.Guide.ACT_GuidePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the screen that the screenshot shows
public class Launcher {
    /**
     * MAX_MS caps one follow() call; QUIET_MS is how long nothing may happen before the app counts
     * as settled.
     */
    private static final long MAX_MS = 15000, QUIET_MS = 1500;
    private final List<Activity> stack = new ArrayList<Activity>();
    private StubServer server;

    @Test
    public void start() throws Exception {
        server = new StubServer(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
        server.start();
        try {
            stack.add(Robolectric.buildActivity(ACT_GuidePage.class).setup().get());
            System.out.println("Started: " + ACT_GuidePage.class.getName());
            follow();
            // Without the property "" splits into one empty step, which the check below skips.
            for (String step : System.getProperty("launcher.steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("Step: " + step.trim());
                    perform(step.trim());
                    // Activities a step starts are built before the next step runs, so that step
                    // acts on the new top.
                    follow();
                }
            }
            show(top());
        } finally {
            server.stop();
        }
    }

    /**
     * The last activity in start order that is neither finishing nor destroyed; null once all have
     * finished.
     */
    private Activity top() {
        Activity top = null;
        for (Activity a : stack) {
            if (!a.isFinishing() && !a.isDestroyed()) {
                top = a;
            }
        }
        return top;
    }

    private void perform(String step) throws Exception {
        Activity top = top();
        // Split at the first ':' only; back and restart take no argument.
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "", value = "";
        // Only the first '=' separates, so text:et_a=x=y types "x=y" into et_a.
        if (arg.contains("=")) {
            value = arg.substring(arg.indexOf('=') + 1);
            arg = arg.substring(0, arg.indexOf('='));
        }
        // click:btn_ok#1 picks the second shown btn_ok; without '#' the first one (n = 0) is used.
        int nth = arg.contains("#") ? Integer.parseInt(arg.substring(arg.indexOf('#') + 1)) : 0;
        String idName = arg.contains("#") ? arg.substring(0, arg.indexOf('#')) : arg;
        List<View> found = new ArrayList<View>();
        shadowOf(top).setCurrentFocus(top.getWindow().getCurrentFocus()); // Robolectric keeps its own, unset
        if (!idName.isEmpty()) {
            // An unknown name gives id 0, which views normally do not carry, so the step stops
            // below with "no shown view".
            int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog(); // a dialog on top is searched first
            // The latest dialog may already be dismissed; only a showing one is searched.
            if (dialog != null && dialog.isShowing()) {
                find(dialog.getWindow().getDecorView(), id, found);
            }
            find(top.getWindow().getDecorView(), id, found);
        }
        // A missing id or an n beyond the shown matches stops the run instead of acting on another
        // view.
        if (!idName.isEmpty() && found.size() <= nth) {
            throw new IllegalStateException("no shown view " + arg + " on " + top.getClass().getSimpleName());
        }
        if (kv[0].equals("click")) {
            found.get(nth).performClick();
        } else if (kv[0].equals("text")) {
            ((TextView) found.get(nth)).setText(value);
        } else if (kv[0].equals("sms")) {
            ((TextView) found.get(nth)).setText(server.lastCode(value));
        } else if (kv[0].equals("item")) {
            AdapterView<?> list = (AdapterView<?>) found.get(nth);
            int position = Integer.parseInt(value);
            // The item view comes fresh from the adapter, as it may not be laid out; the click
            // reaches the list's OnItemClickListener.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        } else if (kv[0].equals("back")) {
            // back and restart ignore any id; restart adds a new ACT_GuidePage on top of the
            // activities already started.
            top.onBackPressed();
        } else if (kv[0].equals("restart")) {
            stack.add(Robolectric.buildActivity(ACT_GuidePage.class).setup().get());
        }
    }

    private static void find(View view, int id, List<View> found) {
        // Only shown views match; children of a hidden view are still visited but never added, as
        // isShown is false for them too.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void follow() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        long start = System.currentTimeMillis(), last = start;
        // Ends when QUIET_MS pass with an idle looper, no HTTP request running and no new
        // activity, or when MAX_MS have passed in all.
        while (System.currentTimeMillis() - start < MAX_MS && System.currentTimeMillis() - last < QUIET_MS) {
            if (!looper.isIdle() || httpPool().getActiveCount() > 0) { // a request still on its way counts too
                last = System.currentTimeMillis();
            }
            // Runs the main-looper tasks due now; an activity the app starts is only queued after
            // this.
            looper.idle();
            Intent next = app.getNextStartedActivity();
            if (next == null) {
                // Polls every 50 ms so background requests can post their results in the meantime.
                Thread.sleep(50);
                continue;
            }
            last = System.currentTimeMillis();
            // An intent with no explicit component is only logged; no activity is built for it.
            if (next.getComponent() == null) {
                System.out.println("Not handled here: " + next);
                continue;
            }
            String name = next.getComponent().getClassName();
            System.out.println("Started: " + name);
            // asSubclass throws if the started class is not an Activity.
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            // Built with the app's intent, so the activity reads the same extras the app put in.
            stack.add(Robolectric.buildActivity(cls, next).setup().get());
            last = System.currentTimeMillis(); // building it may take longer than QUIET_MS
        }
    }

    /** The thread pool of the app's one AsyncHttpClient (HttpAsynRequest.client), where its requests run. */
    private static ThreadPoolExecutor httpPool() throws Exception {
        // Reads the private static field by reflection; the cast fails if the client's pool is not
        // a ThreadPoolExecutor.
        Field client = HttpAsynRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        return (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
    }

    private void show(Activity top) throws Exception {
        if (top == null) {
            System.out.println("Foreground: none (every activity finished)");
            return;
        }
        View decor = top.getWindow().getDecorView();
        // The decor must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The directory may already exist; target/screen.png is overwritten each run.
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }

        System.out.println("Foreground: " + top.getClass().getName());
        printTexts(decor);
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // A hidden view prints nothing, and neither do its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
