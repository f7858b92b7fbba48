/*
 * Static helpers that each build a RequestParams set and send it through HttpAsynRequest, which
 * hands the response to the given HttpCallBack. Every request carries an "app" value naming the
 * call and a "device" value set to MyApplication.uniqueId, and most also send "source" as 1. The
 * calls that carry a password or code use post, and the rest use get.
 */
package com.fenlevex.module.Login.httprequest;

import com.fenlevex.MyApplication;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.http.HttpCallBack;
import com.loopj.android.http.RequestParams;

public class LoginHttpRequest {
    //获取城市列表和知识分组列表（无需参数的http请求）
    public static void getNoParam(String app,HttpCallBack responseHandler){
        // Sends only the call name and the device id.
        RequestParams params = new RequestParams();
        params.put("app",app);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("",params,responseHandler);
    }
    //搜索城市
    public static void searchLocation(String app,String key,HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        // The caller's key string is sent unchanged.
        params.put("key",key);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("",params,responseHandler);
    }
    //获取验证码
    public static void getCode(String app,String mobile,int type, HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        params.put("mobile",mobile);
        params.put("device", MyApplication.uniqueId);
        // Only types 2 and 3 add way=2; any other type sends the request without a way parameter.
        if (type==3||type==2){
            params.put("way",2);
        }
        HttpAsynRequest.get("", params, responseHandler);
    }
    //注册用户信息
    public static void register(String app,String mobile,String pwd,String code,String cid,String gid,HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        params.put("mobile",mobile);
        params.put("pwd",pwd);
        params.put("code",code);
        params.put("source",1);
        params.put("cid",cid);
        params.put("gid",gid);
        params.put("device", MyApplication.uniqueId);
        // Sent by post, so the mobile number, password and code go in the request body rather than
        // the URL.
        HttpAsynRequest.post("",params,responseHandler);
    }
    //找回密码修改登录密码
    public static void findpass(String app,String mobile,String pwd,String code,HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        params.put("mobile",mobile);
        params.put("code",code);
        params.put("pwd",pwd);
        params.put("source",1);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.post("",params,responseHandler);
    }
    //修改用户所属分组
    public static void setGroup(String app,String open_id,String gid,HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        // open_id and gid are passed through as the strings the caller gives.
        params.put("open_id",open_id);
        params.put("source",1);
        params.put("gid",gid);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("",params,responseHandler);
    }
    //用户登录
    public static void login(String app,String mobile,String pwd,HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        params.put("mobile",mobile);
        params.put("pwd",pwd);
        params.put("source",1);
        params.put("device", MyApplication.uniqueId);
        HttpAsynRequest.post("",params,responseHandler);
    }
    //验证码登录
    public static void vlogin(String mobile,String code, HttpCallBack responseHandler) {
        RequestParams params = new RequestParams();
        // The call name is fixed here instead of being passed in by the caller.
        params.put("app","User.vLogin");
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("device", MyApplication.uniqueId);
        params.put("source", 1);
        HttpAsynRequest.post("", params, responseHandler);
    }
    //获取用户信息
    public static void getUserInfo(String app,String open_id,HttpCallBack responseHandler){
        RequestParams params = new RequestParams();
        params.put("app",app);
        params.put("open_id",open_id);
        params.put("source",1);
        params.put("device", MyApplication.uniqueId);
        // Sent by get, so open_id and the device id appear in the query string.
        HttpAsynRequest.get("",params,responseHandler);
    }

}
