/*
 * Turns a deadline (mStopTimeInFuture) into main-thread callbacks through self-posted MSG_RUN
 * messages. start sets the deadline from now. pause drops pending messages and saves what is left.
 * resume moves the deadline forward by that saved amount. mPaused stops any message that is
 * already queued from ticking.
 */
package com.fenlevex.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 可暂停的倒计时（模拟考试计时）。与 CountDownTimer 相同，onTick/onFinish 在主线程回调；
 * pause() 暂停后由 resume() 从剩余时间继续。
 */
public abstract class AdvancedCountdownTimer {

	private static final int MSG_RUN = 1;

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	/** 倒计时结束的时刻（elapsedRealtime） */
	private long mStopTimeInFuture;
	/** 暂停时剩余的毫秒数 */
	private long mPauseTimeRemaining;
	private boolean mPaused = false;

	/**
	 * @param millisInFuture    倒计时总时长（毫秒）
	 * @param countDownInterval onTick 回调间隔（毫秒）
	 */
	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public final AdvancedCountdownTimer start() {
		// Drops a tick still pending from an earlier start, so calling start again does not run
		// two tick chains.
		mHandler.removeMessages(MSG_RUN);
		mPaused = false;
		// For a total of zero or less, onFinish runs at once on the calling thread with no onTick.
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_RUN));
		return this;
	}

	public final void pause() {
		if (mPaused) {
			return;
		}
		mHandler.removeMessages(MSG_RUN);
		// Measured against the deadline, so time spent paused is not counted: pausing 20 s before
		// the end saves 20000.
		mPauseTimeRemaining = mStopTimeInFuture - SystemClock.elapsedRealtime();
		mPaused = true;
	}

	public final void resume() {
		if (!mPaused) {
			return;
		}
		mPaused = false;
		// Moving the deadline by the saved remainder gives back exactly the time that was left
		// when paused.
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mPauseTimeRemaining;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_RUN));
	}

	/**
	 * @param millisUntilFinished 剩余毫秒数
	 * @param percent             已用时间占总时长的百分比（0-100）
	 */
	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mPaused) {
				return;
			}
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				onFinish();
			} else if (millisLeft < mCountdownInterval) {
				// 不足一个间隔时，直接等到结束
				sendMessageDelayed(obtainMessage(MSG_RUN), millisLeft);
			} else {
				long lastTickStart = SystemClock.elapsedRealtime();
				// The percent is computed in long before the cast: with a total of 60000 and 45000
				// left, 100 * 15000 / 60000 = 25.
				onTick(millisLeft, (int) (100 * (mMillisInFuture - millisLeft) / mMillisInFuture));
				// 扣除 onTick 自身耗时；若 onTick 超过一个间隔，跳到下一个间隔
				long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
				// For example, with an interval of 1000 and an onTick that took 2500 ms, delay
				// starts at -1500, becomes -500 and then 500.
				while (delay < 0) {
					delay += mCountdownInterval;
				}
				sendMessageDelayed(obtainMessage(MSG_RUN), delay);
			}
		}
	};
}
