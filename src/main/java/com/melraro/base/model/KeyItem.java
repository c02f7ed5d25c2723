package com.melraro.base.model;

/**
 * A field key of a case record and its place in the record's order.
 */
public class KeyItem {
    public String key;
    public Integer sort;
}
