/*
 * A DIA_Base dialog on the answer screen, shown while some questions are still unanswered. Its
 * message is filled with answer.examNum. "See" jumps to the first unanswered question. Cancel only
 * closes the dialog. Confirm ends the exam: above the mock's minimum score it first submits a
 * ranking and finishes only after success; otherwise it finishes at once. Finishing returns score,
 * a duration in seconds and the subject title via setResult, then finishes the activity.
 */
package com.fenlevex.module.test.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.DIA_Base;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.test.httprequest.TestRequest;

public class Dia_ExamUnfinish extends DIA_Base implements
		android.view.View.OnClickListener {

	private ProgressDialog mProgressDialog;

	public Dia_ExamUnfinish(Activity activity, ACT_Answer answer) {
		super(activity, answer);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.dia_exam_unfinish;
	}

	@Override
	public void initView(View mContentView) {
		super.initView(mContentView);
		TextView tv_content = (TextView) mContentView
				.findViewById(R.id.tv_content);
		Button btn_see = (Button) mContentView.findViewById(R.id.btn_see);
		TextView tv_cancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) mContentView.findViewById(R.id.tv_sure);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		btn_see.setOnClickListener(this);
		// The format string receives the count as a String, so its placeholder must accept text.
		tv_content.setText(String.format(mActivity.getResources().getString(
				R.string.answer_exam_unfinish), answer.examNum + ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_see:
			// Finds the first control whose getIs_wrongorright() is null, jumps to it with
			// steppage(i) and closes. If every control has a value, nothing happens and the dialog
			// stays open.
			for (int i = 0; i < answer.controls.size(); i++) {
				if (answer.controls.get(i).getIs_wrongorright() == null) {
					answer.steppage(i);
					mDialog.cancel();
					break;
				}
			}
			break;
		case R.id.tv_cancel:
			mDialog.cancel();
			break;
		case R.id.tv_sure:
			// The comparison is strict, so a score equal to the minimum takes the no-upload
			// branch. Float.parseFloat throws if min_score is not numeric text.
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
						// getTime() is multiplied by 60 and duration divided by 1000. For example,
						// time "90" and duration 1200000 give 5400 - 1200 = 4200.
						i.putExtra("duration", Long.parseLong(answer.mockInfo.getTime()) * 60 - answer.duration / 1000);
						i.putExtra("title", answer.mockInfo.getSubject());
						mActivity.setResult(Activity.RESULT_OK, i);
						ActivityManager.getAppManager().finishActivity(mActivity);
					}

					@Override
					public void onError(int arg0, String arg1) {
						mProgressDialog.dismiss();
					}

					@Override
					public void onFailure(String arg0) {
						mProgressDialog.dismiss();
					}

				};
				// Score and the computed duration are sent as strings, with "locationID" and
				// "open_id" read from preferences. The result is delivered only in onOK. Error and
				// failure just hide the progress, leaving this dialog open for another try.
				TestRequest.setRanking("Common.setRanking",
						share.getString("locationID"),
						answer.score + "", Long.parseLong(answer.mockInfo.getTime()) * 60 - answer.duration / 1000 + "",
						share.getString("open_id"),callBack);
			}else{
				// Below or at the threshold, no request is made and the same result extras are
				// returned immediately.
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
