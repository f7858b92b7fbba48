/*
 * Every page built on this class follows one fixed order in onCreate: set the layout from
 * getViewByID, fill the shared fields act, share and imageLoader, push the page onto
 * ActivityManager, then call initView and initData. onDestroy removes the page from the stack
 * again, so the stack only holds pages that are alive.
 */
package com.fenlevex.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.ImageLoader;
import com.fenlevex.common.util.SharePreferenceUtil;

/**
 * 页面基类：onCreate 中设置布局、准备公共对象并入栈，然后依次调用 initView()、initData()。
 */
public abstract class ACT extends FragmentActivity {

	protected Activity act;
	protected SharePreferenceUtil share;
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView runs, so a subclass can call findViewById in initView.
		setContentView(getViewByID());
		act = this;
		share = new SharePreferenceUtil(this);
		imageLoader = new ImageLoader(this);
		// The page is pushed before initView and initData, so it is already the top of the stack
		// while they run.
		ActivityManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	/**
	 * @return 页面布局
	 */
	protected abstract int getViewByID();

	/**
	 * 查找控件、设置监听
	 */
	protected void initView() {
	}

	/**
	 * 填充数据、发起请求
	 */
	protected void initData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getAppManager().removeActivity(this);
	}
}
