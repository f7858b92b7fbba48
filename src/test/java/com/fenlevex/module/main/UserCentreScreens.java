package com.fenlevex.module.main;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Base of the user-centre tests: ACT_Main on its 我的 tab, and the views a user can see on a screen. */
public abstract class UserCentreScreens extends StubServerTest {

    protected ACT_Main userCentre() throws Exception {
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        main.findViewById(R.id.tab_rb_d).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a row of the user centre and builds the screen it opens. */
    protected <T extends Activity> T open(ACT_Main main, int row, Class<T> cls) {
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(main, cls);
    }

    /** The views with this id that are on screen (laid out on a 480x800 screen), in drawing order. */
    protected static List<View> shown(Activity activity, int id) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        List<View> found = new ArrayList<View>();
        find(decor, id, found);
        return found;
    }

    private static void find(View view, int id, List<View> found) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if ((id == View.NO_ID || view.getId() == id) && view.isShown() && at[0] >= 0 && at[0] < 480 && at[1] >= 0 && at[1] < 800) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
