package com.fenlevex.module.usercenter.httprequest;

import com.fenlevex.MyApplication;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.util.DateUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Thin builders for user-center calls; every request sends source=1 and the device id, except
 * getUrl, which sends neither open_id nor source.
 */
public class Request {
	/**
	 * 获取考试时间 getUserExamTime 用户参数 否 string 接口名 open_id 否 string 唯一值 device
	 * 否 string 设备id source 否 int 来源
	 * 
	 * @param app
	 * @param open_id
	 * @param responseHandler
	 */
	public static void getUserExamTime(String app, String open_id, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("open_id", open_id);
		params.put("source", 1);
		params.put("device", MyApplication.uniqueId);
		HttpAsynRequest.get("", params, responseHandler);
	}

	/**
	 * 设置考试时间 setExamTime 用户参数 否 string 接口名 open_id 否 string 唯一值 device
	 * 否 string 设备id source 否 int 来源 examtime 否 int 时间戳
	 * 
	 * @param app
	 * @param open_id
	 * @param examtime
	 * @param responseHandler
	 */
	public static void setExamTime(String app, String open_id, String examtime, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("open_id", open_id);
		params.put("source", 1);
		// The date is reduced to its first 10 digits, turning epoch milliseconds into seconds,
		// e.g. 1500000000000 becomes "1500000000"; this holds only while the millisecond value has
		// 13 digits.
		params.put("examtime", String.valueOf(DateUtil.getDateLong(examtime)).substring(0, 10));
		params.put("device", MyApplication.uniqueId);
		HttpAsynRequest.get("", params, responseHandler);
	}

	/**
	 * 用户信息修改 参数名称 参数说明 类型 app 接口名 string open_id 唯一值 string type
	 * 需要修改的内容 string value 值 string
	 * 
	 * @param app
	 * @param open_id
	 * @param type
	 * @param value
	 * @param responseHandler
	 */
	public static void setUserInfo(String app, String open_id, String type, String value,
			HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("open_id", open_id);
		params.put("source", 1);
		params.put("type", type);
		params.put("value", value);
		params.put("device", MyApplication.uniqueId);
		HttpAsynRequest.get("", params, responseHandler);
	}
	/**
	 * 获取vip
	 * 查询用户是否是vip用户
用户参数
参数名称	参数说明	类型
app	接口名	string
open_id	唯一值	string 

	 */
	public static void getVip(String app, String open_id, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("open_id", open_id);
		params.put("source", 1);
		params.put("device", MyApplication.uniqueId);
		HttpAsynRequest.get("", params, responseHandler);
	}
	
	/**
	 * 用户头像上传 uploadHeadImage POST请求
	 * 
	 * 参数类型 参数： 参数名称 参数说明 类型 photo 头像文件 file 用户参数 app 接口名 string open_id
	 * 唯一值 string
	 * 
	 * @param app
	 * @param open_id
	 * @param file
	 * @param responseHandler
	 */
	public static void setUserHead(String app, String open_id, File file, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		// If the file cannot be found, the error is only printed and the POST is still sent
		// without a photo part.
		try {
			params.put("photo", file, "application/octet-stream");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// For POST calls the user parameters go in the query string and only the file or password
		// fields go in the body; open_id is concatenated without URL encoding.
		HttpAsynRequest.post("?app=" + app + "&open_id=" + open_id + "&source=1&device=" + MyApplication.uniqueId, params, responseHandler);
	}

	/**
	 * 获取url
	 * 
	 * 参数名称 参数说明 类型 app 接口名 string device 唯一值 string
	 * 
	 * @param app
	 * @param responseHandler
	 */
	public static void getUrl(String app, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("app", app);
		params.put("device", MyApplication.uniqueId);
		HttpAsynRequest.get("", params, responseHandler);
	}

	/**
	 * 修改密码
	 * 
	 * 参数名称：参数说明：类型 app：接口名 string opwd：旧密码 string pwd：密码 string open_id：唯一值 string
	 * 
	 * @param opwd
	 * @param pwd
	 * @param open_id
	 * @param responseHandler
	 */
	public static void setPassword(String opwd, String pwd, String open_id, HttpCallBack responseHandler) {
		RequestParams params = new RequestParams();
		params.put("opwd", opwd);
		params.put("pwd", pwd);
		HttpAsynRequest.post("?app=User.setPassword&open_id=" + open_id + "&source=1&device=" + MyApplication.uniqueId, params, responseHandler);
	}

}
