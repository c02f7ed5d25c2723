/*
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), which no registry serves.
 * Billing is not rebuilt here: every payment answers unpaid (resultStatus 4000) and charges
 * nothing.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The SDK's "order not paid" status. */
    public static final String UNPAID = "4000";

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's form resultStatus={..};memo={..};result={..}. */
    public String pay(String payInfo) {
        return "resultStatus={" + UNPAID + "};memo={not paid};result={}";
    }
}
