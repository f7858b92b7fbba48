/*
 * Robolectric tests cover the mock exam lobby ACT_ExamMoni for a logged-in VIP user. They check
 * what it shows before an exam, setting the nickname and avatar, which the stub server then
 * reports back, running an exam in ACT_Answer and handing its result back, and the share sheet.
 * The helpers called without a receiver (dialog, tap, answer, idle, secondsLeft, call) come from
 * the base class or from the static import of ACT_AnswerExamTest.
 */
package com.fenlevex.module.test.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.question.ACT_Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.fenlevex.module.question.ACT_AnswerExamTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_ExamMoniTest extends StubServerTest {

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The lobby of a logged-in VIP user, once the mock exam is shown. */
    private ACT_ExamMoni lobby(String nick) throws Exception {
        loggedIn("13800000008", "secret8");
        server.makeVip("13800000008");
        share.putString("user_nick_name", nick);
        final ACT_ExamMoni lobby = Robolectric.buildActivity(ACT_ExamMoni.class).setup().get();
        // The subject text is filled in only once the exam info has loaded, so it serves as the
        // signal to go on.
        waitUntil(() -> text(lobby, R.id.tv_kemu).length() > 0);
        return lobby;
    }

    @Test
    public void lobbyShowsTheMockExamAndTakesNicknameAndAvatar() throws Exception {
        ACT_ExamMoni lobby = lobby("");
        assertEquals("教育综合知识", text(lobby, R.id.tv_kemu));
        assertEquals("20题，30分钟", text(lobby, R.id.tv_biaozhun));
        assertEquals("满分50分，30分上榜", text(lobby, R.id.tv_hege));

        // An empty stored nickname brings up the nickname dialog.
        final Dialog name = dialog(R.id.et_nickname);
        ((EditText) name.findViewById(R.id.et_nickname)).setText("");
        name.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        lobby.findViewById(R.id.btn_kaoshi).performClick();
        // Without a nickname, tapping the exam button starts nothing.
        assertEquals(null, shadowOf(lobby).getNextStartedActivity());
        ((EditText) name.findViewById(R.id.et_nickname)).setText("小明");
        name.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> !name.isShowing());
        assertEquals("小明", text(lobby, R.id.tv_name));
        // The server's user info keeps the nickname under "nicename".
        assertEquals("小明", JSON.parseObject(call("app", "User.getUserInfo", "open_id", share.getString("open_id"))).get("nicename"));

        lobby.findViewById(R.id.imv_head).performClick();
        tap(R.id.chosePictureFromPhone);
        // Choosing from the phone starts an activity for a result; a real 60 by 60 JPEG is written
        // so that the returned uri points to a readable image.
        Intent album = shadowOf(lobby).getNextStartedActivityForResult().intent;
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(lobby).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // user_head is stored only after the upload, and it must then match the avatar the server
        // reports.
        waitUntil(() -> share.getString("user_head").length() > 0);
        assertEquals(share.getString("user_head"), JSON.parseObject(call("app", "User.getUserInfo", "open_id", share.getString("open_id"))).getString("avatar"));
    }

    @Test
    public void examFromTheLobbyBringsTheResultBack() throws Exception {
        fillBank();
        share.putBoolean("answer_next", true);
        ACT_ExamMoni lobby = lobby("小明");
        lobby.findViewById(R.id.btn_kaoshi).performClick();
        final ACT_Answer exam = next(lobby, ACT_Answer.class);
        waitUntil(() -> exam.vp_answer.getAdapter() != null);
        assertEquals("1/20", text(exam, R.id.tv_num));
        answer(exam, true);
        idle(125);
        // The exam lasts 1800 seconds; if 125 have passed, secondsLeft is 1675, used is 125, and
        // the lobby must show 2分5秒.
        int used = 1800 - secondsLeft(exam);
        exam.findViewById(R.id.lnl_jiaojuan).performClick();
        tap(R.id.tv_sure);
        assertTrue(exam.isFinishing());

        // The exam's result code and data are handed to the lobby as the system would deliver
        // them.
        shadowOf(lobby).receiveResult(exam.getIntent(), shadowOf(exam).getResultCode(), shadowOf(exam).getResultIntent());
        assertEquals("教育综合知识", text(lobby, R.id.tv_kemu));
        assertEquals(used / 60 + "分" + used % 60 + "秒", text(lobby, R.id.tv_biaozhun));
        assertEquals("2.0分", text(lobby, R.id.tv_hege));
        assertEquals("分享给好友", text(lobby, R.id.btn_kaoshi));
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.lnl_again).getVisibility());
    }

    @Test
    public void sharingTheResultReportsThatNoShareAppIsThere() throws Exception {
        ACT_ExamMoni lobby = lobby("小明");
        // A result is fed straight in, so the lobby shows it and its main button turns into the
        // share button.
        lobby.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("score", 36f).putExtra("duration", 125L).putExtra("title", "教育综合知识"));
        lobby.findViewById(R.id.btn_kaoshi).performClick();
        Dialog sheet = dialog(R.id.lnl_share_weixin);
        tap(R.id.lnl_share_weixin);
        waitUntil(() -> "WEIXIN 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        // Dismissing the failure notice also closes the share sheet.
        tap(R.id.tv_know);
        assertFalse(sheet.isShowing());
    }
}
