/*
 * Stand-in for the Alipay payment task (billing can't be had here). pay() always answers unpaid:
 * resultStatus 4000 (payment failed) with nothing in result. Only a test's own call to
 * answerForTest may set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "4000";

    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the form "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        // Answers at once and shows nothing, unlike Alipay's PayTask, which opens the payment flow
        // and blocks until it ends.
        String status = answer;
        String memo = UNPAID.equals(status) ? "未支付：本机没有支付宝" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /**
     * For tests only: the result status that pay() answers from now on (null restores unpaid).
     */
    public static void answerForTest(String resultStatus) {
        answer = resultStatus == null ? UNPAID : resultStatus;
    }
}
