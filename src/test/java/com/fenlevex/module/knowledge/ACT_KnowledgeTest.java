/*
 * Tests ACT_Knowledge, the paged article list, as opened from ACT_Main's entries and directly with
 * an intent. rows and row read the adapter with header and footer views left out, because the
 * pull-to-refresh list adds its own. open taps an entry, waits for rows and checks the title, the
 * count and the first title. One test covers a VIP user's four entries and the category popup. The
 * other starts with the server stopped, so categories never load, and checks that pulls up still
 * load page one and then append page two.
 */
package com.fenlevex.module.knowledge;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.model.Knowledge;
import com.fenlevex.module.main.ACT_Main;
import com.fenlevex.module.main.FRA_KnowledgePointTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_KnowledgeTest extends StubServerTest {

    /**
     * Counts adapter items minus header and footer views, and returns 0 while no adapter is set,
     * so waitUntil can poll it before the first load.
     */
    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String row(PullToRefreshListView list, int position) {
        ListView lv = list.getRefreshableView();
        // position counts from the first data row; the header count is added to reach the adapter
        // index.
        return ((Knowledge) lv.getAdapter().getItem(lv.getHeaderViewsCount() + position)).getTitle();
    }

    /** Taps the entry on the main screen and waits for the article list it opens. */
    private ACT_Knowledge open(ACT_Main main, int entry, String title, int count, String first) throws Exception {
        main.findViewById(entry).performClick();
        // Lets the click's posted work run before the new screen is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        ACT_Knowledge knowledge = next(main, ACT_Knowledge.class);
        PullToRefreshListView list = (PullToRefreshListView) knowledge.findViewById(R.id.lv_list);
        waitUntil(() -> rows(list) > 0);
        assertEquals(title, ((TextView) knowledge.findViewById(R.id.tv_knowledge_title)).getText().toString());
        assertEquals(count, rows(list));
        assertEquals(first, row(list, 0));
        return knowledge;
    }

    @Test
    public void homeAndUserCentreOpenTheirArticleLists() throws Exception {
        loggedIn("13800000008", "abc12345");
        // is_vip is copied into share from the server profile, so the local state matches the
        // server after makeVip.
        server.makeVip("13800000008");
        share.putString("is_vip", JSON.parseObject(call("app", "User.getUserInfo", "open_id",
                share.getString("open_id"), "device", "test")).getString("is_vip"));
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // 自学课堂 (way 1): its two categories in the title's popup; one reloads the list
        ACT_Knowledge self = open(main, R.id.lnl_self, "自学课堂", 3, "教育学的产生与发展");
        PullToRefreshListView list = (PullToRefreshListView) self.findViewById(R.id.lv_list);
        self.findViewById(R.id.tv_knowledge_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(R.id.lv_popup_list);
        assertEquals(2, items.getAdapter().getCount());
        // Clicking the second category (position 1) reloads the list, and that category has one
        // article.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        waitUntil(() -> rows(list) == 1);
        // After that single page the mode still shows the header loading layout, so pulling down
        // to reload stays on.
        assertTrue("the last page can still be pulled down", list.getMode().showHeaderLoadingLayout());
        // The left button closes the list screen.
        self.findViewById(R.id.btn_knowledge_left).performClick();
        assertTrue(self.isFinishing());

        open(main, R.id.lnl_biji, "学习笔记", 2, "教育学笔记：教育目的");
        open(main, R.id.lnl_jiqiao, "考试技巧", 2, "单选题的排除法");
        // tab_rb_d switches ACT_Main to the tab that holds the help entry, which open needs to
        // click.
        main.findViewById(R.id.tab_rb_d).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        open(main, R.id.tv_help, "帮助", 2, "如何切换考试地区");
    }

    @Test
    @Config(qualifiers = "h1200dp") // a page fits, so a pull up is the way to the next
    public void withoutTheCategoriesAPullUpLoadsTheListAndTheNextPullAppendsPageTwo() throws Exception {
        // The server is down while the screen starts, so its first requests fail and no categories
        // or rows load.
        server.stop();
        ACT_Knowledge knowledge = Robolectric.buildActivity(ACT_Knowledge.class,
                new Intent().putExtra("way", "6").putExtra("title", "知识点")).setup().get();
        settle(500);
        // The base URL is set again from the restarted server before any new request.
        server.start();
        HttpAsynRequest.setBaseUrl(server.getBaseUrl());
        knowledge.findViewById(R.id.tv_knowledge_title).performClick(); // no categories to pop up
        PullToRefreshListView list = (PullToRefreshListView) knowledge.findViewById(R.id.lv_list);
        // A drag from y 400 to y 10 is a pull up; with no rows yet it loads the first page of
        // five.
        FRA_KnowledgePointTest.drag(list, 400, 10);
        waitUntil(() -> rows(list) == 5);
        // A second pull up appends page two, taking 5 rows to 8.
        FRA_KnowledgePointTest.drag(list, 400, 10);
        waitUntil(() -> rows(list) == 8);
    }
}
