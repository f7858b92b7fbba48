// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No Alipay client is installed, so
// pay() never pays: it answers the SDK's "user cancelled" result (resultStatus 6001), never 9000.
// Only a test's own Java code may change the answer, through setResultForTest; nothing in the app
// or the launcher calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};result={};memo={用户中途取消}";
    private static volatile String result = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Test-only: the string the next pay() calls answer; null restores the unpaid answer. */
    public static void setResultForTest(String testResult) {
        result = testResult == null ? UNPAID : testResult;
    }

    /**
     * Both arguments are ignored; the real SDK pays orderInfo.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return result;
    }
}
