/*
 * Typed wrapper over the private preferences file "ZBZFILE". Each put opens an editor and commits
 * at once, blocking until the write is done, so a later get on any instance sees the value.
 */
package com.fenlevex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
	private SharedPreferences share;

	public SharePreferenceUtil(Context context) {
		share = context.getSharedPreferences("ZBZFILE",
				Context.MODE_PRIVATE);
	}

	public void putString(String optName, String value) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString(optName, value);
		editor.commit();
	}

	/**
	 * Missing keys read as "", false or 0, never null, so callers test for emptiness rather than
	 * null.
	 */
	public String getString(String optName) {
		return share.getString(optName, "");
	}

	public void putBoolean(String optName, boolean value) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(optName, value);
		editor.commit();
	}

	public boolean getBoolean(String optName) {
		return share.getBoolean(optName, false);
	}

	public void putInt(String optName, int value) {
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(optName, value);
		editor.commit();
	}

	public int getInt(String optName) {
		return share.getInt(optName, 0);
	}
}
