package com.fenlevex.common.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * All server requests go through one client. The url passed in is appended to the base url:
 * "" (the action is then the "app" parameter) or a query string such as "?app=...".
 */
public class HttpAsynRequest {

    /**
     * Every request in the app shares this one static client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    private static String baseUrl = "";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void get(String url, RequestParams params, HttpCallBack responseHandler) {
        // The url is appended, not resolved. Passing "" posts to the base url itself.
        client.get(baseUrl + url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, HttpCallBack responseHandler) {
        client.post(baseUrl + url, params, responseHandler);
    }
}
