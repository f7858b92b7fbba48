package com.fenlevex.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlevex.common.util.AppDialogUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Unpacks the server's reply {"ret":200,"msg":"","data":...}: ret 200 hands data (JSON text, or
 * the string itself when data is a string) to onOK; any other ret shows msg and calls onError; a
 * network or HTTP failure, or a reply that is not such an envelope, calls onFailure.
 */
public abstract class HttpCallBack extends TextHttpResponseHandler {

    private static final String TAG = "HttpCallBack";

    private Context context;
    // A value the user typed for this request (the phone number at login, the old password when
    // changing it); it is masked in the log of the reply.
    private String secret;

    public HttpCallBack(Context context) {
        this.context = context;
    }

    public HttpCallBack(Context context, String secret) {
        this.context = context;
        this.secret = secret;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.d(TAG, mask(responseString));
        JSONObject object;
        try {
            // Text that is not JSON, such as an error page or an empty body, either throws or
            // yields null. Both cases end in onFailure.
            object = JSON.parseObject(responseString);
        } catch (Exception e) {
            object = null;
        }
        if (object == null || !object.containsKey("ret")) {
            onFailure("服务器返回数据有误");
            return;
        }
        // A non-numeric ret makes fastjson throw here, outside the try above.
        int ret = object.getIntValue("ret");
        if (ret == 200) {
            // Gives null when the reply has no data field.
            onOK(object.getString("data"));
        } else {
            String msg = object.getString("msg");
            // An empty msg skips the toast, but onError still runs.
            if (!TextUtils.isEmpty(msg)) {
                AppDialogUtil.toastString(context, msg);
            }
            onError(ret, msg);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Without a throwable, the status alone is reported, e.g. "HTTP 500".
        String message = throwable != null ? throwable.toString() : "HTTP " + statusCode;
        Log.w(TAG, mask(message + " " + responseString));
        onFailure(message);
    }

    /**
     * Replaces every exact occurrence of the secret. With no secret the text is returned
     * unchanged.
     */
    private String mask(String text) {
        if (TextUtils.isEmpty(secret) || text == null) {
            return text;
        }
        return text.replace(secret, "***");
    }

    /**
     * @param data the "data" of the reply
     */
    public abstract void onOK(String data);

    /**
     * @param code the server's ret, e.g. 1005 when the login has expired
     */
    public abstract void onError(int code, String msg);

    public abstract void onFailure(String message);
}
