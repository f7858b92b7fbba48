/*
 * Tests ACT_KnowledgeInfo as opened from two places on ACT_Main: an article picked from the
 * self-study list and the promotion entry. title and url read the shown heading and the last URL
 * the WebView loaded. The article check expects a page URL built from the server base and no share
 * button. The promotion check expects a link built from user_id with open_id appended, a share
 * dialog, and an error toast when a share target is tapped with no client to answer.
 */
package com.fenlevex.module.knowledge;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.StubServerTest;
import com.fenlevex.module.main.ACT_Main;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ACT_KnowledgeInfoTest extends StubServerTest {

    private static String title(ACT_KnowledgeInfo info) {
        return ((TextView) info.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String url(ACT_KnowledgeInfo info) {
        return shadowOf((WebView) info.findViewById(R.id.wv_knowledge_info)).getLastLoadedUrl();
    }

    @Test
    public void anArticleShowsItsPageAndThePromotionPageOffersItsLink() throws Exception {
        loggedIn("13800000018", "abc12345");
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        // Idling the main looper lets ACT_Main's posted start-up work run before its views are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // a row of 自学课堂 opens the article under its title, with nothing to share
        main.findViewById(R.id.lnl_self).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ACT_Knowledge knowledge = next(main, ACT_Knowledge.class);
        ListView list = ((PullToRefreshListView) knowledge.findViewById(R.id.lv_list)).getRefreshableView();
        // More children than header views means at least one article row exists; the first such
        // row is tapped.
        waitUntil(() -> list.getChildCount() > list.getHeaderViewsCount());
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_value).performClick();
        ACT_KnowledgeInfo article = next(knowledge, ACT_KnowledgeInfo.class);
        assertEquals("教育学的产生与发展", title(article));
        // An article's page is the base URL with index.php swapped for page/article-1.
        assertEquals(server.getBaseUrl().replace("index.php", "page/article-1"), url(article));
        assertTrue(article.findViewById(R.id.btn_right).getVisibility() != View.VISIBLE);

        // 推广赚钱 (type 4) shows the user's link with open_id and offers the link without it
        main.findViewById(R.id.tv_share).performClick();
        ACT_KnowledgeInfo promotion = next(main, ACT_KnowledgeInfo.class);
        // 150000 plus the numeric user_id forms the link's id, so user_id 7 gives id=150007.
        String link = "http://app.example/extension.php?id=" + (150000 + Integer.parseInt(share.getString("user_id")));
        assertEquals("推广赚钱", title(promotion));
        // The loaded URL is the same link switched to https with the user's open_id appended,
        // while the share extra keeps the plain http link without open_id.
        assertEquals(link.replace("http:", "https:") + "&open_id=" + share.getString("open_id"), url(promotion));
        TextView shareButton = (TextView) promotion.findViewById(R.id.btn_right);
        assertEquals(View.VISIBLE, shareButton.getVisibility());
        assertEquals("分享", shareButton.getText().toString());
        shareButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The link to share is read from the promotion intent's share extra.
        assertEquals(link, promotion.getIntent().getStringExtra("share"));
        // no share client here: the SDK answers with its error
        dialog.findViewById(R.id.lnl_share_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast names the target platform before the failure text.
        assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
    }
}
