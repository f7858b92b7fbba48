/*
 * Prompts about a new app version. The constructor shows the version text, setUrl stores the
 * download address, the update button passes that address to ACT_VerUpdate.intoDownloadManager and
 * closes, and the later button only closes.
 */
package com.fenlevex.module.usercenter.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.DIA_Base;
import com.fenlevex.module.usercenter.verupdate.ACT_VerUpdate;

/**
 * Tells of a new app version; the update button downloads the apk at the url set with setUrl.
 */
public class Dia_VerUpdate extends DIA_Base implements View.OnClickListener {

    /**
     * No initializer on purpose: initView assigns it during super(), and an initializer would run
     * after that and reset it before the constructor sets the text.
     */
    private TextView tv_ver_new;
    /**
     * Null until setUrl is called, so setUrl must come before the user can tap update.
     */
    private String url;

    public Dia_VerUpdate(Activity activity, String versionText) {
        super(activity);
        // initView has already run inside super(), so the text view is there.
        tv_ver_new.setText(versionText);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dia_ver_update;
    }

    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);
        // Kept in a field because the constructor sets its text after super() returns.
        tv_ver_new = (TextView) mContentView.findViewById(R.id.tv_ver_new);
        TextView tv_ver_later = (TextView) mContentView.findViewById(R.id.tv_ver_later);
        TextView tv_ver_download = (TextView) mContentView.findViewById(R.id.tv_ver_download);
        tv_ver_later.setOnClickListener(this);
        tv_ver_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ver_later:
                mDialog.cancel();
                break;
            case R.id.tv_ver_download:
                ACT_VerUpdate.intoDownloadManager(url, mActivity);
                // Closes only after the download has been handed off.
                mDialog.cancel();
                break;
        }
    }
}
