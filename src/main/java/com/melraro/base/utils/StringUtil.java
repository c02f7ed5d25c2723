package com.melraro.base.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * True for a non-empty text that is not the word "null" a JSON reply may carry.
     */
    public static boolean checkStr(String str) {
        return !TextUtils.isEmpty(str) && !"null".equals(str);
    }

    /**
     * The text with every blank removed; null stays null.
     */
    public static String formatBlankSpace(String str) {
        return str == null ? null : str.replaceAll("\\s", "");
    }

    /**
     * The text without its leading and trailing blanks; null gives "".
     */
    public static String format(String str) {
        return str == null ? "" : str.trim();
    }

    public static boolean isNumber(String str) {
        return checkStr(str) && str.matches("\\d+");
    }

    /**
     * How often sub occurs in text.
     */
    public static int countString(String text, String sub) {
        int count = 0;
        if (isNotEmpty(text) && isNotEmpty(sub)) {
            int index = text.indexOf(sub);
            while (index >= 0) {
                count++;
                index = text.indexOf(sub, index + sub.length());
            }
        }
        return count;
    }

    /**
     * A comma-separated list, as arrayListToString writes it, back into its items.
     */
    public static ArrayList<String> stringToArrayList(String str) {
        ArrayList<String> list = new ArrayList<String>();
        if (isNotEmpty(str)) {
            for (String item : str.split(",")) {
                if (item.length() > 0) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static String arrayListToString(ArrayList<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }
}
