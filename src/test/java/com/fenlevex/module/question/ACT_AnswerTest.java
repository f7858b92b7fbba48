/*
 * Robolectric tests drive ACT_Answer through its real views and then check what it stored, in the
 * HaoTiKuControl table and in the shared preferences. Each test seeds the preferences and the bank
 * with newUser, starts the screen with open, finds a question page by part of its text and taps
 * options with choose. Results are read back with control, keyed by question id and user name.
 * page searches only the pager's attached children, so a test moves the pager with setCurrentItem
 * before it looks a page up.
 */
package com.fenlevex.module.question;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.fenlevex.*;
import com.fenlevex.common.util.Des2;
import com.fenlevex.module.Login.login.ACT_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.List;

import me.greendao.bean.*;
import me.greendao.dao.HaoTiKuControlDao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_AnswerTest extends StubServerTest {

    /**
     * Returns the first control row for this question id and user name, or null if there is none;
     * callers unbox a field of the row straight away, so a missing row fails the test with a
     * NullPointerException.
     */
    public static HaoTiKuControl control(long id, String user) {
        List<HaoTiKuControl> rows = MyApplication.getHaoTiKuControlDao().queryBuilder()
                .where(HaoTiKuControlDao.Properties.Id.eq(id), HaoTiKuControlDao.Properties.Username.eq(user)).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** What a first start stores (ACT_GuidePage), the area 历下区, and the bank. */
    private void newUser() throws Exception {
        // answer_next makes a right answer move to the next page, answer_ansisys shows the
        // analysis after an answer, and wrong_clear lets a later right answer reset the wrong
        // mark; the other tests rely on each of these.
        share.putBoolean("answer_next", true);
        share.putBoolean("answer_ansisys", true);
        share.putInt("answer_size", 38);
        share.putBoolean("wrong_clear", true);
        share.putString("locationID", "101");
        fillBank();
    }

    /** ACT_Answer type 1 for chapter 11, as ADA_GetCapter and Dia_Remeber start it, or type 2 for tid 2 of subject 1. */
    private ACT_Answer open(int type) throws Exception {
        // Every extra is set whatever the type, so the one intent serves both modes named in the
        // comment above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACT_Answer.class).putExtra("type", type)
                .putExtra("app", "Exam.getChapter").putExtra("gid", "11").putExtra("tid", 2).putExtra("sid", "1");
        final ACT_Answer answer = Robolectric.buildActivity(ACT_Answer.class, intent).setup().get();
        // Loading carries on after setup, so this waits for either the pager's adapter or a
        // finishing screen; the second case is the refusal that the login test expects.
        waitUntil(() -> answer.isFinishing() || answer.vp_answer.getAdapter() != null);
        return answer;
    }

    /**
     * Matches on a substring of the question text and throws an AssertionError naming the title
     * when no attached page holds it.
     */
    private View page(ACT_Answer answer, String title) {
        for (int i = 0; i < answer.vp_answer.getChildCount(); i++) {
            View page = answer.vp_answer.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_question)).getText().toString().contains(title)) {
                return page;
            }
        }
        throw new AssertionError(title);
    }

    private TextView option(View page, int n) throws Exception {
        // Settling first lets the option rows lay out; n is 1-based, so option 1 is child 0, and
        // only rows currently laid out can be reached.
        settle(50);
        return (TextView) ((ListView) page.findViewById(R.id.lv_answer_item)).getChildAt(n - 1).findViewById(R.id.btn_answer_check);
    }

    /** Taps the options (1-based), and 完成 for multiple choice. */
    private void choose(View page, int... options) throws Exception {
        for (int n : options) {
            option(page, n).performClick();
        }
        // The button is tapped only when it is shown, so a page without it gets just the option
        // taps.
        if (page.findViewById(R.id.btn_answer_finish).isShown()) {
            page.findViewById(R.id.btn_answer_finish).performClick();
        }
        settle(50);
    }

    private String text(Object from, int id) {
        // Accepts only an Activity or a Dialog; any other object fails the cast.
        View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((Dialog) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void chapterPracticeMarksCollectsExcludesJumpsAndReportsAnError() throws Exception {
        loggedIn("13800000001", "secret1");
        newUser();
        ACT_Answer answer = open(1);
        assertEquals("1/5", text(answer, R.id.tv_num));
        // wrong: marked, the analysis and the first-time notice shown, no move
        View first = page(answer, "最早提出");
        // Option 2 is wrong for question 1, which is marked under the logged-in mobile number.
        choose(first, 2);
        assertEquals(1, (int) control(1, "13800000001").getIs_wrong());
        assertTrue(first.findViewById(R.id.lnl_analysis).isShown());
        // The first wrong answer brings up a notice; tv_know dismisses it, and the pager stays on
        // item 0 because a wrong answer does not advance even with answer_next on.
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.tv_know).performClick();
        assertEquals(0, answer.vp_answer.getCurrentItem());
        // right: marked, moves on, no notice
        answer.vp_answer.setCurrentItem(1);
        // A right answer on item 1, the second of five, advances to the third page, so the counter
        // reads 3/5.
        choose(page(answer, "大教学论"), 3);
        assertEquals(1, (int) control(2, "13800000001").getIs_right());
        assertEquals("3/5", text(answer, R.id.tv_num));
        // The latest dialog is still the notice, so the right answer opened no new one.
        assertSame(notice, ShadowDialog.getLatestDialog());
        // 收藏, then 排除 takes the page out
        answer.findViewById(R.id.lnl_collect).performClick();
        // Collect and exclude act on the page now shown, item 2, which is question 5.
        assertEquals(1, (int) control(5, "13800000001").getIs_collection());
        answer.findViewById(R.id.lnl_out).performClick();
        assertEquals(1, (int) control(5, "13800000001").getIs_out());
        // Excluding removes that page, so the total falls from 5 to 4 while the position stays at
        // 3.
        assertEquals("3/4", text(answer, R.id.tv_num));
        // the answer card counts and jumps
        answer.findViewById(R.id.lnl_select).performClick();
        final Dialog card = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((GridView) card.findViewById(R.id.grv_select)).getAdapter() != null);
        // One right answer (question 2) and one wrong answer (question 1) so far.
        assertEquals("1", text(card, R.id.tv_right));
        assertEquals("1", text(card, R.id.tv_wrong));
        settle(50);
        ((ViewGroup) card.findViewById(R.id.grv_select)).getChildAt(0).findViewById(R.id.btn_answer_check).performClick();
        assertEquals(0, answer.vp_answer.getCurrentItem());
        // the settings: text size and 自动下一题
        answer.findViewById(R.id.lnl_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.btn_answer_setting_size_c).performClick();
        settings.findViewById(R.id.btn_answer_setting_next).performClick();
        // size_c gives a 42-unit text size, checked to within 0.5; the next button turns
        // answer_next from true to false.
        assertEquals(42f, ((TextView) first.findViewById(R.id.tv_question)).getTextSize(), 0.5f);
        assertFalse(share.getBoolean("answer_next"));
        // 纠错: an empty report is refused
        first.findViewById(R.id.imv_wrong).performClick();
        // The report screen receives the question id as the string extra "1".
        assertEquals("1", shadowOf(answer).peekNextStartedActivity().getStringExtra("id"));
        final ACT_JiuCuo report = next(answer, ACT_JiuCuo.class);
        report.findViewById(R.id.btn_finish).performClick();
        waitUntil(() -> "请填写纠错内容".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) report.findViewById(R.id.et_content)).setText("答案应为B");
        report.findViewById(R.id.btn_finish).performClick();
        waitUntil(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
    }

    @Test
    public void singleAndMultipleAnswersAreMarkedRightOrWrong() throws Exception {
        newUser();
        // With auto-advance and the analysis switched off, the page must stay put and the analysis
        // must stay hidden.
        share.putBoolean("answer_next", false);
        share.putBoolean("answer_ansisys", false);
        // logged out: marked under "free"; one option too many is wrong
        ACT_Answer answer = open(2);
        View superset = page(answer, "基本要素");
        choose(superset, 1, 2, 3, 4);
        assertEquals(1, (int) control(3, "free").getIs_wrong());
        // Question 3's right set is 1, 2 and 3, as the later 1, 3, 2 shows; the extra option 4
        // takes the wrong colour, while option 3 takes the main colour.
        assertEquals(answer.getResources().getColor(R.color.answer_wrong), option(superset, 4).getCurrentTextColor());
        assertEquals(answer.getResources().getColor(R.color.main_tab_act), option(superset, 3).getCurrentTextColor());
        assertFalse(superset.findViewById(R.id.lnl_analysis).isShown());
        // all five, one taken back and chosen again, is right and clears no wrong mark
        answer.vp_answer.setCurrentItem(1);
        // The two extra taps on option 2 clear it and then select it again, so all five end up
        // chosen, which is right for question 9.
        choose(page(answer, "全面发展"), 1, 2, 3, 4, 5, 2, 2);
        assertEquals(1, (int) control(9, "free").getIs_right());
        // right the next time clears the wrong mark (wrong_clear)
        choose(page(open(2), "基本要素"), 1, 3, 2);
        assertEquals(0, (int) control(3, "free").getIs_wrong());
        // true/false, single choice; without 自动下一题 the page stays
        answer = open(1);
        answer.vp_answer.setCurrentItem(4);
        choose(page(answer, "学记》是世界上"), 2);
        assertEquals(1, (int) control(4, "free").getIs_wrong());
        answer.vp_answer.setCurrentItem(2);
        choose(page(answer, "哪部典籍"), 2);
        assertEquals(1, (int) control(5, "free").getIs_right());
        // Because answer_next is false, the pager stays on item 2 after the right answer.
        assertEquals(2, answer.vp_answer.getCurrentItem());
    }

    @Test
    public void multipleChoicesNotYetFinishedStayShownWhenTheRowsAreRedrawn() throws Exception {
        newUser();
        ACT_Answer answer = open(2);
        View page = page(answer, "基本要素");
        // One option is tapped without 完成; the text-size change then redraws the rows, and the
        // option must keep its selected drawable.
        option(page, 1).performClick();
        answer.findViewById(R.id.lnl_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_answer_setting_size_c).performClick();
        assertEquals(R.drawable.ic_answer_a_s, shadowOf(option(page, 1).getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void loggedOutUserIsSentToLoginAfterTenAnswers() throws Exception {
        newUser();
        // The free counter starts at 8, and each answer adds one: 9 after the first, 10 after the
        // second.
        share.putInt("free", 8);
        ACT_Answer answer = open(1);
        choose(page(answer, "最早提出"), 2);
        answer.vp_answer.setCurrentItem(1);
        // At 9, moving on still leaves the screen open.
        assertFalse(answer.isFinishing());
        choose(page(answer, "大教学论"), 3);
        assertEquals(10, share.getInt("free"));
        // Reaching 10 closes the screen and starts ACT_Login.
        assertTrue(answer.isFinishing());
        next(answer, ACT_Login.class);
        // refused when coming back, until the user logs in
        next(open(1), ACT_Login.class);
        // Once an open_id is stored the screen opens, at item 1, where the pager was moved before
        // the second answer.
        share.putString("open_id", "x");
        assertEquals("2/5", text(open(1), R.id.tv_num)); // at the saved question
    }
}
