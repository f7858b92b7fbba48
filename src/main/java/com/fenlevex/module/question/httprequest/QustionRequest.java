/*
 * Builds the query parameters for question-related server calls and sends each one as an
 * asynchronous GET through HttpAsynRequest. The result goes to the caller's HttpCallBack. Every
 * method adds the device id from MyApplication.uniqueId, and all except getDay also send source 1.
 * The first four methods take the action name ("app") from the caller; the last three fix it
 * themselves. The methods share no state and can be called in any order.
 */
package com.fenlevex.module.question.httprequest;

import com.fenlevex.MyApplication;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.http.HttpCallBack;
import com.loopj.android.http.RequestParams;

/**
 * Holds only static helpers, so it is never instantiated and keeps nothing between calls.
 */
public class QustionRequest {
	/**
	 * 获得答案、题目解析
	 */
	public static void getAnswer (String app, String sid, String cid, String open_id, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("sid", sid);
		params.put("cid", cid);
		params.put("open_id", open_id);
		// Every caller here sends source as the integer 1, except getDay, which omits it.
		params.put("source", 1);
		// The device id is read from MyApplication.uniqueId at call time, so whatever value it
		// holds then is sent.
		params.put("device", MyApplication.uniqueId);

		HttpAsynRequest.get("", params, responseHandler);
	}

	/**
	 * 添加或移除收藏、排除
	 */
	public static void setOrRemoveCollectionOrExclude (String app, String id, String open_id,
	                                                   HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("id", id);
		params.put("open_id", open_id);
		params.put("source", 1);
		params.put("device", MyApplication.uniqueId);

		HttpAsynRequest.get("", params, responseHandler);
	}

	/**
	 * This is the only method that forwards an extra "value" parameter along with the usual id,
	 * open_id, source and device.
	 */
	public static void setTopicError (String app, String id, String open_id, String value,
	                                  HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("id", id);
		params.put("open_id", open_id);
		params.put("source", 1);
		params.put("value", value);
		params.put("device", MyApplication.uniqueId);
		HttpAsynRequest.get("", params, responseHandler);
	}

	/**
	 * 将题目录入错题本
	 */
	public static void setWrongTopic (String app, String id, String open_id, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("id", id);
		params.put("open_id", open_id);
		params.put("source", 1);
		params.put("device", MyApplication.uniqueId);

		HttpAsynRequest.get("", params, responseHandler);
	}

	/**
	 * The action is fixed to "User.isCheckLogin", so callers pass only the open_id to check.
	 */
	public static void isCheckLogin (String open_id, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", "User.isCheckLogin");
		params.put("open_id", open_id);
		params.put("device", MyApplication.uniqueId);
		params.put("source", 1);

		HttpAsynRequest.get("", params, responseHandler);
	}

	/**
	 * Sends only the action, cid and device: no open_id and no source.
	 */
	public static void getDay (String cid, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", "Exam.getDay");
		params.put("cid", cid);
		params.put("device", MyApplication.uniqueId);
		HttpAsynRequest.get("", params, responseHandler);
	}

	public static void setRightTotal (int rtotal, String open_id, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", "Common.setRightTotal");
		// rtotal is sent as an int parameter rather than a string.
		params.put("rtotal", rtotal);
		params.put("open_id", open_id);
		params.put("source", 1);
		params.put("device", MyApplication.uniqueId);
		HttpAsynRequest.get("", params, responseHandler);
	}
}
