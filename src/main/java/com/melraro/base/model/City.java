/*
 * Pairs a city code with its title and is Serializable, so it can be serialized inside a Location.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * A city: code and title.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
