/*
 * Holds the two fields that getValue pulls out of the SDK's raw "key={value};..." text, or leaves
 * both null when that text is empty.
 */
package com.fenlevex.alipay;

import android.text.TextUtils;

/**
 * Result of the Alipay SDK's PayTask.pay: "resultStatus={9000};memo={...};result={...}".
 * resultStatus 9000 is paid, 8000 is still being confirmed, anything else failed.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private String getValue(String rawResult, String key) {
		String prefix = key + "={";
		// Matching ";" plus the key, rather than the bare key, keeps a key from matching inside a
		// longer one; when indexOf gives -1, start becomes 0 and the check below returns null. For
		// example, with "resultStatus={9000};memo={};result={ok}" and key "result", start lands
		// after ";", moves past "result={", and there is no "};" after it, so the last "}" ends
		// the value and the result is "ok".
		int start = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix) + 1;
		if (start == 0 && !rawResult.startsWith(prefix)) {
			return null;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		return end < start ? null : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
