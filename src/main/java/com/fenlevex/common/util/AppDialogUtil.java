/*
 * Static helpers that wrap ProgressDialog and Toast. Each returns or shows a new object, and they
 * keep no state of their own.
 */
package com.fenlevex.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 等待框与提示
 */
public class AppDialogUtil {

	/**
	 * 显示等待框，可按返回键取消
	 */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Touches outside the box do not close it; the back key still cancels it, because the
		// dialog stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示等待框，不可取消（题库更新等不能中断的操作）
	 */
	public static ProgressDialog showProgressDialog1(Context context, String message) {
		ProgressDialog dialog = showProgressDialog(context, message);
		// Made non-cancelable after it is already on screen, because the helper above shows it
		// before returning.
		dialog.setCancelable(false);
		return dialog;
	}

	public static void toastString(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 以图片形式提示，例如收藏成功、剔除成功
	 */
	public static void toastImage(Context context, int drawableRes) {
		// The toast's whole view is this one image, with no text.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(drawableRes);
		Toast toast = new Toast(context);
		toast.setView(imageView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
