/*
 * Checks the leaderboard of VIP users against the stub server's ranking data. It covers the city
 * and national tabs, medal rows, the user's own row on each page, the default head in a reused
 * row, and the exam offer to an unranked user. open must come first: it logs in, makes the user
 * VIP, posts a score when one is given, and stores pages for the list and row helpers.
 */
package com.fenlevex.module.test.paihang;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_PaiHangTest extends StubServerTest {
    /**
     * Set by open; list and row(int, int) read it.
     */
    private ViewPager pages;

    /** The leaderboard of a logged-in VIP user, ranked in 历下区 with the score if one is given. */
    private ACT_PaiHang open(String mobile, String score) throws Exception {
        loggedIn(mobile, "secret9");
        server.makeVip(mobile);
        if (score != null) {
            call("app", "Common.setRanking", "cid", "101", "score", score, "duration", "1000", "open_id", share.getString("open_id"));
        }
        ACT_PaiHang board = Robolectric.buildActivity(ACT_PaiHang.class).setup().get();
        pages = (ViewPager) board.findViewById(R.id.view_pager);
        // Both pages must be ViewPager children and both lists must have adapters before rows are
        // read.
        waitUntil(() -> pages.getChildCount() == 2 && list(0).getAdapter() != null && list(1).getAdapter() != null);
        return board;
    }

    private ListView list(int page) {
        return (ListView) pages.getChildAt(page).findViewById(R.id.list_paihang);
    }

    /** Rank ("" beside a medal), nickname, time, score and background colour of a row. */
    private static String row(View v) {
        String s = "";
        for (int id : new int[]{R.id.tv_pai_hang, R.id.tv_nickname, R.id.tv_date, R.id.tv_score}) {
            s += ((TextView) v.findViewById(id)).getText() + " ";
        }
        return s + Integer.toHexString(((ColorDrawable) v.findViewById(R.id.lnl_pai_hang).getBackground()).getColor());
    }

    private String row(int page, int position) {
        // Each row is built fresh from the adapter, with no view to reuse.
        return row(list(page).getAdapter().getView(position, null, list(page)));
    }

    @Test
    public void cityAndNationalTabsRankWithMedalsAndTheUsersOwnRow() throws Exception {
        ACT_PaiHang board = open("13800000009", "45");
        TabLayout tab = (TabLayout) board.findViewById(R.id.tab);
        assertEquals("历下区", tab.getTabAt(0).getText().toString());
        assertEquals("全国", tab.getTabAt(1).getText().toString());

        // First place in the city list is a medal row on the fffff3c4 background.
        assertEquals(" 学霸小王 22分0秒 48分 fffff3c4", row(0, 0));
        // The page root's lookup finds the user's own row with the masked mobile. The posted
        // duration of 1000 shows as 16分40秒, since 16 × 60 + 40 = 1000.
        assertEquals(" 138****0009 16分40秒 45分 ffe6ecf0", row(pages.getChildAt(0)));
        // A ranked user is not offered the exam.
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.lnl_exam).getVisibility());

        assertEquals(" 备考达人 18分20秒 46分 ffe6ecf0", row(1, 1));
        assertEquals(" 138****0009 16分40秒 45分 fff8e0d0", row(pages.getChildAt(1)));
        // Position 3 is not a medal row, so its rank 4 is shown, on white.
        assertEquals("4 青青 25分0秒 44分 ffffffff", row(1, 3));
    }

    @Test
    public void aRecycledRowOfAUserWithoutAvatarShowsTheDefaultHead() throws Exception {
        open("13800000011", null);
        View row = list(1).getAdapter().getView(0, null, list(1));
        ImageView head = (ImageView) row.findViewById(R.id.imv_head);
        // The bitmap stands for a previous user's picture left on the reused view.
        head.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)); // the last user's picture
        // Passing the old row as the view to reuse must reset the head, not keep that picture.
        list(1).getAdapter().getView(1, row, list(1));
        assertEquals(R.drawable.ic_usercenter_login_nor, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unrankedUserIsOfferedTheExam() throws Exception {
        ACT_PaiHang board = open("13800000010", null);
        View city = pages.getChildAt(0);
        // No score was posted, so the city page hides the own row and shows the exam offer
        // instead.
        assertEquals(View.GONE, city.findViewById(R.id.lnl_pai_hang).getVisibility());
        assertEquals(View.VISIBLE, city.findViewById(R.id.lnl_exam).getVisibility());
        city.findViewById(R.id.btn_kaoshi).performClick();
        next(board, ACT_ExamMoni.class);
    }
}
