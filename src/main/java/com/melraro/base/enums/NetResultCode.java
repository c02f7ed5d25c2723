/*
 * Sorts server JSON responses into three result kinds. getCode and getMsg each read the first
 * non-null of two alternative keys and return "" when the object is null, neither key is set, or
 * reading throws. getType then classifies that code string. Each constant carries an int that
 * getValue exposes.
 */
package com.melraro.base.enums;

import android.text.TextUtils;

import com.renmetec.kuizhaoyi.utils.UtilsMy;

import org.json.JSONObject;

/**
 * @描述: 网络结果类型
 */
public enum NetResultCode {
    RESULT_UNKNOWN(-1),
    /**
     * Matching in getType is done on strings, not on these ints: RESULT_SUCCESS holds 1 but is
     * returned only for the strings in RESULT_SUCCESS_VALUES.
     */
    RESULT_SUCCESS(1),
    RESULT_HR_UNAUTHORIZED(49010);
    // key
    private static final String[] RESULT_CODES = {"code", "err_code"};
    private static final String[] RESULT_MSG_CODES = {"msg", "err_msg"};
    // value
    private static final String[] RESULT_SUCCESS_VALUES = new String[]{"005-00-01-00000", "10000"};
    private int type;

    NetResultCode(int type) {
        this.type = type;
    }

    public int getValue() {
        return this.type;
    }

    public static NetResultCode getType(String value) {
        if (!TextUtils.isEmpty(value)) {
            // For example, "10000" gives RESULT_SUCCESS, "49010" gives RESULT_HR_UNAUTHORIZED, and
            // "1", "" or null give RESULT_UNKNOWN.
            for (int i = 0; i < RESULT_SUCCESS_VALUES.length; i++) {
                if (value.equals(NetResultCode.RESULT_SUCCESS_VALUES[i])) {
                    return RESULT_SUCCESS;
                }
            }
            if (value.equals("49010")) {
                return RESULT_HR_UNAUTHORIZED;
            } else {
                return RESULT_UNKNOWN;
            }
        }
        return RESULT_UNKNOWN;
    }

    public static String getCode(JSONObject result) {
        if (result != null) {
            try {
                for (int i = 0; i < RESULT_CODES.length; i++) {
                    // Keys are tried in array order, so when both "code" and "err_code" are
                    // present, "code" wins. isNull is true both for a missing key and for a JSON
                    // null.
                    if (!result.isNull(RESULT_CODES[i]))
                        return UtilsMy.JSONGetString(result, RESULT_CODES[i], "");
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    public static String getMsg(JSONObject result) {
        if (result != null) {
            try {
                for (int i = 0; i < RESULT_MSG_CODES.length; i++) {

                    if (!result.isNull(RESULT_MSG_CODES[i]))
                        return UtilsMy.JSONGetString(result, RESULT_MSG_CODES[i], "");
                }

            } catch (Exception e) {
            }
        }
        return "";
    }
}
