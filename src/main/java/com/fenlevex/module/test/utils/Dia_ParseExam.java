package com.fenlevex.module.test.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.DIA_Base;
import com.fenlevex.common.util.AdvancedCountdownTimer;

/**
 * Shown while the mock exam is paused; the caller pauses the timer, and only the go-on button
 * closes the dialog and resumes it.
 */
public class Dia_ParseExam extends DIA_Base implements View.OnClickListener {

	private AdvancedCountdownTimer timer;

	/**
	 * The caller must pause the timer before showing this dialog.
	 */
	public Dia_ParseExam(Activity activity, AdvancedCountdownTimer timer) {
		super(activity);
		this.timer = timer;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dia_parse_exam;
	}

	@Override
	public void initView(View mContentView) {
		super.initView(mContentView);
		TextView tv_go_on = (TextView) mContentView.findViewById(R.id.tv_go_on);
		tv_go_on.setOnClickListener(this);
		// Neither the back key nor an outside touch closes it, so the timer cannot stay paused.
		mDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_go_on:
			// The timer resumes before the dialog closes. This button is the only way out, so
			// every pause ends here.
			timer.resume();
			mDialog.cancel();
			break;
		}
	}
}
