package com.fenlevex.module.question;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.common.util.Des2;
import com.fenlevex.model.MockInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import me.greendao.bean.HaoTiKu;
import me.greendao.dao.HaoTiKuDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mock exam (ACT_Answer type 13), started directly as ACT_ExamMoni starts it. */
@RunWith(RobolectricTestRunner.class)
public class ACT_AnswerExamTest extends StubServerTest {

    /** Stores the question bank as ACT_Main does with the answer of Version.getUpdateVersion. */
    public static void insertBank(String update) throws Exception {
        String list = Des2.decrypt(JSON.parseObject(update).getString("list"), "YOUR_KEY");
        MyApplication.getAnswerDao().insertInTx(JSON.parseArray(list, HaoTiKu.class));
    }

    /** The page on screen, as the pager builds it. */
    private static View page(ACT_Answer a) {
        return (View) a.vp_answer.getAdapter().instantiateItem(a.vp_answer, a.vp_answer.getCurrentItem());
    }

    /** The question on screen, looked up in the bank by its title. */
    private static HaoTiKu question(ACT_Answer a) {
        String title = ((TextView) page(a).findViewById(R.id.tv_question)).getText().toString().trim();
        return MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Title.eq(title)).unique();
    }

    /** Answers the question on screen by tapping its options (and 完成 for a multiple choice). */
    public static void answer(ACT_Answer a, boolean right) {
        HaoTiKu q = question(a);
        View page = page(a);
        ListView options = (ListView) page.findViewById(R.id.lv_answer_item);
        List<String> key = Arrays.asList(q.getResult().split(","));
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (key.contains(i + 1 + "") == right) {
                options.getAdapter().getView(i, null, options).findViewById(R.id.btn_answer_check).performClick();
                if (!right) {
                    break;
                }
            }
        }
        if (q.getType() == 2) {
            page.findViewById(R.id.btn_answer_finish).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top that holds the given view. */
    public static Dialog dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Before
    public void userAndBank() throws Exception {
        loggedIn("13800000007", "secret7");
        server.makeVip("13800000007");
        share.putBoolean("answer_next", true);
        share.putBoolean("answer_first_wrong", true);
        insertBank(call("app", "Version.getUpdateVersion", "vid", "0"));
    }

    /** An exam of a1 single, a2 multiple and a3 true/false questions, worth 2, 4 and 1.5 each. */
    private ACT_Answer exam(int a1, int a2, int a3, String minScore) throws Exception {
        MockInfo m = JSON.parseObject("{subject:'测验',time:'30',score:'50',min_score:'" + minScore + "',num:'" + (a1 + a2 + a3)
                + "',type_num:{a1:" + a1 + ",a2:" + a2 + ",a3:" + a3 + "},type_score:{a1:2,a2:4,a3:1.5}}", MockInfo.class);
        final ACT_Answer a = Robolectric.buildActivity(ACT_Answer.class, new Intent().putExtra("type", 13).putExtra("mockInfo", m)).setup().get();
        waitUntil(() -> a.vp_answer.getAdapter() != null);
        return a;
    }

    public static int secondsLeft(ACT_Answer a) {
        String[] ms = ((TextView) a.findViewById(R.id.tv_time)).getText().toString().split(":");
        return Integer.parseInt(ms[0]) * 60 + Integer.parseInt(ms[1]);
    }

    /** The user's score on the national leaderboard, null when unranked. */
    private String rankedScore() throws Exception {
        Object row = JSON.parseObject(call("app", "Common.getRanking", "cid", "101", "type", "2", "open_id", share.getString("open_id"))).get("is_ranking_data");
        return row == null ? null : ((com.alibaba.fastjson.JSONObject) row).getString("score");
    }

    @Test
    public void drawsEachKindAsTypeNumSaysFromTheCitysQuestions() throws Exception {
        ACT_Answer a = exam(2, 99, 1, "30");
        assertEquals("1/13", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
        int[] kinds = {1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
        for (int i = 0; i < kinds.length; i++) {
            a.steppage(i);
            HaoTiKu q = question(a);
            assertEquals(kinds[i], (int) q.getType());
            assertTrue(q.getCity_id(), Arrays.asList("0", "101").contains(q.getCity_id()));
        }
    }

    @Test
    public void countdownPausesResumesAndHandsInWhenTimeRunsOut() throws Exception {
        ACT_Answer a = exam(1, 0, 0, "30");
        int start = secondsLeft(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(start - 61, secondsLeft(a));
        a.findViewById(R.id.lnl_daojishi).performClick();
        Dialog pause = dialog(R.id.tv_go_on);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(start - 61, secondsLeft(a));
        pause.findViewById(R.id.tv_go_on).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(pause.isShowing());
        assertEquals(start - 62, secondsLeft(a));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Dialog finish = dialog(R.id.tv_know);
        assertEquals("交卷", ((TextView) finish.findViewById(R.id.tv_know)).getText().toString());
        finish.findViewById(R.id.tv_know).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0f, shadowOf(a).getResultIntent().getFloatExtra("score", -1), 0);
        assertEquals(1799, shadowOf(a).getResultIntent().getLongExtra("duration", 0));
        assertEquals("测验", shadowOf(a).getResultIntent().getStringExtra("title"));
    }

    @Test
    public void scoresEachKindAndUploadsOnlyAScoreAboveTheRankingScore() throws Exception {
        for (String min : new String[]{"5.5", "5"}) {
            final ACT_Answer a = exam(1, 1, 1, min);
            answer(a, false);
            assertEquals(0f, a.score, 0);
            answer(a, true);
            assertEquals(4f, a.score, 0);
            answer(a, true);
            assertEquals(5.5f, a.score, 0);
            assertEquals(0, a.examNum);
            dialog(R.id.tv_know).findViewById(R.id.tv_know).performClick();
            waitUntil(a::isFinishing);
            assertEquals(5.5f, shadowOf(a).getResultIntent().getFloatExtra("score", 0), 0);
            assertEquals(min.equals("5") ? "5.5" : null, rankedScore());
        }
    }

    @Test
    public void handingInWithQuestionsLeftAsksFirst() throws Exception {
        final ACT_Answer a = exam(3, 0, 0, "1");
        a.steppage(1);
        answer(a, true);
        assertEquals(2, a.vp_answer.getCurrentItem());
        a.findViewById(R.id.lnl_jiaojuan).performClick();
        Dialog unfinished = dialog(R.id.btn_see);
        assertEquals("您还有2道题未作答，确定要交卷吗？", ((TextView) unfinished.findViewById(R.id.tv_content)).getText().toString());
        unfinished.findViewById(R.id.btn_see).performClick();
        assertFalse(unfinished.isShowing());
        assertEquals(0, a.vp_answer.getCurrentItem());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog(R.id.tv_cancel).findViewById(R.id.tv_cancel).performClick();
        assertFalse(a.isFinishing());

        a.findViewById(R.id.lnl_jiaojuan).performClick();
        dialog(R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        waitUntil(a::isFinishing);
        assertEquals(2f, shadowOf(a).getResultIntent().getFloatExtra("score", 0), 0);
        assertEquals("2", rankedScore());
    }
}
