/*
 * Tests the login screen against the test server. registered creates an account with a nickname
 * and then clears the device's login state; login fills the phone and password fields and taps the
 * button. The first test checks that a good login finishes with RESULT_OK and copies the server's
 * profile into share. The second walks the input checks in order and then a wrong password, which
 * must leave open_id empty.
 */
package com.fenlevex.module.Login.login;

import android.app.Activity;
import android.widget.EditText;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.RuntimeEnvironment.getApplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_LoginTest extends StubServerTest {

    /**
     * Builds a fresh ACT_Login on each call, so earlier attempts leave no text behind; it returns
     * right after the click, before any reply.
     */
    private ACT_Login login(String tel, String pwd) {
        ACT_Login act = Robolectric.buildActivity(ACT_Login.class).setup().get();
        ((EditText) act.findViewById(R.id.edt_tel)).setText(tel);
        ((EditText) act.findViewById(R.id.edt_pass)).setText(pwd);
        act.findViewById(R.id.btn_login).performClick();
        return act;
    }

    /** A registered user (not logged in on this device) with a nickname set on the server. */
    private void registered(String mobile, String pwd) throws Exception {
        // loggedIn leaves an open_id in share, which is used here to set the nickname on the
        // server with type 2.
        loggedIn(mobile, pwd);
        call("app", "User.setUserInfo", "open_id", share.getString("open_id"), "type", "2", "value", "小明", "device", "test");
        // Clearing these keys makes the device look logged out, so the values checked after login
        // can only come from the login reply.
        share.putString("open_id", "");
        share.putString("locationID", "");
        share.putString("locationName", "");
        share.putInt("group", 0);
    }

    @Test
    public void logInStoresTheProfileAndClosesWithOk() throws Exception {
        registered("13800000001", "secret1");
        final ACT_Login act = login("13800000001", "secret1");
        waitUntil(() -> act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The log line shows the login went as a POST, so the password travels in the body.
        assertTrue(serverLog.toString().contains("POST User.login -> 200")); // the password not in the URL
        assertFalse(share.getString("open_id").isEmpty());
        assertEquals("13800000001", share.getString("username"));
        assertEquals("小明", share.getString("user_nick_name"));
        assertEquals("101", share.getString("locationID"));
        assertEquals("历下区", share.getString("locationName"));
        assertEquals(1, share.getInt("group"));
        assertEquals("0", share.getString("is_vip"));
    }

    @Test
    public void mistakesKeepTheUserLoggedOut() throws Exception {
        registered("13800000002", "secret2");
        login("", "secret2");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the format check that the eleven-digit number passes.
        login("1380000000", "secret2");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        login("13800000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        final ACT_Login act = login("13800000002", "wrong22");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The pause after the toast gives a close that would follow it time to happen before
        // isFinishing is checked.
        settle(300);
        assertFalse(act.isFinishing());
        assertEquals("", share.getString("open_id"));
    }
}
