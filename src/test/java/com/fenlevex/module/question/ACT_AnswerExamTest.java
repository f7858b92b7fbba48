/*
 * Robolectric tests of ACT_Answer opened with type 13 and a MockInfo exam, run for a logged-in VIP
 * user with a filled question bank. Static helpers do the following: find the pager page on screen
 * and its HaoTiKu row by the title shown; answer that question right or wrong; find the newest
 * showing dialog that holds a given view; and read or advance the countdown through the main
 * looper's clock. The tests cover how many questions of each kind are drawn, the countdown with
 * pause and time-out, scoring by kind and upload to the ranking, the warning once the ranking
 * score is out of reach, and handing in with questions left.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import me.greendao.bean.HaoTiKu;
import me.greendao.dao.HaoTiKuDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_AnswerExamTest extends StubServerTest {

    /** The page on screen and its question, found in the bank by the title shown. */
    private static View page(ACT_Answer a) {
        // The page view is taken from the adapter for the pager's current item.
        return (View) a.vp_answer.getAdapter().instantiateItem(a.vp_answer, a.vp_answer.getCurrentItem());
    }

    private static HaoTiKu question(ACT_Answer a) {
        String title = ((TextView) page(a).findViewById(R.id.tv_question)).getText().toString().trim();
        // unique() needs at most one bank row with the shown title; greenDAO throws if several
        // match.
        return MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Title.eq(title)).unique();
    }

    /** Taps the right options of the question on screen (or the first wrong one), then 完成 for a multiple choice. */
    public static void answer(ACT_Answer a, boolean right) {
        HaoTiKu q = question(a);
        View page = page(a);
        ListView options = (ListView) page.findViewById(R.id.lv_answer_item);
        // The key holds 1-based option numbers separated by commas, so "1,3" marks the options at
        // list positions 0 and 2.
        List<String> key = Arrays.asList(q.getResult().split(","));
        for (int i = 0; i < options.getCount(); i++) {
            // For a right answer every option in the key is tapped; for a wrong one the loop stops
            // after the first option not in the key.
            if (key.contains(i + 1 + "") == right) {
                options.getAdapter().getView(i, null, options).findViewById(R.id.btn_answer_check).performClick();
                if (!right) {
                    break;
                }
            }
        }
        // Only type 2 questions get the finish button click after their taps.
        if (q.getType() == 2) {
            page.findViewById(R.id.btn_answer_finish).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched newest first, so the latest showing dialog that holds the view is chosen over
        // older ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    public static void tap(int id) {
        dialog(id).findViewById(id).performClick();
    }

    public static int secondsLeft(ACT_Answer a) {
        String[] ms = ((TextView) a.findViewById(R.id.tv_time)).getText().toString().split(":");
        // tv_time reads minutes and seconds; for example, 29:59 gives 29*60+59 = 1799 seconds.
        return Integer.parseInt(ms[0]) * 60 + Integer.parseInt(ms[1]);
    }

    public static void idle(int seconds) {
        // Advances the main looper's clock, which is what moves the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Before
    public void userAndBank() throws Exception {
        loggedIn("13800000007", "secret7");
        server.makeVip("13800000007");
        share.putBoolean("answer_next", true);
        share.putBoolean("answer_first_wrong", true);
        fillBank();
    }

    /** An exam of a1 single, a2 multiple and a3 true/false questions, worth 2, 4 and 1.5 each. */
    private ACT_Answer exam(int a1, int a2, int a3, String minScore) throws Exception {
        // Built as JSON so the nested type_num and type_score maps parse into MockInfo. num is the
        // sum of the three counts.
        MockInfo m = JSON.parseObject("{subject:'测验',time:'30',score:'50',min_score:'" + minScore + "',num:'" + (a1 + a2 + a3)
                + "',type_num:{a1:" + a1 + ",a2:" + a2 + ",a3:" + a3 + "},type_score:{a1:2,a2:4,a3:1.5}}", MockInfo.class);
        final ACT_Answer a = Robolectric.buildActivity(ACT_Answer.class, new Intent().putExtra("type", 13).putExtra("mockInfo", m)).setup().get();
        waitUntil(() -> a.vp_answer.getAdapter() != null);
        return a;
    }

    /** The user's row on the national leaderboard ("null" when unranked). */
    private String ranked() throws Exception {
        // Joining with an empty string turns a missing field into the text null.
        return "" + JSON.parseObject(call("app", "Common.getRanking", "cid", "101", "type", "2", "open_id", share.getString("open_id"))).getString("is_ranking_data");
    }

    @Test
    public void drawsEachKindAsTypeNumSaysFromTheCitysQuestions() throws Exception {
        // Asking for 99 questions of type 2 gives the kinds 1,1, then ten 2s, then 3, in that
        // order.
        ACT_Answer a = exam(2, 99, 1, "30");
        String kinds = "", cities = "";
        for (int i = 0; i < a.vp_answer.getAdapter().getCount(); i++) {
            a.steppage(i);
            kinds += question(a).getType();
            // City id 101 becomes 0, so each question adds one character, and any other city would
            // break the row of zeros.
            cities += question(a).getCity_id().replace("101", "0");
        }
        assertEquals("1122222222223", kinds);
        assertEquals("0000000000000", cities);
    }

    @Test
    public void countdownPausesResumesAndHandsInWhenTimeRunsOut() throws Exception {
        ACT_Answer a = exam(1, 0, 0, "30");
        int start = secondsLeft(a);
        // 61 seconds of looper time take exactly 61 off the display.
        idle(61);
        assertEquals(start - 61, secondsLeft(a));
        a.findViewById(R.id.lnl_daojishi).performClick();
        Dialog pause = dialog(R.id.tv_go_on);
        // While paused, 300 seconds pass with no change on the display.
        idle(300);
        assertEquals(start - 61, secondsLeft(a));
        tap(R.id.tv_go_on);
        idle(1);
        assertFalse(pause.isShowing());
        assertEquals(start - 62, secondsLeft(a));

        // This runs far past the 30-minute limit, so the exam is handed in with no answers. It
        // scores 0 and reports a duration of 1799.
        idle(1800);
        tap(R.id.tv_know);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(0f, result.getFloatExtra("score", -1), 0);
        assertEquals(1799, result.getLongExtra("duration", 0));
    }

    @Test
    public void scoresEachKindAndUploadsOnlyAScoreAboveTheRankingScore() throws Exception {
        // One question of each kind answered wrong single, right multiple and right true/false
        // scores 0, then 4, then 5.5. With min_score 5.5 the score is not uploaded, and with 5 it
        // is, so only a score strictly above min_score ranks.
        for (String min : new String[]{"5.5", "5"}) {
            final ACT_Answer a = exam(1, 1, 1, min);
            answer(a, false);
            assertEquals(0f, a.score, 0);
            answer(a, true);
            assertEquals(4f, a.score, 0);
            answer(a, true);
            assertEquals(5.5f, a.score, 0);
            tap(R.id.tv_know);
            waitUntil(a::isFinishing);
            assertEquals(5.5f, shadowOf(a).getResultIntent().getFloatExtra("score", 0), 0);
            assertEquals(min.equals("5"), ranked().contains("\"score\":\"5.5\""));
        }
    }

    @Test
    public void warnsOfNoRankingOnlyOnceTheLostPointsKeepTheUserUnderTheRankingScore() throws Exception {
        ACT_Answer a = exam(3, 0, 0, "3");
        // The total is set to 6 across three 2-point questions with min_score 3. Right, right,
        // wrong loses 2 and can still reach 4, so no warning shows; wrong, wrong loses 4 and can
        // reach at most 2, under 3, so the warning shows.
        a.mockInfo.setScore("6");
        answer(a, true);
        answer(a, true);
        answer(a, false);
        assertFalse(ShadowToast.showedToast("已经无法进入排行榜"));
        a = exam(3, 0, 0, "3");
        a.mockInfo.setScore("6");
        answer(a, false);
        answer(a, false);
        assertTrue(ShadowToast.showedToast("已经无法进入排行榜"));
    }

    @Test
    public void handingInWithQuestionsLeftAsksFirst() throws Exception {
        final ACT_Answer a = exam(3, 0, 0, "1");
        // Starting on page 1 and answering moves the pager to 2, leaving pages 0 and 2 unanswered,
        // which is why the prompt counts 2.
        a.steppage(1);
        answer(a, true);
        assertEquals(2, a.vp_answer.getCurrentItem());
        a.findViewById(R.id.lnl_jiaojuan).performClick();
        assertEquals("您还有2道题未作答，确定要交卷吗？", ((TextView) dialog(R.id.tv_content).findViewById(R.id.tv_content)).getText().toString());
        tap(R.id.btn_see);
        // btn_see sends the pager back to page 0, the first unanswered question.
        assertEquals(0, a.vp_answer.getCurrentItem());

        // Back brings up a dialog too, and cancelling it keeps the exam running.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(R.id.tv_cancel);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.lnl_jiaojuan).performClick();
        tap(R.id.tv_sure);
        waitUntil(a::isFinishing);
        // Only the one right single-choice answer counts, for 2 points. That is above min_score 1,
        // so the score is uploaded.
        assertEquals(2f, shadowOf(a).getResultIntent().getFloatExtra("score", 0), 0);
        assertTrue(ranked().contains("\"score\":\"2\""));
    }
}
