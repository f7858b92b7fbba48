/*
 * Drives the wrong-question list (type 1) and the excluded-question list (type 3) over the stub
 * server's bank and marks inserted into the local table. It covers counts, per-subject rows, the
 * answer screens each entry opens, clearing, and restoring an excluded question. open builds the
 * screen with the home tile's extras and waits for its list. answer takes the next started
 * ACT_Answer and checks its type, counter and analysis panel. A mark of a second user checks that
 * counting and clearing keep to the logged-in user.
 */
package com.fenlevex.module.test.mywrong;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.TextView;

import com.fenlevex.*;
import com.fenlevex.module.question.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import me.greendao.bean.HaoTiKuControl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_MyWrongTest extends StubServerTest {
    private static final String USER = "13800000005";

    /** A wrong or an excluded (is_out) mark, as the answer screen stores it. */
    private void mark(long id, String subject, boolean out, String user) {
        // A wrong mark sets the sixth argument to 0 and the seventh (read back as is_wrong) to 1.
        // An excluded mark sets only the fourth, read back as is_out.
        MyApplication.getHaoTiKuControlDao().insert(new HaoTiKuControl(null, id, null, out ? 1 : null, user, out ? null : 0, out ? null : 1, subject));
    }

    /** ACT_MyWrong with the extras of the home tab's 我的错题 (1) or 我的易错 (3) tile. */
    private ACT_MyWrong open(int type) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(c, ACT_MyWrong.class).putExtra("type", type)
                .putExtra("title", c.getString(type == 1 ? R.string.page_my_wrong : R.string.page_my_out))
                .putExtra("test", c.getString(type == 1 ? R.string.answer_wrong_test_all : R.string.answer_out_all))
                .putExtra("clear", c.getString(type == 1 ? R.string.answer_wrong_clear : R.string.answer_out_clear))
                .putExtra("see", c.getString(R.string.answer_wrong_see_all));
        final ACT_MyWrong screen = Robolectric.buildActivity(ACT_MyWrong.class, intent).setup().get();
        waitUntil(() -> screen.findViewById(R.id.lnl_list).isShown());
        settle(50);
        return screen;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private View row(Activity screen, int n) {
        return ((ViewGroup) screen.findViewById(R.id.lv_wrong)).getChildAt(n);
    }

    /** The ACT_Answer started from the screen: its type, and what it shows once loaded. */
    private ACT_Answer answer(Activity from, int type, String num) throws Exception {
        final ACT_Answer answer = next(from, ACT_Answer.class);
        assertEquals(type, answer.getIntent().getIntExtra("type", 0));
        waitUntil(() -> answer.vp_answer.getAdapter() != null);
        assertEquals(num, text(answer.getWindow().getDecorView(), R.id.tv_num));
        // The first page shows its analysis panel only in type 5, the 查看 mode.
        assertEquals(type == 5, answer.vp_answer.getChildAt(0).findViewById(R.id.lnl_analysis).isShown());
        return answer;
    }

    @Test
    public void wrongAndExcludedQuestionsAreCountedShownTestedAndCleared() throws Exception {
        loggedIn(USER, "secret5");
        fillBank();
        mark(1, "1", false, USER);
        mark(16, "2", false, USER);
        mark(20, "2", false, USER);
        // This other user's mark is not counted. That leaves three wrong marks for USER: question
        // 1 in subject 1, and 16 and 20 in subject 2. The excluded 17 stays off this list.
        mark(3, "1", false, "13900000000");
        mark(17, "2", true, USER);
        ACT_MyWrong screen = open(1);
        View window = screen.getWindow().getDecorView();
        assertEquals("3", text(window, R.id.tv_see_all));
        assertEquals("3", text(window, R.id.tv_test_all));
        // Row 0 is subject 1 with its one mark, and row 1 is 心理学 with two.
        assertEquals("1", text(row(screen, 0), R.id.tv_value));
        assertEquals("心理学", text(row(screen, 1), R.id.tv_title));
        assertEquals("2", text(row(screen, 1), R.id.tv_value));
        // 查看 (answers and analysis shown), 测试, and one subject's questions
        screen.findViewById(R.id.lnl_see).performClick();
        answer(screen, 5, "1/3");
        screen.findViewById(R.id.lnl_test).performClick();
        answer(screen, 6, "1/3");
        row(screen, 1).performClick();
        // A subject row opens type 9 with that subject's sid, so only its 2 questions are counted.
        assertEquals("2", answer(screen, 9, "1/2").getIntent().getStringExtra("sid"));
        // 清空
        screen.findViewById(R.id.tv_clear).performClick();
        assertEquals("0", text(window, R.id.tv_see_all));
        assertFalse(screen.findViewById(R.id.lnl_list).isShown());
        // Clearing resets USER's is_wrong to 0 but leaves the other user's mark at 1.
        assertEquals(0, (int) ACT_AnswerTest.control(16, USER).getIs_wrong());
        assertEquals(1, (int) ACT_AnswerTest.control(3, "13900000000").getIs_wrong());
        // an excluded question restored from its subject's list, which then reloads empty
        final ACT_MyWrong out = open(3);
        row(out, 0).performClick();
        // The request is peeked before answer() takes the started screen, so the restore's result
        // can be handed back to it below.
        Intent sent = shadowOf(out).peekNextStartedActivityForResult().intent;
        ACT_Answer restore = answer(out, 11, "1/1");
        restore.findViewById(R.id.lnl_out).performClick();
        assertEquals(0, (int) ACT_AnswerTest.control(17, USER).getIs_out());
        assertTrue(restore.isFinishing());
        // Handing the result back makes the list reload. With question 17 restored, it comes back
        // empty and its count is 0.
        shadowOf(out).receiveResult(sent, shadowOf(restore).getResultCode(), null);
        waitUntil(() -> !out.findViewById(R.id.lnl_list).isShown());
        assertEquals("0", text(out.getWindow().getDecorView(), R.id.tv_test_all));
    }
}
