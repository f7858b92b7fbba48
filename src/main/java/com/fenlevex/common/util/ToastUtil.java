/*
 * Shows a Toast with the given text for the short or long system duration, making a new toast on
 * each call.
 */
package com.fenlevex.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showShortMessage(Context act, String msg) {
		Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongMessage(Context act, String msg) {
		Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
	}
}
