package com.fenlevex.module.main;

import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.module.knowledge.ACT_Knowledge;
import com.fenlevex.module.knowledge.ACT_KnowledgeInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCentrePagesTest extends UserCentreScreens {

    private void assertPage(ACT_KnowledgeInfo page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_knowledge_info)).getLastLoadedUrl());
    }

    @Test
    public void helpAboutAndContactPagesOpen() throws Exception {
        String root = server.getBaseUrl().replace("index.php", "");
        final ACT_Main main = userCentre();
        ACT_Knowledge help = open(main, R.id.tv_help, ACT_Knowledge.class);
        assertEquals("帮助", ((TextView) help.findViewById(R.id.tv_knowledge_title)).getText().toString());
        final PullToRefreshListView list = (PullToRefreshListView) help.findViewById(R.id.lv_list);
        waitUntil(() -> list.getRefreshableView().getAdapter() instanceof HeaderViewListAdapter);
        ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        TextView first = (TextView) rows.getView(0, null, list.getRefreshableView()).findViewById(R.id.tv_value);
        assertEquals("如何切换考试地区", first.getText().toString());
        first.performClick();
        assertPage(next(help, ACT_KnowledgeInfo.class), "如何切换考试地区", root + "page/article-8");

        main.findViewById(R.id.tv_about).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertPage(next(main, ACT_KnowledgeInfo.class), "关于我们", root + "page/about");
        main.findViewById(R.id.tv_ad).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertPage(next(main, ACT_KnowledgeInfo.class), "广告合作", root + "page/contact");
    }
}
