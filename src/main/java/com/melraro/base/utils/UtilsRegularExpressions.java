/*
 * Checks strings against fixed regular expressions for phone numbers, ID numbers and email
 * addresses, and builds and parses "@name " mention text. Each validator compiles its pattern on
 * every call and uses matches(), so the whole string must fit, not just part of it. setUserName
 * and getUserName undo each other on plain names. getStringMatchesChatAt finds the mentions that
 * setUserName produces and returns their text and positions. The class keeps no state beyond its
 * constant patterns.
 */
package com.melraro.base.utils;

import android.text.TextUtils;

import com.melraro.base.model.MatcherGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsRegularExpressions {
    /**
     * A three-digit prefix plus eight digits, so a match is exactly 11 digits; 13812345678 passes,
     * and 12812345678 fails at the prefix.
     */
    private static final String REGULAR_EXPRESSIONS_PHONE_NUMBER = "(13\\d|147|15[0-35-9]|18[05-9]|17[07-8])\\d{8}";//手机号码正则表达式
    /**
     * Either 14 digits plus one letter or digit (15 characters) or 17 digits plus one (18
     * characters); 16 or 17 characters never match.
     */
    private static final String REGULAR_EXPRESSIONS_ID_NUMBER = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";//身份证号码正则表达式
    private static final String REGULAR_EXPRESSIONS_EMAIL = "[a-zA-Z0-9]+([_.-][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_.-][a-zA-Z0-9]+)*(\\.[a-zA-Z]{2,})";//邮箱正则表达式
    /**
     * A single-character class: with matches(), only a one-character string from the listed CJK
     * range, a whitespace character or '|' passes.
     */
    private static final String REGULAR_EXPRESSIONS_IS_AT= "[\u4e00-\u9fa5|\\s]";//@正则表达式
    /**
     * An '@', one or more non-space characters, then exactly one whitespace character, so a
     * mention at the very end of the text with no space after it is not found.
     */
    private static final String REGULAR_EXPRESSIONS_CHAT_AT = "@[\\S]+[\\s]";//@正则表达式
    /**
     * format() strips every '@', '/' and whitespace character.
     */
    private static String REGULAR_EXPRESSIONS_SPECIAL_CHARACTERS = "[@/\\s]";//特殊字符正则表达式

    /**
     * 验证身份证号
     *
     * @param idNumber 身份证号
     */
    public boolean validationIdNumber(String idNumber) {
        Pattern idNumPattern = Pattern.compile(REGULAR_EXPRESSIONS_ID_NUMBER);
        Matcher idNumMatcher = idNumPattern.matcher(idNumber);
        return idNumMatcher.matches();

    }

    /**
     * 验证邮箱
     *
     * @param email 邮箱
     */
    public boolean validationEmail(String email) {
        Pattern idNumPattern = Pattern.compile(REGULAR_EXPRESSIONS_EMAIL);
        Matcher idNumMatcher = idNumPattern.matcher(email);
        return idNumMatcher.matches();

    }

    /**
     * 验证手机号码
     *
     * @param phoneNumber 手机号码
     */
    public boolean validationPhoneNumber(String phoneNumber) {
        Pattern idNumPattern = Pattern.compile(REGULAR_EXPRESSIONS_PHONE_NUMBER);
        Matcher idNumMatcher = idNumPattern.matcher(phoneNumber);
        return idNumMatcher.matches();

    }

    /**
     * 判断输入内容是否为单个中文或空白字符，为空时返回true
     *
     * @param string 输入框输入的内容
     */
    public boolean validationIsAt(String string) {
        // Null and "" both count as valid, while any string longer than one character fails
        // because the pattern covers a single character.
        if (TextUtils.isEmpty(string)) {
            return true;
        } else {
            Pattern idNumPattern = Pattern.compile(REGULAR_EXPRESSIONS_IS_AT);
            Matcher idNumMatcher = idNumPattern.matcher(string);
            return idNumMatcher.matches();
        }
    }

    public String format(String string) {
        if (!TextUtils.isEmpty(string)) {
            // Example: "@ab c" becomes "abc".
            String result = string.replaceAll(REGULAR_EXPRESSIONS_SPECIAL_CHARACTERS, "");
            return result;
        } else {
            return string;
        }
    }


    public String setUserName(String userName, boolean isAddAt) {
        if (!TextUtils.isEmpty(userName)) {
            userName = userName + " ";
            if (isAddAt) {
                userName = "@" + userName;
            }
            return userName;
        } else {
            return "";
        }
    }

    public String getUserName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            userName = userName.replace("@", "");
            userName = userName.replace(" ", "");
            return userName;
        } else {
            return "";
        }
    }

    public List<MatcherGroup> getStringMatchesChatAt(String text) {
        String string;
        int indexStart;
        int indexEnd;
        List<MatcherGroup> matcherGroups = new ArrayList<MatcherGroup>();
        if (!TextUtils.isEmpty(text)) {
            Pattern idNumPattern = Pattern.compile(REGULAR_EXPRESSIONS_CHAT_AT);
            Matcher idNumMatcher = idNumPattern.matcher(text);
            // Each find() resumes after the previous match; for "hi @amy there" one group "@amy "
            // is recorded with start 3 and exclusive end 8.
            while (idNumMatcher.find()) {
                // Each catch falls back to "" or -1, which would show up as a group with no text
                // or no position.
                try {
                    string = idNumMatcher.group();
                } catch (Exception e) {
                    string = "";
                }
                try {
                    indexStart = idNumMatcher.start();
                } catch (Exception e) {
                    indexStart = -1;
                }
                try {
                    indexEnd = idNumMatcher.end();
                } catch (Exception e) {
                    indexEnd = -1;
                }
                MatcherGroup matcherGroup = new MatcherGroup();
                matcherGroup.setString(string);
                matcherGroup.setIndexStart(indexStart);
                matcherGroup.setIndexEnd(indexEnd);
                matcherGroups.add(matcherGroup);
            }
            return matcherGroups;
        } else {
            return matcherGroups;
        }
    }

}
