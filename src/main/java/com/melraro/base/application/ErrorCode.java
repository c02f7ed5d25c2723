package com.melraro.base.application;

/**
 * The text shown for a failed request whose reply carries no message of its own.
 */
public class ErrorCode {

    public static String getErrorMsg(int code) {
        switch (code) {
            case 301000:
                return "登录已过期，请重新登录";
            case 150204:
                return "操作失败，请稍后再试";
            default:
                return "请求失败";
        }
    }
}
