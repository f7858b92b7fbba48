package com.fenlevex.module.test.paihang;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.test.exam.ACT_ExamMoni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ACT_PaiHangTest extends StubServerTest {

    private ACT_PaiHang board;

    private View page(int i) {
        return ((ViewPager) board.findViewById(R.id.view_pager)).getChildAt(i);
    }

    /** The leaderboard of a logged-in VIP user, once both pages are filled. */
    private void open(String mobile, String score) throws Exception {
        loggedIn(mobile, "secret9");
        server.makeVip(mobile);
        if (score != null) {
            call("app", "Common.setRanking", "cid", "101", "score", score, "duration", "1000", "open_id", share.getString("open_id"));
        }
        board = Robolectric.buildActivity(ACT_PaiHang.class).setup().get();
        waitUntil(() -> page(1) != null && ((ListView) page(0).findViewById(R.id.list_paihang)).getAdapter() != null
                && ((ListView) page(1).findViewById(R.id.list_paihang)).getAdapter() != null);
    }

    /** Rank text, nickname, time, score and colour of a row ("" for a medal). */
    private String row(View v) {
        return ((TextView) v.findViewById(R.id.tv_pai_hang)).getText() + " " + ((TextView) v.findViewById(R.id.tv_nickname)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_date)).getText() + " " + ((TextView) v.findViewById(R.id.tv_score)).getText() + " "
                + Integer.toHexString(((ColorDrawable) v.findViewById(R.id.lnl_pai_hang).getBackground()).getColor());
    }

    private String row(int page, int position) {
        ListView list = (ListView) page(page).findViewById(R.id.list_paihang);
        return row(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void cityAndNationalTabsRankWithMedalsAndTheUsersOwnRow() throws Exception {
        open("13800000009", "45");
        TabLayout tab = (TabLayout) board.findViewById(R.id.tab);
        assertEquals(2, tab.getTabCount());
        assertEquals("历下区", tab.getTabAt(0).getText().toString());
        assertEquals("全国", tab.getTabAt(1).getText().toString());

        assertEquals(" 学霸小王 22分0秒 48分 fffff3c4", row(0, 0));
        assertEquals(" 138****0009 16分40秒 45分 ffe6ecf0", row(0, 1));
        assertEquals(" 138****0009 16分40秒 45分 ffe6ecf0", row(page(0)));
        assertEquals(View.GONE, page(0).findViewById(R.id.lnl_exam).getVisibility());

        assertEquals(" 备考达人 18分20秒 46分 ffe6ecf0", row(1, 1));
        assertEquals(" 138****0009 16分40秒 45分 fff8e0d0", row(page(1)));
        assertEquals("4 青青 25分0秒 44分 ffffffff", row(1, 3));
    }

    @Test
    public void unrankedUserIsOfferedTheExam() throws Exception {
        open("13800000010", null);
        View city = page(0);
        assertEquals(View.GONE, city.findViewById(R.id.lnl_pai_hang).getVisibility());
        assertEquals(View.VISIBLE, city.findViewById(R.id.lnl_exam).getVisibility());
        city.findViewById(R.id.btn_kaoshi).performClick();
        next(board, ACT_ExamMoni.class);
    }
}
