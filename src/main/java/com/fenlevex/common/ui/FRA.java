/*
 * Inflates getLayoutId in onCreateView, but only fills act, share and imageLoader and calls
 * initView and initData in onActivityCreated. Because of this, those fields are null before that
 * callback runs.
 */
package com.fenlevex.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevex.common.util.ImageLoader;
import com.fenlevex.common.util.SharePreferenceUtil;

/**
 * 首页各标签页的基类。子类通过 act.findViewById 查找控件，所以 initView()/initData()
 * 在布局已加入页面之后（onActivityCreated）才调用。
 */
public abstract class FRA extends Fragment {

	protected Activity act;
	protected SharePreferenceUtil share;
	protected ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false lets the fragment manager attach the view to container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		act = getActivity();
		share = new SharePreferenceUtil(act);
		imageLoader = new ImageLoader(act);
		// getView returns the view inflated in onCreateView, because onActivityCreated runs after
		// it.
		initView(getView());
		initData();
	}

	/**
	 * @return 标签页布局
	 */
	protected abstract int getLayoutId();

	/**
	 * 查找控件、设置监听
	 */
	protected void initView(View contentView) {
	}

	/**
	 * 填充数据、发起请求
	 */
	protected void initData() {
	}
}
