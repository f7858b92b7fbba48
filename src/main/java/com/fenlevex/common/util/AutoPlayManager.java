/*
 * Drives an ImageIndicatorView through a main-thread Handler. loop resets the turn count and posts
 * playTask after startMills. Each run moves to the next page and reposts itself after intevelMills
 * until playedTimes reaches broadcastTimes. Nothing happens unless setBroadcastEnable(true) was
 * called before loop.
 */
package com.fenlevex.common.util;

import android.os.Handler;
import android.os.Looper;

import com.fenlevex.common.ui.ImageIndicatorView;

/**
 * 轮播控件的自动翻页：等待首次间隔后开始，每隔固定时间翻到下一页，
 * 翻完最后一页回到第一页记为一轮，达到设定轮数后停止。
 */
public class AutoPlayManager {

	private ImageIndicatorView indicatorView;
	/**
	 * Off by default, so loop returns without posting anything until it is enabled.
	 */
	private boolean broadcastEnable = false;
	/** 循环轮数 */
	private int broadcastTimes;
	/** 已完成的轮数 */
	private int playedTimes;
	/** 开始翻页前的等待时间（毫秒） */
	private long startMills = 3000;
	/** 翻页间隔（毫秒） */
	private long intevelMills = 3000;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			int total = indicatorView.getTotalCount();
			// With zero or one page, the task stops without reposting, so a later loop call is
			// needed to start again.
			if (total <= 1) {
				return;
			}
			int next = indicatorView.getCurrentIndex() + 1;
			if (next >= total) {
				next = 0;
				playedTimes++;
			}
			indicatorView.setCurrentItem(next);
			// For example, with 3 pages and broadcastTimes 2 it stops on page 0 after the second
			// wrap. With the default broadcastTimes of 0, it turns one page and stops.
			if (playedTimes < broadcastTimes) {
				handler.postDelayed(this, intevelMills);
			}
		}
	};

	public AutoPlayManager(ImageIndicatorView indicatorView) {
		this.indicatorView = indicatorView;
	}

	public void setBroadcastEnable(boolean broadcastEnable) {
		this.broadcastEnable = broadcastEnable;
	}

	/**
	 * 设置循环多少轮
	 */
	public void setBroadCastTimes(int broadcastTimes) {
		this.broadcastTimes = broadcastTimes;
	}

	/**
	 * @param startMills   开始翻页前的等待时间
	 * @param intevelMills 翻页间隔
	 */
	public void setBroadcastTimeIntevel(long startMills, long intevelMills) {
		this.startMills = startMills;
		this.intevelMills = intevelMills;
	}

	/**
	 * 开始自动翻页
	 */
	public void loop() {
		if (!broadcastEnable) {
			return;
		}
		// Cancels any pending run first, so repeated loop calls keep a single chain of posts.
		handler.removeCallbacks(playTask);
		playedTimes = 0;
		handler.postDelayed(playTask, startMills);
	}
}
