/*
 * A builder that creates a bottom-anchored, full-screen-width, dimmed dialog for editing the
 * user's nickname, prefilled from shared preferences under "user_nick_name". Tapping the confirm
 * button with non-empty text shows a progress dialog and sends the nickname through
 * Request.setUserInfo. On success the nickname is stored locally, copied into the caller's
 * TextView and the dialog is cancelled. create() must run before any click, because it wires the
 * button listener and stores the dialog instance that the success callback cancels.
 */
package com.fenlevex.module.test.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.module.usercenter.httprequest.Request;

public class Dia_ExamSettingName extends Dialog {
	public Dia_ExamSettingName(Context context) {
		super(context);
	}

	public Dia_ExamSettingName(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Activity context;
		/**
		 * Set only by create(); the success callback cancels whatever this holds, so it is the
		 * most recently created dialog.
		 */
		private Dialog dialog;
		private View contentView;
		private boolean dialogGravity = true; // 是否显示在底部

		private EditText et_nickname;
		private Button btn_sure;
		/**
		 * Caller-owned label that receives the new nickname, but only after the server accepts it.
		 */
		private TextView nickname;

		/**
		 * Kept as a field so the asynchronous callbacks can reach and dismiss it; it is reassigned
		 * on every submit.
		 */
		private ProgressDialog progressDialog;
		private SharePreferenceUtil share;

		public Builder(Activity context,TextView nickname) {
			this.context = context;
			this.nickname = nickname;
			share = new SharePreferenceUtil(context);
		}

		/**
		 * 设置主布局view
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * 显示在底部top动画
		 *
		 * @param dialogGravity
		 */
		public void setDialogGravity(boolean dialogGravity) {
			this.dialogGravity = dialogGravity;
		}

		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			Dialog dialog = new Dialog(context, R.style.Dialog_new_new);
			View layout = inflater.inflate(R.layout.dia_exam_setting_name, null);
			// The layout is added here and set again below; setContentView replaces the
			// content, so the view ends up attached once.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			btn_sure = (Button) layout.findViewById(R.id.btn_sure);
			et_nickname = (EditText) layout.findViewById(R.id.et_nickname);
			btn_sure.setOnClickListener(onClickListener);
			// Prefills the field with the stored nickname so the user edits the current value
			// rather than starting blank.
			et_nickname.setText(share.getString("user_nick_name"));
			dialog.setContentView(layout);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Together with FLAG_DIM_BEHIND below, darkens the content behind the dialog by 60%.
			lp.dimAmount = 0.6f;
			// Stretches the window to the full screen width; the inflated layout itself only wraps
			// its height.
			lp.width = ScreenUtil.getScreenWidth(context); // 设置宽度
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			this.dialog = dialog;
			return this.dialog;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sure:
					// TextUtils.isEmpty is true only for null or zero length, so a whitespace-only
					// nickname passes and is sent.
					if(TextUtils.isEmpty(et_nickname.getText().toString())){
						AppDialogUtil.toastString(context,"请输入昵称");
					}else{
						// Each of the three callback branches dismisses this, so the loading
						// indicator stays up until some response arrives.
						progressDialog = AppDialogUtil.showProgressDialog(context,context.getResources().getString(R.string.hint_get_data));
						HttpCallBack callBack = new HttpCallBack(context) {
							@Override
							public void onOK(String response) {
								progressDialog.dismiss();
								// The local preference and the caller's label change only after
								// the server confirms. On error or failure the dialog stays open
								// with the typed text, so the user can tap again.
								share.putString("user_nick_name", et_nickname.getText().toString());
								nickname.setText(et_nickname.getText().toString());
								dialog.cancel();
							}

							@Override
							public void onError(int arg0, String arg1) {
								progressDialog.dismiss();
							}

							@Override
							public void onFailure(String arg0) {
								progressDialog.dismiss();
							}

						};
						// The user is identified by the "open_id" stored in preferences, and the
						// current field text is sent as the new nickname.
						Request
								.setUserInfo("User.setUserInfo", share.getString("open_id"),"2",et_nickname.getText().toString(),callBack);
					}

					break;
				}
			}
		};
	}
}
