/*
 * Builds the query parameters for two knowledge lookups and sends each as an asynchronous GET
 * through HttpAsynRequest, handing the reply to the caller's HttpCallBack.
 */
package com.fenlevex.module.knowledge.httprequest;

import com.fenlevex.MyApplication;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.http.HttpCallBack;
import com.loopj.android.http.RequestParams;

public class KnowledgeRequest {

    /**
     * Sends app, open_id, way, a fixed souce of 1 and the device's unique id; the response arrives
     * later on responseHandler.
     */
    public static void getKnowledgeType(String app, String open_id, String way, HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        params.put("open_id",open_id);
        params.put("souce",1);
        params.put("way",way);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", params, responseHandler);
    }

    public static void getKnowledge(String app, String open_id, String asid, String way,
                                    int page, HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        params.put("open_id",open_id);
        params.put("souce",1);
        // asid is optional: when it is null the key is left out of the query rather than sent as
        // an empty value.
        if (asid != null){
         params.put("asid",asid);
        }
        params.put("way",way);
        params.put("page",page);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", params, responseHandler);
    }

}
