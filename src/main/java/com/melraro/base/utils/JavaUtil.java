package com.melraro.base.utils;

public class JavaUtil {

    /**
     * True for a text that holds more than blanks.
     */
    public static boolean notNullOrBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
