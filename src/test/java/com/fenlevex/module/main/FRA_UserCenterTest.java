package com.fenlevex.module.main;

import android.app.Dialog;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.greendao.bean.HaoTiKu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** 数据更新 in the user centre tab: the local question bank is emptied and downloaded again. */
@RunWith(RobolectricTestRunner.class)
public class FRA_UserCenterTest extends StubServerTest {

    /** ACT_Main with a current bank of one stale question, on the user centre tab; 数据更新 clicked. */
    private Dialog clickDataUpdate() throws Exception {
        share.putInt("group", 1);
        share.putString("version", "1");
        share.putString("newVer", "1");
        MyApplication.getAnswerDao().insert(new HaoTiKu(9999L, "旧题", "", "1", "", "", 1, "1", "1", 0, "0"));
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        main.findViewById(R.id.tab_rb_d).performClick();
        settle(300);
        main.findViewById(R.id.tv_shuju_update).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dataUpdateDownloadsTheWholeBankAgain() throws Exception {
        Dialog progress = clickDataUpdate();
        assertNull(MyApplication.getAnswerDao().load(9999L));
        waitUntil(() -> MyApplication.getAnswerDao().count() == 40);
        assertFalse(progress.isShowing());
        assertEquals("1", share.getString("version"));
    }

    @Test
    public void serverDownLeavesTheBankEmptyAndClosesTheDialog() throws Exception {
        server.stop();
        Dialog progress = clickDataUpdate();
        waitUntil(() -> !progress.isShowing());
        assertEquals(0, MyApplication.getAnswerDao().count());
    }
}
