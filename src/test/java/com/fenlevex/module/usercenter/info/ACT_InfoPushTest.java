package com.fenlevex.module.usercenter.info;

import android.widget.Button;

import com.fenlevex.R;
import com.fenlevex.module.main.UserCentreScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_InfoPushTest extends UserCentreScreens {

    private static int icon(Button button) {
        return shadowOf(button.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void switchStopsAndResumesPush() throws Exception {
        share.putBoolean("my_info", true); // as the first start leaves it
        ACT_InfoPush page = open(userCentre(), R.id.tv_tongzhi, ACT_InfoPush.class);
        Button button = (Button) page.findViewById(R.id.btn_info);
        assertEquals(R.drawable.ic_answer_setting_on, icon(button));

        button.performClick();
        assertTrue(JPushInterface.isPushStopped(page));
        assertFalse(share.getBoolean("my_info"));
        assertEquals(R.drawable.ic_answer_setting_off, icon(button));

        button.performClick();
        assertFalse(JPushInterface.isPushStopped(page));
        assertTrue(share.getBoolean("my_info"));
        assertEquals(R.drawable.ic_answer_setting_on, icon(button));
    }
}
