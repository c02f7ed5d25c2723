package com.melraro.base.model;

/**
 * A province or city of the case location pickers.
 */
public class LocationM {
    public String code;
    public String title;
}
