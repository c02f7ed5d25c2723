/*
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), which no registry serves.
 * Billing is not rebuilt here: every payment answers unpaid (resultStatus 4000) and charges
 * nothing; only a test's own call to setAnswer gives another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The SDK's "order not paid" status. */
    public static final String UNPAID = "4000";
    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's form resultStatus={..};memo={..};result={..}. */
    public String pay(String payInfo) {
        return "resultStatus={" + answer + "};memo={" + (UNPAID.equals(answer) ? "not paid" : "") + "};result={}";
    }

    /** For tests only: the status the next payments answer with. */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }
}
