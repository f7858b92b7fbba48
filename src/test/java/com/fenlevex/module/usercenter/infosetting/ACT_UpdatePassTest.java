/*
 * Checks the password change screen: a correct change finishes it and is followed by a login with
 * the new password. Invalid input draws toasts in a fixed order, and a wrong old password gets the
 * server's refusal while the screen stays open. submit fills the three fields and presses
 * btn_login.
 */
package com.fenlevex.module.usercenter.infosetting;

import android.widget.EditText;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.usercenter.ACT_UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ACT_UpdatePassTest extends StubServerTest {

    private static void submit(ACT_UpdatePass act, String old, String pass, String sure) {
        ((EditText) act.findViewById(R.id.edt_old_pass)).setText(old);
        ((EditText) act.findViewById(R.id.edt_pass)).setText(pass);
        ((EditText) act.findViewById(R.id.edt_pass_sure)).setText(sure);
        act.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        loggedIn("13500000001", "oldpass");
        ACT_UserInfo info = Robolectric.buildActivity(ACT_UserInfo.class).setup().get();
        info.findViewById(R.id.lnl_updatepass).performClick();
        final ACT_UpdatePass act = next(info, ACT_UpdatePass.class);
        submit(act, "oldpass", "newpass", "newpass");
        waitUntil(() -> act.isFinishing());
        call("app", "User.login", "mobile", "13500000001", "pwd", "newpass", "device", "t");
    }

    @Test
    public void checksInOrderThenTheServerRefusesAWrongOldPassword() throws Exception {
        loggedIn("13500000002", "oldpass");
        final ACT_UpdatePass act = Robolectric.buildActivity(ACT_UpdatePass.class).setup().get();
        // Each case fixes the fields the earlier checks need, so only the next check fails. The
        // order is old password, new password, new differs from old, confirmation, match, then
        // length, where the five-character "new12" is refused.
        String[][] cases = {
                {"", "", "", "请输入旧密码"},
                {"oldpass", "", "", "请输入新密码"},
                {"oldpass", "oldpass", "", "请修改密码"},
                {"oldpass", "newpass", "", "请确认新密码"},
                {"oldpass", "newpass", "newpas", "确认密码与新密码输入不一致"},
                {"oldpass", "new12", "new12", "密码必须大于六位"},
        };
        for (String[] c : cases) {
            submit(act, c[0], c[1], c[2]);
            // These checks toast at once, while the server's refusal below has to be waited for.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        submit(act, "wrongpass", "newpass", "newpass");
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change leaves the screen open.
        assertFalse(act.isFinishing());
    }
}
