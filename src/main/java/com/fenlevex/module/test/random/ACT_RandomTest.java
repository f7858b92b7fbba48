/*
 * A menu screen whose three entries each open ACT_Answer with type 3 and a tid of 1, 2 or 3 for
 * the chosen entry, while the back button closes the screen.
 */
package com.fenlevex.module.test.random;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.module.question.ACT_Answer;

public class ACT_RandomTest extends ACT implements View.OnClickListener {

	private Button btn_left;
	private TextView tv_radio;
	private TextView tv_check;
	private TextView tv_panduan;

	@Override
	protected int getViewByID() {
		return R.layout.act_random_test;
	}

	@Override
	protected void initView() {
		super.initView();
		btn_left = (Button) act.findViewById(R.id.btn_left);
		tv_radio = (TextView) act.findViewById(R.id.tv_radio);
		tv_check = (TextView) act.findViewById(R.id.tv_check);
		tv_panduan = (TextView) act.findViewById(R.id.tv_panduan);
		btn_left.setOnClickListener(this);
		tv_radio.setOnClickListener(this);
		tv_check.setOnClickListener(this);
		tv_panduan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent stays null for the back button or any unhandled id, so only the three entries
		// launch an activity.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.btn_left:
				// Closes this screen through the app-wide activity manager.
				ActivityManager.getAppManager().finishActivity();
				break;
			case R.id.tv_radio:
				// All three entries share type 3; only tid tells ACT_Answer which entry was
				// chosen.
				intent = new Intent();
				intent.putExtra("type", 3);
				intent.putExtra("tid", 1);
				intent.setClass(act, ACT_Answer.class);
				break;
			case R.id.tv_check:
				intent = new Intent();
				intent.putExtra("type", 3);
				intent.putExtra("tid", 2);
				intent.setClass(act, ACT_Answer.class);
				break;
			case R.id.tv_panduan:
				intent = new Intent();
				intent.putExtra("type", 3);
				intent.putExtra("tid", 3);
				intent.setClass(act, ACT_Answer.class);
				break;
		}
		if(intent != null){
			startActivity(intent);
		}
	}
}
