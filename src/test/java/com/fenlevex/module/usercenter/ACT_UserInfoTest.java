/*
 * Checks the profile screen against the stub server. Each row opens ACT_UserInfoSetting for a
 * result, and a typed value comes back, is shown, and is stored on the server. An unchanged or
 * emptied value finishes the setting screen with RESULT_CANCELED. open sets the nickname 老王 on the
 * server first and waits until the screen shows it, so later reads see the loaded profile.
 */
package com.fenlevex.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.usercenter.infosetting.ACT_UserInfoSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_UserInfoTest extends StubServerTest {

    /**
     * Set by open, and read by text and edit.
     */
    private ACT_UserInfo info;

    /** ACT_UserInfo of a logged-in user whose nickname is 老王, once it has shown the server's profile. */
    private void open(String mobile) throws Exception {
        loggedIn(mobile, "secret1");
        // Type "2" with value 老王 is what the wait below sees as the nickname.
        call("app", "User.setUserInfo", "open_id", share.getString("open_id"), "type", "2", "value", "老王", "device", "t");
        info = Robolectric.buildActivity(ACT_UserInfo.class).setup().get();
        waitUntil(() -> "老王".equals(text(R.id.tv_nickname)));
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Opens the setting screen of a row, types the value (null: leaves it) and goes back. */
    private ACT_UserInfoSetting edit(int row, String value) {
        info.findViewById(row).performClick();
        ACT_UserInfoSetting setting = next(info, ACT_UserInfoSetting.class);
        if (value != null) {
            ((EditText) setting.findViewById(R.id.et_content)).setText(value);
        }
        setting.findViewById(R.id.btn_left).performClick();
        return setting;
    }

    @Test
    public void editedFieldsAreSavedAndShown() throws Exception {
        open("13600000001");
        int[] rows = {R.id.lnl_name, R.id.lnl_nickname, R.id.lnl_mail};
        int[] views = {R.id.tv_name, R.id.tv_nickname, R.id.tv_mail};
        String[] values = {"王五", "小五", "wang@example.com"};
        for (int i = 0; i < rows.length; i++) {
            final ACT_UserInfoSetting setting = edit(rows[i], values[i]);
            // The request is kept so that receiveResult can pair the setting screen's result code
            // with it. Robolectric does not carry a result between activities by itself.
            Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
            // Unlike the unchanged case, finishing is waited for here, not asserted at once.
            waitUntil(() -> setting.isFinishing());
            shadowOf(info).receiveResult(request, shadowOf(setting).getResultCode(), null);
            assertEquals(values[i], text(views[i]));
        }
        // The server stores the three fields under username, nicename and email.
        JSONObject saved = JSON.parseObject(call("app", "User.getUserInfo", "open_id", share.getString("open_id"), "device", "t"));
        assertEquals("王五", saved.getString("username"));
        assertEquals("小五", saved.getString("nicename"));
        assertEquals("wang@example.com", saved.getString("email"));
    }

    @Test
    public void unchangedOrEmptyFieldSendsNothing() throws Exception {
        open("13600000002");
        // null leaves the opened nickname 老王 as it is, and "" empties it. Both must cancel.
        for (String value : new String[]{null, ""}) {
            ACT_UserInfoSetting setting = edit(R.id.lnl_nickname, value);
            assertTrue(setting.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
        }
    }
}
