/*
 * Converts text to lowercase pinyin without tones, one char at a time, through toPinyin, which
 * both public methods share along with the one FORMAT set up in the static block; a char with no
 * reading is copied as it is.
 */
package com.melraro.base.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese names (pinyin4j): characters that are not Chinese stay as they are.
 */
public class PingYinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * The whole pinyin: "王小明" gives "wangxiaoming".
     */
    public static String getPingYin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String[] pinyin = toPinyin(c);
                // For a character with several readings only the first is used, so a name holding
                // such a character may come out with a reading other than the intended one.
                sb.append(pinyin != null ? pinyin[0] : String.valueOf(c));
            }
        }
        return sb.toString();
    }

    /**
     * The first letter of each character's pinyin, in capitals: "王小明" gives "WXM".
     */
    public static String converterToFirstSpell(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String[] pinyin = toPinyin(c);
                sb.append(pinyin != null ? pinyin[0].charAt(0) : c);
            }
        }
        // The whole result is upper-cased, not only the pinyin letters: "王a1" gives "WA1".
        return sb.toString().toUpperCase();
    }

    private static String[] toPinyin(char c) {
        // Chars below 0x80 (ASCII letters, digits, spaces) skip pinyin4j and are kept by the
        // caller.
        if (c < 0x80) {
            return null;
        }
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // pinyin4j gives null for a char that is not Chinese; an empty array is treated the
            // same, so callers only check for null.
            return pinyin != null && pinyin.length > 0 ? pinyin : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
