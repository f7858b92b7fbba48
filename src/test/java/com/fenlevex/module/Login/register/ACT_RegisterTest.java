/*
 * Tests registration and password reset, which both run from ACT_Login through ACT_Register to
 * ACT_SetPass. toSetPass opens the flow from a given button, requests an SMS code and enters
 * either that code or a given one; setPass types a password and taps finish. The tests then check
 * the account on the server with call. They cover that a new user gets the city and group saved in
 * share beforehand, that each input mistake stops with its own toast, and that a reset password
 * replaces the old one.
 */
package com.fenlevex.module.Login.register;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.Login.login.ACT_Login;
import com.fenlevex.module.main.ACT_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_RegisterTest extends StubServerTest {

    /**
     * Casts the found view to EditText, so id must name an EditText on act.
     */
    private static void type(android.app.Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** From ACT_Login's button, through ACT_Register (phone, SMS code; null: the one sent) to ACT_SetPass. */
    private ACT_SetPass toSetPass(int button, final String tel, String code) throws Exception {
        // The button passed in picks the flow: btn_right for registration and tv_forget_pass for
        // password reset, both landing on ACT_Register.
        ACT_Login login = Robolectric.buildActivity(ACT_Login.class).setup().get();
        login.findViewById(button).performClick();
        ACT_Register register = next(login, ACT_Register.class);
        type(register, R.id.edt_tel, tel);
        final String before = server.lastCode(tel); // a registered user's code that is used up
        register.findViewById(R.id.btn_code).performClick();
        // Waiting for a code that differs from the one before stops a number's older code from
        // being taken as the new one.
        waitUntil(() -> server.lastCode(tel) != null && !server.lastCode(tel).equals(before));
        // A given code overrides the sent one; registerMistakes passes 12345 this way to reach the
        // code error.
        type(register, R.id.edt_code, code != null ? code : server.lastCode(tel));
        register.findViewById(R.id.btn_next).performClick();
        return next(register, ACT_SetPass.class);
    }

    private static void setPass(ACT_SetPass act, String pwd) {
        type(act, R.id.edt_pass, pwd);
        act.findViewById(R.id.btn_finish).performClick();
    }

    @Test
    public void registerLogsInWithTheChosenCityAndGroup() throws Exception {
        // These saved picks are what the new account should get, checked at the end as city_id 102
        // and group_id 2.
        share.putString("locationID", "102");
        share.putInt("group", 2);
        final ACT_SetPass setPass = toSetPass(R.id.btn_right, "13900000001", null);
        setPass(setPass, "secret1");
        waitUntil(() -> setPass.isFinishing());
        next(setPass, ACT_Main.class);
        assertEquals("13900000001", share.getString("username"));
        assertEquals("", share.getString("password")); // not kept on the device
        assertTrue(serverLog.toString().contains("POST User.reg -> 200")); // password and code not in the URL
        assertFalse(share.getString("user_id").isEmpty());
        // The profile is read straight from the server with the new open_id, so the checks do not
        // rest on what the app copied into share.
        JSONObject info = JSON.parseObject(call("app", "User.getUserInfo", "open_id", share.getString("open_id"), "device", "t"));
        assertEquals(102, info.getIntValue("city_id"));
        assertEquals(2, info.getIntValue("group_id"));
    }

    @Test
    public void registerMistakes() throws Exception {
        share.putString("locationID", "101");
        share.putInt("group", 1);
        // Built directly, without ACT_Login, to test the code button's own checks.
        ACT_Register register = Robolectric.buildActivity(ACT_Register.class).setup().get();
        Button code = (Button) register.findViewById(R.id.btn_code);
        code.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 2 are still rejected by the format check, while the 13
        // number below passes.
        type(register, R.id.edt_tel, "23900000002");
        code.performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_tel, "13900000002");
        code.performClick();
        // Idling the main looper runs the posted work, after which the button shows 60.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60", code.getText().toString());
        // No code has been typed yet, so next stops at the code check.
        register.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // 12345 is not the code that was sent, so it gets past ACT_Register and is refused only
        // when finish is tapped.
        ACT_SetPass setPass = toSetPass(R.id.btn_right, "13900000002", "12345");
        setPass(setPass, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters fail the length check; secret2 has seven.
        setPass(setPass, "12345");
        assertEquals("密码必须大于六位", ShadowToast.getTextOfLatestToast());
        setPass(setPass, "secret2");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(setPass.isFinishing());
        // After the code is refused open_id stays empty, so nobody was logged in.
        assertEquals("", share.getString("open_id"));
    }

    @Test
    public void findPasswordReplacesTheOldOne() throws Exception {
        // loggedIn creates the account with oldpass, which the reset must replace.
        loggedIn("13900000003", "oldpass");
        final ACT_SetPass setPass = toSetPass(R.id.tv_forget_pass, "13900000003", null);
        setPass(setPass, "newpass");
        waitUntil(() -> setPass.isFinishing());
        assertTrue(serverLog.toString().contains("POST User.findPwd -> 200"));
        // A login with the new password must go through without an error.
        call("app", "User.login", "mobile", "13900000003", "pwd", "newpass", "device", "t");
        // Here an AssertionError from call is the wanted outcome; its message must start with the
        // wrong-password text, so no other failure passes.
        try {
            call("app", "User.login", "mobile", "13900000003", "pwd", "oldpass", "device", "t");
            fail("the old password still logs in");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("密码错误"));
        }
    }
}
