/*
 * Keeps a single lazily created stack of activities. Pages add themselves when created and remove
 * themselves when destroyed. The finish methods take a page off the stack before calling finish,
 * and AppExit finishes pages from the top until the stack is empty.
 */
package com.fenlevex.common.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用内的 Activity 栈管理（单例）。ACT/ACTL 在 onCreate 时入栈，onDestroy 时出栈；
 * 栈顶就是当前显示的页面。
 */
public class ActivityManager {

	private static ActivityManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getAppManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 页面入栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 页面出栈（不结束页面），在页面销毁时调用
	 */
	public void removeActivity(Activity activity) {
		// Removes the first entry equal to activity; it does nothing if the page is not on the
		// stack.
		activityStack.remove(activity);
	}

	/**
	 * 结束当前页面（栈顶）
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/**
	 * 结束指定页面
	 */
	public void finishActivity(Activity activity) {
		// Removed first, so the page's own removeActivity call in onDestroy finds nothing left to
		// remove.
		activityStack.remove(activity);
		activity.finish();
	}

	/**
	 * 退出应用：关闭栈里的所有页面。后台的每日一练提醒服务不受影响。
	 */
	public void AppExit(Context context) {
		// The loop ends because each pass removes the top element before finishing it.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}
}
