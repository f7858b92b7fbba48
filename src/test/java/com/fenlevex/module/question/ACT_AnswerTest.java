package com.fenlevex.module.question;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.common.util.Des2;
import com.fenlevex.module.Login.login.ACT_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import me.greendao.bean.HaoTiKu;
import me.greendao.bean.HaoTiKuControl;
import me.greendao.dao.HaoTiKuControlDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_AnswerTest extends StubServerTest {

    /** Fills the question bank from Version.getUpdateVersion's data, as ACT_Main does. */
    public static void fillBank(String data) throws Exception {
        List<HaoTiKu> bank = JSON.parseArray(Des2.decrypt(JSON.parseObject(data).getString("list"), "YOUR_KEY"), HaoTiKu.class);
        MyApplication.getAnswerDao().insertInTx(bank);
    }

    /** The settings a first start stores (ACT_GuidePage), then the bank. */
    private void newUser() throws Exception {
        share.putBoolean("answer_next", true);
        share.putBoolean("answer_ansisys", true);
        share.putInt("answer_size", 38);
        share.putBoolean("wrong_clear", true);
        share.putString("locationID", "101");
        fillBank(call("app", "Version.getUpdateVersion", "vid", "0", "device", "test"));
    }

    private ACT_Answer open(Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACT_Answer.class);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        final ACT_Answer answer = Robolectric.buildActivity(ACT_Answer.class, intent).setup().get();
        waitUntil(() -> answer.isFinishing() || answer.vp_answer.getAdapter() != null);
        return answer;
    }

    /** The page that shows the question with this title. */
    static View page(ACT_Answer answer, String title) {
        for (int i = 0; i < answer.vp_answer.getChildCount(); i++) {
            View page = answer.vp_answer.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_question)).getText().toString().contains(title)) {
                return page;
            }
        }
        throw new AssertionError("no page shows " + title);
    }

    private Button option(View page, int n) throws Exception {
        settle(50);
        return (Button) ((ListView) page.findViewById(R.id.lv_answer_item)).getChildAt(n - 1).findViewById(R.id.btn_answer_check);
    }

    private void choose(View page, int... options) throws Exception {
        for (int n : options) {
            option(page, n).performClick();
        }
        if (page.findViewById(R.id.btn_answer_finish).getVisibility() == View.VISIBLE) {
            page.findViewById(R.id.btn_answer_finish).performClick();
        }
        settle(50);
    }

    private int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    public static HaoTiKuControl control(long id, String user) {
        List<HaoTiKuControl> rows = MyApplication.getHaoTiKuControlDao().queryBuilder()
                .where(HaoTiKuControlDao.Properties.Id.eq(id), HaoTiKuControlDao.Properties.Username.eq(user)).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String num(Activity answer) {
        return ((TextView) answer.findViewById(R.id.tv_num)).getText().toString();
    }

    @Test
    public void chapterPracticeMarksCollectsExcludesAndJumps() throws Exception {
        loggedIn("13800000001", "secret1");
        newUser();
        ACT_Answer answer = open("type", 1, "app", "Exam.getChapter", "gid", "11");
        assertEquals("1/5", num(answer));
        // a wrong answer: marked, analysis shown, the first-time notice, no move
        View first = page(answer, "最早提出");
        choose(first, 2);
        assertEquals(1, (int) control(1, "13800000001").getIs_wrong());
        assertEquals(color(R.color.answer_wrong), option(first, 2).getCurrentTextColor());
        assertEquals(color(R.color.main_tab_act), option(first, 1).getCurrentTextColor());
        assertEquals(View.VISIBLE, first.findViewById(R.id.lnl_analysis).getVisibility());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing() && notice.findViewById(R.id.tv_know) != null);
        notice.findViewById(R.id.tv_know).performClick();
        assertEquals(0, answer.vp_answer.getCurrentItem());
        // a right answer moves on
        answer.vp_answer.setCurrentItem(1);
        choose(page(answer, "大教学论"), 3);
        assertEquals(1, (int) control(2, "13800000001").getIs_right());
        assertEquals("3/5", num(answer));
        assertTrue(ShadowDialog.getLatestDialog() == notice);
        // 收藏, then 排除 removes the page
        answer.findViewById(R.id.lnl_collect).performClick();
        assertEquals(1, (int) control(5, "13800000001").getIs_collection());
        assertEquals(answer.getString(R.string.answer_collect_finish), ((TextView) answer.findViewById(R.id.tv_collect)).getText().toString());
        answer.findViewById(R.id.lnl_out).performClick();
        assertEquals(1, (int) control(5, "13800000001").getIs_out());
        assertEquals("3/4", num(answer));
        // the answer card counts and jumps
        answer.findViewById(R.id.lnl_select).performClick();
        final Dialog card = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((GridView) card.findViewById(R.id.grv_select)).getAdapter() != null);
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_right)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_wrong)).getText().toString());
        settle(50);
        ((ViewGroup) card.findViewById(R.id.grv_select)).getChildAt(0).findViewById(R.id.btn_answer_check).performClick();
        assertEquals(0, answer.vp_answer.getCurrentItem());
        assertFalse(card.isShowing());
        // the settings: text size and a switch
        answer.findViewById(R.id.lnl_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.btn_answer_setting_size_c).performClick();
        settings.findViewById(R.id.btn_answer_setting_next).performClick();
        assertEquals(42, share.getInt("answer_size"));
        assertEquals(42f, ((TextView) page(answer, "最早提出").findViewById(R.id.tv_question)).getTextSize(), 0.5f);
        assertEquals(42f, option(page(answer, "最早提出"), 1).getTextSize(), 0.5f);
        assertFalse(share.getBoolean("answer_next"));
    }

    @Test
    public void errorReportIsSentOnlyWithText() throws Exception {
        loggedIn("13800000002", "secret2");
        newUser();
        ACT_Answer answer = open("type", 1, "app", "Exam.getChapter", "gid", "11");
        page(answer, "最早提出").findViewById(R.id.imv_wrong).performClick();
        Intent intent = shadowOf(answer).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("id"));
        final ACT_JiuCuo report = next(answer, ACT_JiuCuo.class);
        report.findViewById(R.id.btn_finish).performClick();
        settle(1500);
        assertFalse(report.isFinishing());
        ((TextView) report.findViewById(R.id.et_content)).setText("答案应为B");
        report.findViewById(R.id.btn_finish).performClick();
        waitUntil(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // the stand-in has stored one report before this one
        assertEquals("2", JSON.parseObject(call("app", "Exam.setTopicError", "id", "1", "open_id", share.getString("open_id"),
                "source", "1", "value", "x", "device", "test")).getString("id"));
    }

    @Test
    public void singleAndMultipleAnswersAreMarkedRightOrWrong() throws Exception {
        newUser();
        share.putBoolean("answer_next", false);
        // logged out: the marks are kept under "free"; multiple choice, subject 1
        ACT_Answer answer = open("type", 2, "tid", 2, "sid", "1");
        assertEquals("1/2", num(answer));
        View superset = page(answer, "基本要素");
        choose(superset, 1, 2, 3, 4);
        assertEquals(1, (int) control(3, "free").getIs_wrong());
        assertEquals(color(R.color.answer_wrong), option(superset, 4).getCurrentTextColor());
        answer.vp_answer.setCurrentItem(1);
        choose(page(answer, "全面发展"), 1, 2, 3, 4, 5, 2, 2);
        assertEquals(1, (int) control(9, "free").getIs_right());
        assertEquals(0, (int) control(9, "free").getIs_wrong());
        // answered right again, a wrong mark is cleared (wrong_clear)
        answer = open("type", 2, "tid", 2, "sid", "1");
        choose(page(answer, "基本要素"), 1, 3, 2);
        assertEquals(1, (int) control(3, "free").getIs_right());
        assertEquals(0, (int) control(3, "free").getIs_wrong());
        // true/false and single choice
        answer = open("type", 1, "app", "Exam.getChapter", "gid", "11");
        answer.vp_answer.setCurrentItem(4);
        choose(page(answer, "学记》是世界上"), 2);
        assertEquals(1, (int) control(4, "free").getIs_wrong());
        answer.vp_answer.setCurrentItem(2);
        choose(page(answer, "哪部典籍"), 2);
        assertEquals(1, (int) control(5, "free").getIs_right());
        assertEquals(0, (int) control(5, "free").getIs_wrong());
    }

    @Test
    public void loggedOutUserIsSentToLoginAfterTenAnswers() throws Exception {
        newUser();
        share.putInt("free", 8);
        ACT_Answer answer = open("type", 1, "app", "Exam.getChapter", "gid", "11");
        choose(page(answer, "最早提出"), 2);
        answer.vp_answer.setCurrentItem(1);
        assertFalse(answer.isFinishing());
        choose(page(answer, "大教学论"), 3);
        assertEquals(10, share.getInt("free"));
        assertTrue(answer.isFinishing());
        next(answer, ACT_Login.class);
        // coming back is refused too, until the user logs in
        answer = open("type", 1, "app", "Exam.getChapter", "gid", "11");
        assertTrue(answer.isFinishing());
        assertEquals(ACT_Login.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
        share.putString("open_id", "x");
        answer = open("type", 1, "app", "Exam.getChapter", "gid", "11");
        assertFalse(answer.isFinishing());
        assertEquals("2/5", num(answer)); // at the saved question
    }
}
