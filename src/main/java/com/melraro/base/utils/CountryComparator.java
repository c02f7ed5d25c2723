package com.melraro.base.utils;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders COUNTRY rows by the pinyin of their Chinese name (zh_title).
 */
public class CountryComparator implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        return PingYinUtil.getPingYin(lhs.get("zh_title")).compareTo(PingYinUtil.getPingYin(rhs.get("zh_title")));
    }
}
