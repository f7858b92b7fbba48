/*
 * A confirm/cancel DIA_Base dialog. When type is 1, confirm opens ACT_Answer with
 * "Exam.getChapter" and the "captergid" stored in preferences. For any other type, confirm only
 * closes the dialog, just as cancel does.
 */
package com.fenlevex.module.test.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.DIA_Base;
import com.fenlevex.module.question.ACT_Answer;

public class Dia_Remeber extends DIA_Base implements
		android.view.View.OnClickListener {

	/**
	 * Defaults to 0, so unless setType(1) is called first, confirm only closes the dialog.
	 */
	private int type;

	public Dia_Remeber(Activity activity) {
		super(activity);

	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dia_remember;
	}

	@Override
	public void initView(View mContentView) {
		super.initView(mContentView);
		TextView tv_cancel = (TextView) mContentView
				.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) mContentView.findViewById(R.id.tv_sure);
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			mDialog.cancel();
			break;
		case R.id.tv_sure:
			if (type == 1) {
				Intent mIntent = new Intent();
				// The type value passed here is always 1, since only that value reaches this
				// block.
				mIntent.putExtra("type", type);
				mIntent.putExtra("app", "Exam.getChapter");
				mIntent.putExtra("gid", share.getString("captergid"));
				mIntent.setClass(mActivity, ACT_Answer.class);
				mActivity.startActivity(mIntent);

			}
			// Runs for every type, so the dialog closes whether or not a new screen was started.
			mDialog.cancel();
			break;
		}

	}
}
