/*
 * Builds GET query parameters for the question-bank requests and sends each through
 * HttpAsynRequest.get with an empty path, so the caller's HttpCallBack receives the result. Every
 * method adds the given app value and the device id read from MyApplication.uniqueId at call time.
 * The methods that take open_id also add a fixed source of 1. The methods keep no state of their
 * own and can be called in any order.
 */
package com.fenlevex.module.test.httprequest;

import com.fenlevex.MyApplication;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.http.HttpCallBack;
import com.loopj.android.http.RequestParams;

/**
 * 习题相关网络请求类
 *
 */
public class TestRequest {

    /**
     * Sends only the app name and the device id; ACT_MyWrong calls it with "Common.getSubject" and
     * parses the reply as a JSON array of subjects.
     */
    public static void getSubject(String app, HttpCallBack responseHandler) {
        RequestParams params = new RequestParams();
        params.put("app", app);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", params, responseHandler);
    }

    public static void getAd(String app, String type, String cid, HttpCallBack responseHandler) {
        RequestParams params = new RequestParams();
        params.put("app", app);
        params.put("type", type);
        params.put("cid", cid);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", params, responseHandler);
    }

    public static void getMockInfo(String app, String cid, String open_id, HttpCallBack responseHandler) {
        RequestParams params = new RequestParams();
        params.put("app", app);
        params.put("cid", cid);
        params.put("open_id", open_id);
        // Source is put as the integer 1, unlike the other values, which are passed as strings.
        params.put("source", 1);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", params, responseHandler);
    }

    public static void getRanking(String app, String cid, String type, String open_id, HttpCallBack responseHandler) {
        RequestParams params = new RequestParams();
        params.put("app", app);
        params.put("cid", cid);
        params.put("type", type);
        params.put("open_id", open_id);
        params.put("source", 1);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", params, responseHandler);
    }

    /**
     * Score and duration are sent as strings in the same GET query as the read requests, not in a
     * request body.
     */
    public static void setRanking(String app, String cid, String score, String duration, String open_id, HttpCallBack responseHandler) {
        RequestParams params = new RequestParams();
        params.put("app", app);
        params.put("cid", cid);
        params.put("score", score);
        params.put("duration", duration);
        params.put("open_id", open_id);
        params.put("source", 1);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", params, responseHandler);
    }
}
