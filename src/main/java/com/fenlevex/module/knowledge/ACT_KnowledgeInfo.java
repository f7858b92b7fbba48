package com.fenlevex.module.knowledge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fenlevex.R;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.TitleView;
import com.fenlevex.module.knowledge.util.Dia_Share;

/**
 * Web page screen: shows the "url" extra under the "title" extra. Type 1 is an article or ad, 2
 * about us, 3 contact, 4 the promotion page, which also carries a "share" link offered through the
 * title bar's right button.
 */
public class ACT_KnowledgeInfo extends ACT implements View.OnClickListener {

    private TitleView title;
    private Button btn_left;
    private Button btn_right;
    private WebView webView;
    private String shareUrl;

    @Override
    protected int getViewByID() {
        return R.layout.act_knowledge_info;
    }

    @Override
    protected void initView() {
        super.initView();
        title = (TitleView) act.findViewById(R.id.title);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        btn_right = (Button) act.findViewById(R.id.btn_right);
        webView = (WebView) act.findViewById(R.id.wv_knowledge_info);
        btn_left.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its scheme, loads in this WebView. Returning true keeps the
                // system from also handling it.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title.setTitle(extras.getString("title"));
            // getInt returns 0 when "type" is missing, so only an explicit 4 shows the share
            // button.
            if (extras.getInt("type") == 4) {
                shareUrl = extras.getString("share");
                title.setBtnRightText(getString(R.string.knowledge_info_share));
                btn_right.setVisibility(View.VISIBLE);
                // Only here does btn_right get its listener, so its case in onClick runs only for
                // type 4, after shareUrl has been read.
                btn_right.setOnClickListener(this);
            }
            // With no extras, no page is loaded.
            webView.loadUrl(extras.getString("url"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_right:
                // Same title and text as the share buttons of FRA_Test; the number is the user id
                // plus 150000.
                Dia_Share dia = new Dia_Share(this);
                dia.setUrl(shareUrl);
                dia.setTitle(getString(R.string.app_name) + "专用题库");
                // A non-empty user_id must be all digits, or parseInt throws
                // NumberFormatException. A user id of 25 shows as 150025.
                dia.setContent(TextUtils.isEmpty(share.getString("user_id")) ? getString(R.string.share_content_unlogin)
                        : String.format(getString(R.string.share_content), 150000 + Integer.parseInt(share.getString("user_id"))));
                dia.show();
                break;
            default:
                break;
        }
    }
}
