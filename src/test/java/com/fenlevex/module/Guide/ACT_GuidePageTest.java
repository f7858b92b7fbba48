/*
 * Starts ACT_GuidePage under Robolectric and checks where it sends the user: to the city picker on
 * a first start, and to ACT_Main once a group is stored.
 */
package com.fenlevex.module.Guide;

import android.content.Intent;
import android.widget.RadioGroup;

import com.fenlevex.R;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.module.Login.location.ACT_GetLocation;
import com.fenlevex.module.main.ACT_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_GuidePageTest {

    private Intent startGuide() {
        ACT_GuidePage guide = Robolectric.buildActivity(ACT_GuidePage.class).setup().get();
        // getNextStartedActivity returns null when the guide started nothing, so the callers'
        // getComponent would throw rather than fail an assertion.
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensTheCityPicker() {
        Intent next = startGuide();
        assertEquals(ACT_GetLocation.class.getName(), next.getComponent().getClassName());
        // The guide must also have stored my_info as true by the time it left.
        assertEquals(true, new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getBoolean("my_info"));
    }

    @Test
    public void chosenGroupOpensTheMainScreenWithFourTabs() {
        // Stored before the guide is built so the guide sees it on start; Robolectric gives each
        // test fresh preferences, so the first test sees no group.
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).putInt("group", 2);
        Intent next = startGuide();
        assertEquals(ACT_Main.class.getName(), next.getComponent().getClassName());
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class, next).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
        assertEquals(4, tabs.getChildCount());
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.tab_content));
    }
}
