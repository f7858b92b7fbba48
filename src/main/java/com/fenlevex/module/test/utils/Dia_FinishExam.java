/*
 * A single-button DIA_Base dialog on the answer screen that cannot be closed by an outside touch
 * or the back key, so tapping the button is the only way out. The button ends the exam exactly as
 * Dia_ExamUnfinish's confirm does. Above the mock's minimum score, a ranking is submitted first
 * and the activity finishes only on success. Otherwise, score, duration and title are returned via
 * setResult at once and the activity finishes.
 */
package com.fenlevex.module.test.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.DIA_Base;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.test.httprequest.TestRequest;

public class Dia_FinishExam extends DIA_Base implements android.view.View.OnClickListener {
	/**
	 * Also passed to the base class; this copy is read for score, duration and mockInfo when the
	 * button is tapped.
	 */
	private ACT_Answer answer;
	private ProgressDialog mProgressDialog;
	public Dia_FinishExam(Activity activity, ACT_Answer answer) {
		super(activity, answer);
		this.answer = answer;
	}

	@Override
	protected int  getLayoutId() {
		return R.layout.dia_finish_exam;
	}
	@Override
	public void initView(View mContentView){
		super.initView(mContentView);
		TextView textView = (TextView)mContentView.findViewById(R.id.tv_know);
		textView.setOnClickListener(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the back key; every other key returns false and is
				// handled normally.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					return true;
				}else{
					return false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_know:
			// Strictly greater, so a score equal to min_score skips the upload; min_score must
			// parse as a float.
			if(answer.score > Float.parseFloat(answer.mockInfo.getMin_score())){
				mProgressDialog = AppDialogUtil.showProgressDialog(mActivity,
						mActivity.getResources()
								.getString(R.string.hint_get_data));
				HttpCallBack callBack = new HttpCallBack(mActivity) {
					@Override
					public void onOK(String response) {
						mProgressDialog.dismiss();
						mDialog.cancel();
						Intent i = new Intent();
						i.putExtra("score", answer.score);
						// For example, getTime() "60" and duration 900000 give 3600 - 900 = 2700.
						i.putExtra("duration", Long.parseLong(answer.mockInfo.getTime()) * 60 - answer.duration / 1000);
						i.putExtra("title", answer.mockInfo.getSubject());
						mActivity.setResult(Activity.RESULT_OK, i);
						ActivityManager.getAppManager().finishActivity(mActivity);
					}

					@Override
					public void onError(int arg0, String arg1) {
						// Only the progress is dismissed. Since back and outside touches are
						// blocked, tapping the button again is the retry path.
						mProgressDialog.dismiss();
					}

					@Override
					public void onFailure(String arg0) {
						mProgressDialog.dismiss();
					}

				};
				TestRequest.setRanking("Common.setRanking",
						share.getString("locationID"),
						answer.score + "", Long.parseLong(answer.mockInfo.getTime()) * 60 - answer.duration / 1000 + "",
						share.getString("open_id"),callBack);
			}else{
				// No network call on this path; the result is returned and the activity finishes
				// immediately.
				mDialog.cancel();
				Intent j = new Intent();
				j.putExtra("score", answer.score);
				j.putExtra("duration", Long.parseLong(answer.mockInfo.getTime()) * 60 - answer.duration / 1000);
				j.putExtra("title", answer.mockInfo.getSubject());
				mActivity.setResult(Activity.RESULT_OK, j);
				ActivityManager.getAppManager().finishActivity(mActivity);
			}

			break;
		}

	}
}
