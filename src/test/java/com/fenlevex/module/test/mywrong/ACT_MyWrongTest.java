package com.fenlevex.module.test.mywrong;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.question.ACT_AnswerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.greendao.bean.HaoTiKuControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_MyWrongTest extends StubServerTest {
    private static final String USER = "13800000005";

    /** A mark as the answer screen stores it: wrong, collected or excluded (type 1/2/3). */
    private void mark(long id, String subject, int type, String user) {
        MyApplication.getHaoTiKuControlDao().insert(new HaoTiKuControl(null, id, type == 2 ? 1 : null, type == 3 ? 1 : null,
                user, type == 1 ? 0 : null, type == 1 ? 1 : null, subject));
    }

    /** ACT_MyWrong with the extras the home tab passes for its three tiles. */
    private ACT_MyWrong open(int type) throws Exception {
        String[][] labels = {{"page_my_wrong", "answer_wrong_test_all", "answer_wrong_clear"},
                {"page_my_collect", "answer_collect_all", "answer_collect_clear"}, {"page_my_out", "answer_out_all", "answer_out_clear"}};
        android.content.Context c = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(c, ACT_MyWrong.class).putExtra("type", type);
        String[] keys = {"title", "test", "clear"};
        for (int i = 0; i < 3; i++) {
            intent.putExtra(keys[i], c.getString(c.getResources().getIdentifier(labels[type - 1][i], "string", c.getPackageName())));
        }
        if (type == 1) {
            intent.putExtra("see", c.getString(R.string.answer_wrong_see_all));
        }
        final ACT_MyWrong screen = Robolectric.buildActivity(ACT_MyWrong.class, intent).setup().get();
        settle(1500);
        return screen;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private View row(ACT_MyWrong screen, int n) {
        return ((ViewGroup) screen.findViewById(R.id.lv_wrong)).getChildAt(n);
    }

    private ACT_Answer answer(Activity from, int type) throws Exception {
        final ACT_Answer answer = next(from, ACT_Answer.class);
        assertEquals(type, answer.getIntent().getIntExtra("type", 0));
        waitUntil(() -> answer.vp_answer.getAdapter() != null);
        return answer;
    }

    @Test
    public void wrongQuestionsAreCountedShownTestedAndCleared() throws Exception {
        loggedIn(USER, "secret5");
        ACT_AnswerTest.fillBank(call("app", "Version.getUpdateVersion", "vid", "0", "device", "test"));
        mark(1, "1", 1, USER);
        mark(7, "1", 1, USER);
        mark(16, "2", 1, USER);
        mark(3, "1", 1, "13900000000");
        mark(2, "1", 2, USER);
        ACT_MyWrong screen = open(1);
        assertEquals("3", text(screen, R.id.tv_see_all));
        assertEquals("3", text(screen, R.id.tv_test_all));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnl_list).getVisibility());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.lv_wrong)).getChildCount());
        assertEquals("教育学", ((TextView) row(screen, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2", ((TextView) row(screen, 0).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("1", ((TextView) row(screen, 1).findViewById(R.id.tv_value)).getText().toString());
        // 查看: the wrong questions with their answers and analysis
        screen.findViewById(R.id.lnl_see).performClick();
        ACT_Answer see = answer(screen, 5);
        assertEquals("1/3", text(see, R.id.tv_num));
        assertEquals(View.VISIBLE, see.vp_answer.getChildAt(0).findViewById(R.id.lnl_analysis).getVisibility());
        // 测试 and one subject's questions, to answer again
        screen.findViewById(R.id.lnl_test).performClick();
        assertEquals("1/3", text(answer(screen, 6), R.id.tv_num));
        row(screen, 1).performClick();
        ACT_Answer subject = answer(screen, 9);
        assertEquals("2", subject.getIntent().getStringExtra("sid"));
        assertEquals("1/1", text(subject, R.id.tv_num));
        // 清空
        screen.findViewById(R.id.tv_clear).performClick();
        assertEquals("0", text(screen, R.id.tv_see_all));
        assertEquals(View.GONE, screen.findViewById(R.id.lnl_list).getVisibility());
        assertEquals(0, (int) ACT_AnswerTest.control(16, USER).getIs_wrong());
        assertEquals(1, (int) ACT_AnswerTest.control(2, USER).getIs_collection());
    }

    @Test
    public void excludedQuestionsAreRestoredAndCollectedOnesTested() throws Exception {
        loggedIn(USER, "secret5");
        ACT_AnswerTest.fillBank(call("app", "Version.getUpdateVersion", "vid", "0", "device", "test"));
        mark(16, "2", 3, USER);
        mark(17, "2", 3, USER);
        mark(2, "1", 2, USER);
        ACT_MyWrong screen = open(3);
        assertEquals(View.GONE, screen.findViewById(R.id.lnl_see).getVisibility());
        assertEquals("2", text(screen, R.id.tv_test_all));

        row(screen, 0).performClick();
        Intent sent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        ACT_Answer out = answer(screen, 11);
        assertEquals(screen.getString(R.string.answer_out_cancel), text(out, R.id.tv_out));
        out.findViewById(R.id.lnl_out).performClick();
        assertEquals(0, (int) ACT_AnswerTest.control(16, USER).getIs_out());
        assertEquals("1/1", text(out, R.id.tv_num));
        out.findViewById(R.id.lnl_out).performClick();
        assertTrue(out.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(out).getResultCode());
        shadowOf(screen).receiveResult(sent, Activity.RESULT_OK, null);
        settle(1500);
        assertEquals("0", text(screen, R.id.tv_test_all));
        assertEquals(View.GONE, screen.findViewById(R.id.lnl_list).getVisibility());
        // collected questions
        screen = open(2);
        assertEquals("1", text(screen, R.id.tv_test_all));
        screen.findViewById(R.id.lnl_test).performClick();
        assertEquals("1/1", text(answer(screen, 7), R.id.tv_num));
    }
}
