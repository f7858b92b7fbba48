// Stand-in for the Android launcher (not a test): starts the app under Robolectric the way Android
// would (MyApplication from the manifest, then the launcher activity ACT_GuidePage), runs the main
// looper and follows every activity the app starts until nothing new happens, then prints the
// foreground activity and its visible texts and saves a screenshot to target/screen.png.
// Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false [-Dlauncher.url=...]
package com.fenlevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.module.Guide.ACT_GuidePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final long MAX_MS = 15000, QUIET_MS = 3000;

    @Test
    public void start() throws Exception {
        String url = System.getProperty("launcher.url");
        if (!TextUtils.isEmpty(url)) {
            HttpAsynRequest.setBaseUrl(url);
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<Activity> stack = new ArrayList<Activity>();
        stack.add(Robolectric.buildActivity(ACT_GuidePage.class).setup().get());
        System.out.println("Started: " + ACT_GuidePage.class.getName());

        long start = System.currentTimeMillis(), last = start;
        while (System.currentTimeMillis() - start < MAX_MS && System.currentTimeMillis() - last < QUIET_MS) {
            if (!looper.isIdle()) {
                last = System.currentTimeMillis();
            }
            looper.idle();
            Intent next = app.getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
                continue;
            }
            last = System.currentTimeMillis();
            if (next.getComponent() == null) {
                System.out.println("Not handled here: " + next);
                continue;
            }
            String name = next.getComponent().getClassName();
            System.out.println("Started: " + name);
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(cls, next).setup().get());
        }

        Activity top = null;
        for (Activity a : stack) {
            if (!a.isFinishing() && !a.isDestroyed()) {
                top = a;
            }
        }
        if (top == null) {
            System.out.println("Foreground: none (every activity finished)");
            return;
        }
        View decor = top.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }

        System.out.println("Foreground: " + top.getClass().getName());
        printTexts(decor);
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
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
