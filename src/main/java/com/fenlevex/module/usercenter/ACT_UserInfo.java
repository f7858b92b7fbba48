/*
 * Shows the signed-in user's profile (avatar, name, nickname, phone, mail) from the cached `share`
 * store, then refreshes it from the server and rewrites both the store and the views. Clicks open
 * an avatar-source popup, the shared edit screen for name, nickname and mail, the password screen,
 * or log out by blanking the stored session keys. A picked or captured image is decoded and saved
 * on a background thread, then setHead uploads it and stores the returned url. The bitmap, file
 * and progressDialog fields are shared by initData, the background tasks, setHead and onDestroy.
 */
package com.fenlevex.module.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.BitmapUtil;
import com.fenlevex.common.util.PopupWinUtil;
import com.fenlevex.model.UserInfo;
import com.fenlevex.module.Login.httprequest.LoginHttpRequest;
import com.fenlevex.module.usercenter.httprequest.Request;
import com.fenlevex.module.usercenter.infosetting.ACT_UpdatePass;
import com.fenlevex.module.usercenter.infosetting.ACT_UserInfoSetting;

import java.io.File;

public class ACT_UserInfo extends ACT implements View.OnClickListener {
	private LinearLayout lnl_head, lnl_name, lnl_nickname, lnl_updatepass, lnl_mail;
	private ImageView imv_head;
	private TextView tv_name, tv_nickname, tv_tel, tv_mail;
	private Button btn_logout, btn_left;
	/**
	 * Request code for the edit screen; onActivityResult matches it to redraw the text fields from
	 * the store.
	 */
	private final int INFO=1004;
	/**
	 * Written by the background decode task; onDestroy recycles it and, only when it is non-null,
	 * also deletes the saved file.
	 */
	private Bitmap bitmap;
	private File file;
	/**
	 * Created in initData and reused by setHead through show(), so setHead relies on initData
	 * having run first.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected int getViewByID() {
		return R.layout.act_user_info;
	}

	@Override
	protected void initView() {
		super.initView();
		lnl_head = (LinearLayout) act.findViewById(R.id.lnl_head);
		lnl_name = (LinearLayout) act.findViewById(R.id.lnl_name);
		lnl_nickname = (LinearLayout) act.findViewById(R.id.lnl_nickname);
		lnl_updatepass = (LinearLayout) act.findViewById(R.id.lnl_updatepass);
		lnl_mail = (LinearLayout) act.findViewById(R.id.lnl_mail);
		imv_head = (ImageView) act.findViewById(R.id.imv_head);
		tv_name = (TextView) act.findViewById(R.id.tv_name);
		tv_nickname = (TextView) act.findViewById(R.id.tv_nickname);
		tv_tel = (TextView) act.findViewById(R.id.tv_tel);
		tv_mail = (TextView) act.findViewById(R.id.tv_mail);
		btn_logout = (Button) act.findViewById(R.id.btn_logout);
		btn_left = (Button) act.findViewById(R.id.btn_left);
		lnl_head.setOnClickListener(this);
		lnl_name.setOnClickListener(this);
		lnl_nickname.setOnClickListener(this);
		lnl_mail.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		lnl_updatepass.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// Cached values are drawn before the request so the screen is not blank while it runs; the
		// avatar is loaded only when a url is stored.
		if (!TextUtils.isEmpty(share.getString("user_head")))
			imageLoader.setCircleImageByUrl(imv_head, share.getString("user_head"), 6);
		tv_name.setText(share.getString("user_name"));
		tv_nickname.setText(share.getString("user_nick_name"));
		tv_tel.setText(share.getString("username"));
		tv_mail.setText(share.getString("user_mail"));
		progressDialog=AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
		HttpCallBack callBack=new HttpCallBack(act) {
			
			@Override
			public void onOK(String response) {
			// Five keys are rewritten from the response, but "username" is not, so tv_tel keeps
			// the value cached at login.
			UserInfo info=JSON.parseObject(response, UserInfo.class);
				share.putString("user_name", info.getUsername());
				share.putString("user_nick_name", info.getNicename());
				share.putString("user_head", info.getAvatar());
				share.putString("user_mail", info.getEmail());
				share.putString("is_vip", info.getIs_vip());
				if (!TextUtils.isEmpty(share.getString("user_head")))
					imageLoader.setCircleImageByUrl(imv_head, share.getString("user_head"), 6);
				tv_name.setText(share.getString("user_name"));
				tv_nickname.setText(share.getString("user_nick_name"));
				tv_tel.setText(share.getString("username"));
				tv_mail.setText(share.getString("user_mail"));
				progressDialog.dismiss();
			}
			
			@Override
			public void onFailure(String error) {
				progressDialog.dismiss();
			}
			
			@Override
			public void onError(int code, String errormsg) {
				progressDialog.dismiss();
				// Error code 1005 also closes this screen; other errors and failures only dismiss
				// the dialog.
				if(code==1005){
					ActivityManager.getAppManager().finishActivity();
				}
			}
		};
		// The server identifies the user by the stored open_id, which logout blanks.
		LoginHttpRequest.getUserInfo("User.getUserInfo", share.getString("open_id"), callBack);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Stays false for the name, nickname and mail rows, whose "value" extra carries the store
		// key the edit screen should change; any other case sets it to skip that launch.
		boolean flg = false;
		switch (v.getId()) {
		case R.id.lnl_head:
			flg = true;
			PopupWinUtil.showZhaoXiangWin(this, R.array.menu_zhaoxiang);
			break;
		case R.id.lnl_name:
			intent.putExtra("value", "user_name");
			intent.putExtra("title", getResources().getString(R.string.user_info_name));
			break;
		case R.id.lnl_nickname:
			intent.putExtra("value", "user_nick_name");
			intent.putExtra("title", getResources().getString(R.string.user_info_nickname));
			break;
		case R.id.lnl_mail:
			intent.putExtra("value", "user_mail");
			intent.putExtra("title", getResources().getString(R.string.user_info_mail));
			break;
		case R.id.btn_left:
			flg = true;
			setResult(Activity.RESULT_OK);
			ActivityManager.getAppManager().finishActivity();
			break;
		case R.id.btn_logout:
			flg = true;
			// Logout blanks every session key, resets capterStep to 0 and returns RESULT_OK, as
			// back does.
			share.putString("user_head", "");
			share.putString("user_name", "");
			share.putString("user_nick_name", "");
			share.putString("username", "");
			share.putString("user_mail", "");
			share.putString("open_id", "");
			share.putString("user_id", "");
			share.putString("captergid", "");
			share.putInt("capterStep", 0);
			setResult(Activity.RESULT_OK);
			ActivityManager.getAppManager().finishActivity();
			break;
		case R.id.lnl_updatepass:
			flg = true;
			intent.setClass(act, ACT_UpdatePass.class);
			startActivity(intent);
			break;
		}
		// name, nickname and mail are edited in the shared setting screen
		if (!flg) {
			intent.setClass(act, ACT_UserInfoSetting.class);
			startActivityForResult(intent, INFO);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like btn_left: RESULT_OK is always set before closing, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			ActivityManager.getAppManager().finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only RESULT_OK is handled, so cancelled picks or edits change nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// image picked by uri
			if (requestCode == 2000) {
				final Dialog dialog = AppDialogUtil.showProgressDialog(act,
						act.getResources().getString(R.string.hint_get_data));
				new AsyncTask<Integer, Integer, String>() {
					@Override
					protected void onPreExecute() {

					}

					@Override
					protected String doInBackground(Integer... params) {
						// The content uri is resolved to a file path, decoded and saved under the
						// name "head" off the UI thread.
						bitmap = BitmapUtil
								.getimage(BitmapUtil.getRealFilePath(act, Uri.parse(String.valueOf((data.getData())))));
						file = BitmapUtil.saveMyBitmap("head", bitmap);
						return "";
					}

					@Override
					protected void onPostExecute(String result) {
						// Runs on the UI thread after the save; setHead shows the shared dialog
						// before this one is cancelled.
						setHead(file);
						dialog.cancel();
					}

				}.execute();

			}
			// photo saved to external storage
			if (requestCode == 2001) {
				final Dialog dialog = AppDialogUtil.showProgressDialog(act,
						act.getResources().getString(R.string.hint_get_data));
				new AsyncTask<Integer, Integer, String>() {
					@Override
					protected void onPreExecute() {

					}

					@Override
					protected String doInBackground(Integer... params) {
						// The camera photo is read back from a fixed file in external storage.
						bitmap = BitmapUtil.getimage(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
						file = BitmapUtil.saveMyBitmap("head", bitmap);
						return "";
					}

					@Override
					protected void onPostExecute(String result) {
						setHead(file);
						dialog.cancel();
					}

				}.execute();

			}
			// The edit screen writes the store itself, so only a redraw is needed here.
			if (requestCode == INFO) {
				tv_name.setText(share.getString("user_name"));
				tv_nickname.setText(share.getString("user_nick_name"));
				tv_tel.setText(share.getString("username"));
				tv_mail.setText(share.getString("user_mail"));
			}
			break;
		}
	}

	private void setHead(File file) {
		progressDialog.show();
		HttpCallBack callBack=new HttpCallBack(act) {
			
			@Override
			public void onOK(String response) {
				// The "url" field of the upload response becomes the new user_head, so later
				// visits load the uploaded avatar.
				share.putString("user_head", JSON.parseObject(response).getString("url"));
				imageLoader.setCircleImageByUrl(imv_head, share.getString("user_head"), 6);
				progressDialog.dismiss();
			}
			
			@Override
			public void onFailure(String error) {
				progressDialog.dismiss();
			}
			
			@Override
			public void onError(int code, String errormsg) {
				progressDialog.dismiss();
				if(code==1005){
					ActivityManager.getAppManager().finishActivity();
				}
			}
		};
		// The upload is keyed by open_id like the profile request; the failure callbacks mirror
		// initData's, including 1005 closing the screen.
		Request.setUserHead("User.uploadHeadImage", share.getString("open_id"), file, callBack);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The file field is set in the same background step as bitmap, so it is expected to be
		// present whenever bitmap is.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			file.delete();
		}
		System.gc();
		// Dismissed here so a dialog still showing after a pending request is not left attached to
		// the closed screen.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
}
