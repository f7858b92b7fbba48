/*
 * Shows a share dialog whose four rows each post the same title, text, link and bundled logo image
 * to one SHARE_MEDIA target through ShareAction, and whose tv_know view closes it. getLayoutId
 * names the layout, and initView wires the views found in it to this class's onClick. mActivity
 * and mDialog are inherited from DIA_Base. The url, title and content fields are read only when a
 * row is tapped, so the setters just need to run before the user taps. Every share reports back
 * through the single umShareListener, which toasts the outcome.
 */
package com.fenlevex.module.knowledge.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevex.R;
import com.fenlevex.common.ui.DIA_Base;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class Dia_Share extends DIA_Base implements View.OnClickListener {

    /**
     * Link attached with withTargetUrl; it stays null until setUrl is called.
     */
    private String url;
    private String title;
    private String content;

    public Dia_Share(Activity context) {
        super(context);
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected int getLayoutId() {
        // initView looks up tv_know and the four lnl_share rows in this layout.
        return R.layout.dia_share;
    }

    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);
        // All five views are routed to this class's onClick, which dispatches by view id.
        TextView textView = (TextView) mContentView.findViewById(R.id.tv_know);
        LinearLayout lnl_share_weixin = (LinearLayout) mContentView.findViewById(R.id.lnl_share_weixin);
        LinearLayout lnl_share_weixinquan = (LinearLayout) mContentView.findViewById(R.id.lnl_share_weixinquan);
        LinearLayout lnl_share_qq = (LinearLayout) mContentView.findViewById(R.id.lnl_share_qq);
        LinearLayout lnl_share_qzone = (LinearLayout) mContentView.findViewById(R.id.lnl_share_qzone);
        textView.setOnClickListener(this);
        lnl_share_weixin.setOnClickListener(this);
        lnl_share_weixinquan.setOnClickListener(this);
        lnl_share_qq.setOnClickListener(this);
        lnl_share_qzone.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know:
                // Closes the dialog held by the base class without starting any share.
                mDialog.cancel();
                break;
            case R.id.lnl_share_weixin:
                shareWeiXin();
                break;
            case R.id.lnl_share_weixinquan:
                shareWeiXinCircle();
                break;
            case R.id.lnl_share_qq:
                shareQQ();
                break;
            case R.id.lnl_share_qzone:
                shareQZone();
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }

    }
    /**
     * Shared by all four share methods; each callback toasts the platform's enum name followed by
     * a success, failure or cancel message.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mActivity, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mActivity, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mActivity, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void shareWeiXin() {
        // The logo is decoded again from the bundled drawable on each tap and then wrapped as the
        // share image.
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_share_logo);
        UMImage image = new UMImage(mActivity, bmp);
        // Posts content as the text, title as the title and url as the link, together with the
        // logo, to the WEIXIN target; the outcome arrives on umShareListener.
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withMedia(image)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .share();

    }

    /**
     * Same payload as shareWeiXin, sent to WEIXIN_CIRCLE.
     */
    private void shareWeiXinCircle() {
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_share_logo);
        UMImage image = new UMImage(mActivity, bmp);
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(image)
                .share();


    }

    /**
     * Same payload, sent to QQ.
     */
    private void shareQQ() {
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_share_logo);
        UMImage image = new UMImage(mActivity, bmp);
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .withMedia(image)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .share();


    }

    /**
     * Same payload, sent to QZONE.
     */
    private void shareQZone() {
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_share_logo);
        UMImage image = new UMImage(mActivity, bmp);
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener)
                .withText(content)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl(url)
                .share();


    }
}
