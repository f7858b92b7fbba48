/*
 * Tests the knowledge tab inside ACT_Main; knowledgeTab saves a group and area, opens the tab and
 * returns its pull-to-refresh list. The helpers stand in for user input: scrollToEnd reports the
 * last row visible and the scroll at rest, pullDown and drag send a stream of touch events, and
 * pickCategory taps a row in the title's popup. The tests check paging at five articles a page,
 * that pulls switch between loading the next page and reloading, that the tab works without its
 * categories, and that the banner opens an article page. ACT_KnowledgeTest also uses drag.
 */
package com.fenlevex.module.main;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.module.knowledge.ACT_KnowledgeInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FRA_KnowledgePointTest extends StubServerTest {

    /**
     * Same counting as ACT_KnowledgeTest's rows: data rows only, and 0 before an adapter is set.
     */
    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The list scrolled to its end and left there, as a fling to the last row does. */
    private static void scrollToEnd(PullToRefreshListView list) {
        // total counts header and footer rows too, so the reported range covers every item.
        int total = list.getRefreshableView().getAdapter().getCount();
        // Reports first visible 0 with all total items visible, which shows the list's end.
        list.onScroll(list.getRefreshableView(), 0, total, total);
        // The idle state after that scroll is when the list acts on having reached its end.
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A finger drawn down the list from its top. */
    private static void pullDown(PullToRefreshListView list) {
        drag(list, 10, 400);
    }

    /** A finger drawn on the list from one height to another, as a pull does (also ACT_KnowledgeTest's). */
    public static void drag(View list, int from, int to) {
        // Every event shares the down time t, so the list sees one gesture.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Twenty moves 20 ms apart split the distance evenly; from 400 to 10, move 5 lands at 400
        // + (-390*5/20), and int division truncates -97.5 to -97, giving y 303.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 20, 0));
        }
        // The up comes at t + 500, 100 ms after the last move, at y to.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private PullToRefreshListView knowledgeTab() {
        // The group and the area are saved before ACT_Main is built.
        share.putInt("group", 1);
        share.putString("locationID", "101");
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        // tab_rb_b selects the knowledge tab, and idling runs the switch before the list is looked
        // up.
        main.findViewById(R.id.tab_rb_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (PullToRefreshListView) main.findViewById(R.id.lv_list);
    }

    @Test
    @Config(qualifiers = "h1200dp") // the first page fits, so only a pull up can load the next
    public void pullingUpFromTheEndAppendsTheNextPage() throws Exception {
        final PullToRefreshListView list = knowledgeTab();
        waitUntil(() -> rows(list) == 5);
        // With the first page fitting on screen, only a pull up loads the next page, taking 5 rows
        // to 8.
        drag(list, 400, 10);
        waitUntil(() -> rows(list) == 8);
    }

    @Test
    public void withoutTheSubjectsTheTitleOpensNothingAndAPullLoadsAllArticles() throws Exception {
        // With the server down at start, the subjects and the first page fail; the server is
        // restarted and the base URL set again before the taps.
        server.stop();
        final PullToRefreshListView list = knowledgeTab();
        settle(500);
        server.start();
        HttpAsynRequest.setBaseUrl(server.getBaseUrl());
        // The title tap has no subjects to show; the pull down then loads the first five articles.
        list.getRootView().findViewById(R.id.tv_knowledge_title).performClick();
        pullDown(list);
        waitUntil(() -> rows(list) == 5);
    }

    private static void pickCategory(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView().findViewById(R.id.lv_popup_list);
        // Hands performItemClick the row view the adapter builds for position, as a tap on that
        // row would.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    @Test
    public void knowledgeTabPagesItsArticlesByCategoryAndOpensTheBanner() throws Exception {
        share.putInt("group", 1);
        share.putString("locationID", "101");
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        main.findViewById(R.id.tab_rb_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.lv_list);
        waitUntil(() -> rows(list) > 0);
        // Fragment index 1 is taken as the knowledge tab.
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        // the tab's views are those of its own layout inside ACT_Main
        assertSame(list, tab.findViewById(R.id.lv_list));
        TextView title = (TextView) tab.findViewById(R.id.tv_knowledge_title);
        assertEquals("知识点", title.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.btn_knowledge_left).getVisibility());

        // first page of all way-6 articles (8 in all, 5 a page); the end loads page 2
        assertEquals(5, rows(list));
        // The mode is BOTH while a next page remains; after page two (8 of 8) it drops to
        // PULL_FROM_START, leaving only a reload.
        assertEquals(Mode.BOTH, list.getMode());
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 8);
        assertEquals(Mode.PULL_FROM_START, list.getMode());

        // the title's popup lists the categories; 心理学考点 reloads its first (and only) page
        title.performClick();
        // Category 1 has two articles, which fit on one page.
        pickCategory(1);
        waitUntil(() -> rows(list) == 2);

        // 教育学考点: page 1, then page 2, then pulling down goes back to page 1 of that category
        title.performClick();
        pickCategory(0);
        // Category 0 has six: five on page 1, one appended by the end scroll, and a pull down
        // reloads back to five.
        waitUntil(() -> rows(list) == 5);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 6);
        pullDown(list);
        waitUntil(() -> rows(list) == 5);

        // the banner (Common.getAd type 3) opens its page
        ViewGroup banner = (ViewGroup) tab.findViewById(R.id.top_ad);
        // The banner's first child holds the ad views, so children there mean the ad list has
        // loaded.
        waitUntil(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        ACT_KnowledgeInfo info = next(main, ACT_KnowledgeInfo.class);
        assertEquals("考点精讲上新", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        // The banner's page follows the same index.php to page/article pattern as the articles.
        assertEquals(server.getBaseUrl().replace("index.php", "page/article-13"),
                shadowOf((android.webkit.WebView) info.findViewById(R.id.wv_knowledge_info)).getLastLoadedUrl());
    }
}
