/*
 * Robolectric test that drives ACT_Main's four bottom tabs. After each click it checks that only
 * the clicked tab has the active text colour and active top icon, that the other three have the
 * normal ones, and that only the fragment at the same index in main.fragments is added and
 * visible. The activity is built, the main looper is idled, and the third fragment is confirmed to
 * be an FRA_Mall. The tabs are then visited in the order 2, 3, 2 and 0, so leaving the mall tab
 * and coming back to it are both covered.
 */
package com.fenlevex.module.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FRA_MallTest extends StubServerTest {

    /**
     * TABS, ACT and NOR run in parallel: entry i of each belongs to the same tab, and the same i
     * also picks main.fragments.get(i).
     */
    private static final int[] TABS = {R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d};
    private static final int[] ACT = {R.drawable.ic_main_test_act, R.drawable.ic_main_knowledge_point_act,
            R.drawable.ic_main_mall_act, R.drawable.ic_main_user_center_act};
    private static final int[] NOR = {R.drawable.ic_main_test_nor, R.drawable.ic_main_knowledge_point_nor,
            R.drawable.ic_main_mall_nor, R.drawable.ic_main_user_center_nor};

    /** Clicks tab {@code index} and checks that only it is shown and marked, in icon and colour. */
    private static void choose(ACT_Main main, int index) {
        main.findViewById(TABS[index]).performClick();
        // Idling the main looper runs the posted fragment work before any visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < TABS.length; i++) {
            RadioButton tab = (RadioButton) main.findViewById(TABS[i]);
            assertEquals(main.getResources().getColor(i == index ? R.color.main_tab_act : R.color.main_tab_nor),
                    tab.getCurrentTextColor());
            // Index 1 of getCompoundDrawables is the top drawable, and its shadow reports the
            // resource it was created from.
            assertEquals((i == index ? ACT : NOR)[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
            Fragment fragment = main.fragments.get(i);
            assertEquals(i == index, fragment.isAdded() && fragment.isVisible());
        }
    }

    @Test
    public void mallTabSwitchesWithTheOtherTabs() {
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.fragments.get(2) instanceof FRA_Mall);
        choose(main, 2);
        choose(main, 3);
        choose(main, 2);
        choose(main, 0);
    }
}
