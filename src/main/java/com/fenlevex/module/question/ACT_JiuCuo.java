/*
 * Error-report screen: the user writes a note about the question whose id came in the intent, and
 * the finish button sends it with the stored open_id. A progress dialog covers the request; on
 * success the screen sets RESULT_OK and closes, on failure or error it only dismisses the dialog
 * so the user can retry. The left button and the back key both close the screen through
 * ActivityManager.
 */
package com.fenlevex.module.question;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.TitleView;
import com.fenlevex.module.question.httprequest.QustionRequest;

public class ACT_JiuCuo extends ACT implements View.OnClickListener {
	
	private EditText et_content;
	private String id,value;
	private TitleView title;
	
	private Button btn_finish,btn_left;
	/**
	 * Dialog of the report in flight; null until the first tap.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected int getViewByID() {
		return R.layout.act_jiu_cuo;
	}
	
	@Override
	protected void initView() {
		super.initView();
		et_content = (EditText) act.findViewById(R.id.et_content);
		title = (TitleView) act.findViewById(R.id.title);
		btn_finish = (Button) act.findViewById(R.id.btn_finish);
		btn_left = (Button) act.findViewById(R.id.btn_left);
		
		btn_finish.setOnClickListener(this);
		btn_left.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		if(getIntent() != null && getIntent().getExtras() != null){
			id = getIntent().getExtras().getString("id");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			back();
			break;
		case R.id.btn_finish:
			// A tap while a report is still on its way sends nothing more, so the one dialog held
			// here is the one its reply or onDestroy dismisses.
			if(progressDialog != null && progressDialog.isShowing())
				break;
			// The field is replaced on each send, and the callbacks dismiss whatever the field
			// holds when the reply arrives.
			progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
			HttpCallBack callBack = new HttpCallBack(act) {
				
				@Override
				public void onOK(String response) {
					progressDialog.dismiss();
					// RESULT_OK is set before finishing so the caller can tell the report went
					// through.
					setResult(RESULT_OK);
					ActivityManager.getAppManager().finishActivity();
				}
				
				@Override
				public void onFailure(String error) {
					progressDialog.dismiss();
				}
				
				@Override
				public void onError(int statusCode, String message) {
					progressDialog.dismiss();
				}
			};
			// The note is sent as typed; an empty note is not checked for here.
			QustionRequest.setTopicError("Exam.setTopicError", id, share.getString("open_id"), et_content.getText().toString(), callBack);
			break;
		}
	}
	
	/**
	 * The back key is consumed so it closes the screen through ActivityManager like the left
	 * button, not through the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
			return true;
		}else
		return super.onKeyDown(keyCode, event);
	}
	
	private void back(){
		ActivityManager.getAppManager().finishActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog != null)
			progressDialog.dismiss();
	}
}
