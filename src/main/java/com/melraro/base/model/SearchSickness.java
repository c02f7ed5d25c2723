package com.melraro.base.model;

/**
 * A sickness name suggested while a case title is typed.
 */
public class SearchSickness {
    public String title;
}
