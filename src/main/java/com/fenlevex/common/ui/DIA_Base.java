/*
 * Builds the dialog in the constructor, before a caller can call show. The order is: store
 * activity and answer, create share and the styled Dialog, inflate getLayoutId with no parent, set
 * it as the content, then call initView with that view.
 */
package com.fenlevex.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.fenlevex.R;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.module.question.ACT_Answer;

/**
 * 居中弹出的对话框基类：构造时按 getLayoutId() 建好对话框并调用 initView()，show() 显示。
 * 子类通过 mDialog 关闭对话框或设置其行为。
 */
public abstract class DIA_Base {

	protected Activity mActivity;
	protected Dialog mDialog;
	protected SharePreferenceUtil share;
	/** 模拟考试的答题页面，仅考试相关的对话框使用 */
	protected ACT_Answer answer;

	public DIA_Base(Activity activity) {
		this(activity, null);
	}

	/**
	 * initView runs inside this constructor, so a subclass's own field initializers and
	 * constructor body have not run yet when its initView override is called.
	 */
	public DIA_Base(Activity activity, ACT_Answer answer) {
		this.mActivity = activity;
		this.answer = answer;
		this.share = new SharePreferenceUtil(activity);
		mDialog = new Dialog(activity, R.style.Dialog_new_new);
		View mContentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
		mDialog.setContentView(mContentView);
		initView(mContentView);
	}

	/**
	 * @return 对话框布局
	 */
	protected abstract int getLayoutId();

	/**
	 * 查找控件、设置监听，子类先调用 super
	 */
	public void initView(View mContentView) {
	}

	public void show() {
		mDialog.show();
	}
}
