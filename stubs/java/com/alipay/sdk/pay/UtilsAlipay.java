/*
 * Part of the Alipay payment stand-in (com.alipay.sdk.pay, not in any served package): builds the
 * order string PayTask takes. No merchant key ships with the app and none is made, so sign gives a
 * digest of the order, not a signature: the stand-in PayTask takes it and answers unpaid.
 */
package com.alipay.sdk.pay;

import android.util.Base64;

import java.security.MessageDigest;

public class UtilsAlipay {

    /** The order: subject, body, total_fee, out_trade_no (the server's flow id), notify_url; "" without a flow id. */
    public static String getOrderInfo(String subject, String body, String price, String outTradeNo, String notifyUrl) {
        if (outTradeNo == null || outTradeNo.isEmpty()) {
            return "";
        }
        return "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
    }

    public static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
