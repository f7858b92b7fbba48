/*
 * Receives WeChat SDK results delivered by intent and, for pay responses, shows a toast for the
 * result code, opens the main activity and calls the activity manager's finishActivity. initData
 * creates the API client from a value read from share under the key weixinapi and hands it the
 * launching intent. onNewIntent hands over any later intent the same way, so results reach the
 * handler on both a fresh launch and a reuse. The SDK then calls back into onReq, which does
 * nothing, or onResp.
 */
package com.fenlevex.wxapi;

import android.content.Intent;

import com.fenlevex.R;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.module.main.ACT_Main;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends ACT implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Set in initData; onNewIntent dereferences it, so initData must have run first.
     */
    private IWXAPI api;


    @Override
    protected int getViewByID() {
        return R.layout.pay_result;
    }

    @Override
    protected void initData() {
        super.initData();

        api = WXAPIFactory.createWXAPI(this, share.getString("weixinapi"), false);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this newest result, not the
        // launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: response to a pay request
        if (resp.getType() == 5) {
            int content;

            switch (resp.errCode) {
                case 0:
                    content = R.string.errcode_success;

                    break;
                case -1:
                    content = R.string.errcode_fail;

                    break;
                case -2:
                    content = R.string.errcode_cancel;

                    break;
                case -4:
                    content = R.string.errcode_deny;

                    break;
                // Any code not listed above, such as -3, shows the unknown-error message.
                default:
                    content = R.string.errcode_unknown;
                    break;
            }
            AppDialogUtil.toastString(act, getString(content));
            // The main activity is started for every pay outcome, success or not.
            startActivity(new Intent(act, ACT_Main.class));
            ActivityManager.getAppManager().finishActivity();
        }
    }
}
