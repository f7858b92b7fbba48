/*
 * Turns a list of ads or knowledge titles into page views, then show installs them in a ViewPager
 * and builds one dot per page. Page changes from a swipe or from setCurrentItem reach
 * refreshIndicator through the page listener, which recolours the dots. pageViews is the state
 * shared by setup, show and getTotalCount, so a setup call has no visible effect until show runs
 * again.
 */
package com.fenlevex.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevex.common.util.ImageLoader;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.model.AD;
import com.fenlevex.model.Knowledge;
import com.fenlevex.module.question.adapter.ADA_AnswerPage1;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件：广告图片（setupLayoutByDrawable）或文章标题（setupLayoutByText），
 * 底部一排圆点指示当前页。先 setup，再 show()；自动翻页由 AutoPlayManager 驱动。
 */
public class ImageIndicatorView extends FrameLayout {

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	private ViewPager viewPager;
	/** 圆点指示器 */
	private LinearLayout indicateLayout;
	/**
	 * Starts as an empty list, so getTotalCount returns 0 and show builds no pages and no dots
	 * before any setup call.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private OnItemClickListener onItemClickListener;
	private ImageLoader imageLoader;

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = new ImageLoader(context);

		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicateLayout = new LinearLayout(context);
		indicateLayout.setOrientation(LinearLayout.HORIZONTAL);
		int padding = ScreenUtil.dip2px(context, 6);
		indicateLayout.setPadding(padding, padding, padding, padding);
		// Added after the pager, so the FrameLayout draws the dots on top of the pages, centred
		// along the bottom edge.
		addView(indicateLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator(position);
			}
		});
	}

	/**
	 * 以广告图片为每一页
	 */
	public void setupLayoutByDrawable(List<AD> ads) {
		List<View> views = new ArrayList<View>();
		for (AD ad : ads) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The last argument, 0, is passed as the corner value, so the images keep their
			// corners.
			imageLoader.setCircleImageByUrl(imageView, ad.getImageurl(), 0);
			views.add(imageView);
		}
		setPages(views);
	}

	/**
	 * 以文章标题为每一页（文字滚动）
	 */
	public void setupLayoutByText(List<Knowledge> knowledges) {
		List<View> views = new ArrayList<View>();
		for (Knowledge knowledge : knowledges) {
			TextView textView = new TextView(getContext());
			textView.setText(knowledge.getTitle());
			textView.setTextColor(Color.parseColor("#FF333333"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			views.add(textView);
		}
		setPages(views);
	}

	private void setPages(List<View> views) {
		// Replaces the earlier pages instead of adding to them; the pager keeps showing the old
		// adapter until show is called.
		pageViews = views;
		for (int i = 0; i < views.size(); i++) {
			// A copy per loop turn, so each click listener reports its own index rather than the
			// final value of i.
			final int position = i;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.OnItemClick(v, position);
					}
				}
			});
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 圆点指示器的可见性（View.VISIBLE / View.GONE 等）
	 */
	public void setPoint(int visibility) {
		indicateLayout.setVisibility(visibility);
	}

	/**
	 * 显示 setup 好的各页，并回到第一页
	 */
	public void show() {
		// A new adapter is built on each call from the current pageViews.
		viewPager.setAdapter(new ADA_AnswerPage1(getContext(), pageViews));
		indicateLayout.removeAllViews();
		int size = ScreenUtil.dip2px(getContext(), 6);
		int margin = ScreenUtil.dip2px(getContext(), 3);
		// Any dots from an earlier show were removed just above, so there is exactly one dot per
		// page; for 3 pages that is three 6 dp dots with 3 dp side margins.
		for (int i = 0; i < pageViews.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, 0, margin, 0);
			indicateLayout.addView(dot, params);
		}
		refreshIndicator(0);
	}

	public int getTotalCount() {
		return pageViews.size();
	}

	public int getCurrentIndex() {
		return viewPager.getCurrentItem();
	}

	/**
	 * 翻到指定页（AutoPlayManager 调用）
	 */
	public void setCurrentItem(int index) {
		// The true argument makes the pager scroll to the page; the page listener then fires and
		// updates the dots.
		viewPager.setCurrentItem(index, true);
	}

	private void refreshIndicator(int current) {
		// Gives every dot a new oval drawable: for 3 dots with current 1, dot 1 is white and dots
		// 0 and 2 are translucent grey.
		for (int i = 0; i < indicateLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? Color.WHITE : Color.parseColor("#88888888"));
			indicateLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
