/*
 * Converts between dp and pixels with the display density, reads the screen width, and sets a
 * ListView's height to the full height of all its items so that it can sit inside a scrolling
 * parent.
 */
package com.fenlevex.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
		// 4.5 + 0.5, which gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way, e.g. 25 px at density 2.0 is 12.5 + 0.5, which gives 13 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 按所有条目的高度设置 ListView 的高度，使其能完整显示在外层滚动布局中
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// 还没布局时按屏幕宽度量，让多行文字的条目量出真实高度
		int width = listView.getWidth() > 0 ? listView.getWidth()
				: listView.getResources().getDisplayMetrics().widthPixels;
		// Padding is taken off so items are measured at the width of the content area.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				width - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.EXACTLY);
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		// Each item is built fresh, with no view to reuse, and measured at the exact width with no
		// height limit.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items, e.g. 3 items of 40 px, 1 px dividers and 10 px of
		// padding give 10 + 120 + 2 = 132.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
