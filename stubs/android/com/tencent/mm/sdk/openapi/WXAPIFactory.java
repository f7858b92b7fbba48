// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. No WeChat app is
// installed on this device, so the IWXAPI it makes cannot register with WeChat or send it anything:
// registerApp and sendReq return false, and a pay request never pays. lastSentReq (for tests; the
// app does not call it) gives the last request handed to sendReq.
// handleIntent reads a response from the intent's extras, in this stand-in's own simple form:
//   "_wxapi_command_type"     int, the response's type (5 = pay); absent = no response
//   "_wxapi_baseresp_errcode" int, the errCode (default 0)
// It hands that response to handler.onResp and returns true, or returns false when the intent
// carries no response.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static volatile BaseReq lastSent;

    public static BaseReq lastSentReq() {
        return lastSent;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastSent = req;
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
                // Any command type gives a plain BaseResp, where the SDK gives a typed one such as
                // PayResp for 5.
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
