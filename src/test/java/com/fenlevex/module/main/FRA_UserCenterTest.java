/*
 * Robolectric tests of the user-centre header in ACT_Main and of the screens it opens. They cover
 * the header text when logged out, after an expired login and after a profile refresh, avatar
 * upload through ACT_UserInfo, log-out, and the 数据更新 bank download when it succeeds, when the
 * server is down and when the DES key differs. userInfo and back must be used as a pair: userInfo
 * keeps in the request field the intent main started for a result, and back replays ACT_UserInfo's
 * result code against that same intent. A test must therefore call userInfo before back.
 */
package com.fenlevex.module.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.Login.login.ACT_Login;
import com.fenlevex.module.usercenter.ACT_UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import me.greendao.bean.HaoTiKu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FRA_UserCenterTest extends StubServerTest {
    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Set by userInfo; receiveResult matches on this intent, so it must come from the same
     * ACT_Main that back is given.
     */
    private Intent request;

    private ACT_UserInfo userInfo(ACT_Main main) throws Exception {
        main.findViewById(R.id.lnl_selfinfo).performClick();
        // Peeking leaves the intent in the shadow's queue of started activities rather than
        // removing it.
        request = shadowOf(main).peekNextStartedActivityForResult().intent;
        final ACT_UserInfo info = next(main, ACT_UserInfo.class);
        // The profile fills in after the screen opens, so a non-empty nickname marks the point
        // where the screen is ready to use.
        waitUntil(() -> !text(info, R.id.tv_nickname).isEmpty());
        return info;
    }

    /** Hands the result of ACT_UserInfo back to main, which started it for a result. */
    private void back(ACT_Main main, Activity from) {
        // Only the result code is passed back, with no data intent.
        shadowOf(main).receiveResult(request, shadowOf(from).getResultCode(), null);
    }

    @Test
    public void loggedOutOrExpiredHeaderInvitesToLogIn() throws Exception {
        ACT_Main main = userCentre(null);
        assertEquals("立即登录", text(main, R.id.tv_name));
        main.findViewById(R.id.lnl_selfinfo).performClick();
        next(main, ACT_Login.class);

        // A valid login that the server then expires must fall back to the same logged-out header.
        // The header is waited for because it only changes after userCentre returns.
        loggedIn("13700000001", "secret1");
        server.expireLogins("13700000001");
        final ACT_Main expired = userCentre(null);
        waitUntil(() -> "立即登录".equals(text(expired, R.id.tv_name)));
        assertEquals("登录后可同步做题记录", text(expired, R.id.tv_tel));
    }

    @Test
    public void loggedInHeaderShowsTheRefreshedProfile() throws Exception {
        loggedIn("13700000002", "secret2");
        ACT_Main main = userCentre("小红");
        assertEquals("手机号码：13700000002", text(main, R.id.tv_tel));
        // The nickname shown is also written to shared preferences under user_nick_name.
        assertEquals("小红", share.getString("user_nick_name"));
    }

    /**
     * Native graphics mode makes the PNG encode and decode real, so the header image can keep the
     * 64x48 size checked at the end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsUploadedAndShownInTheHeader() throws Exception {
        loggedIn("13700000003", "secret3");
        final ACT_Main main = userCentre("小刚");
        final ACT_UserInfo info = userInfo(main);
        info.findViewById(R.id.lnl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chosePictureFromPhone).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 64x48 PNG on disk, handed back as the picked image through its file URI.
        File photo = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> !share.getString("user_head").isEmpty()); // the stand-in keeps it and answers its URL

        info.findViewById(R.id.btn_left).performClick();
        back(main, info);
        final ImageView head = (ImageView) main.findViewById(R.id.imv_head);
        // An intrinsic size of exactly 64x48 shows that the header holds the picture that was
        // picked and uploaded.
        waitUntil(() -> head.getDrawable().getIntrinsicWidth() == 64 && head.getDrawable().getIntrinsicHeight() == 48);
    }

    @Test
    public void logOutClearsTheSessionAndTheHeader() throws Exception {
        loggedIn("13700000004", "secret4");
        ACT_Main main = userCentre("小李");
        ACT_UserInfo info = userInfo(main);
        info.findViewById(R.id.btn_logout).performClick();
        // Logging out finishes ACT_UserInfo at once, before main receives its result.
        assertTrue(info.isFinishing());
        back(main, info);
        assertEquals("立即登录", text(main, R.id.tv_name));
        // Each session key must be the empty string afterwards; the key itself is the assertion
        // message, so a failure names the key.
        for (String key : new String[]{"open_id", "user_id", "username", "user_nick_name"}) {
            assertEquals(key, "", share.getString(key));
        }
    }
    /** ACT_Main with a current bank of one stale question, on the user centre tab; 数据更新 clicked. */
    private Dialog clickDataUpdate() throws Exception {
        share.putInt("group", 1);
        share.putString("version", "1");
        share.putString("newVer", "1");
        MyApplication.getAnswerDao().insert(new HaoTiKu(9999L, "旧题", "", "1", "", "", 1, "1", "1", 0, "0"));
        ACT_Main main = userCentre(null);
        settle(300);
        main.findViewById(R.id.tv_shuju_update).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dataUpdateDownloadsTheWholeBankAgain() throws Exception {
        Dialog progress = clickDataUpdate();
        // A successful update leaves 40 rows and removes row 9999. The progress dialog closes, and
        // version stays at 1 because newVer was 1 too.
        waitUntil(() -> MyApplication.getAnswerDao().count() == 40);
        assertNull(MyApplication.getAnswerDao().load(9999L));
        assertFalse(progress.isShowing());
        assertEquals("1", share.getString("version"));
    }

    @Test
    public void dataUpdateWithTheServerDownKeepsTheBankAndClosesTheDialog() throws Exception {
        server.stop();
        Dialog progress = clickDataUpdate();
        waitUntil(() -> !progress.isShowing());
        // With the server stopped, the single preset row must survive.
        assertEquals(1, MyApplication.getAnswerDao().count());
    }

    @Test
    public void dataUpdateThatDoesNotDecryptKeepsTheBankAndItsVersion() throws Exception {
        server.setDesKey("ANOTHER_KEY");
        Dialog progress = clickDataUpdate();
        // newVer is raised after the click, so a version still at 1 shows that a failed decrypt
        // does not take the newer number.
        share.putString("newVer", "2"); // a newer bank is known, as after a failed download at start
        waitUntil(() -> !progress.isShowing());
        // The extra second lets any late write to the bank or to the version land before the
        // assertions.
        settle(1000);
        assertEquals(1, MyApplication.getAnswerDao().count());
        assertEquals("1", share.getString("version"));
    }
}
