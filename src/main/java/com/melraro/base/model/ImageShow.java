package com.melraro.base.model;

import java.io.Serializable;

/**
 * An image shown in the image-reading screens: its URL and its position.
 */
public class ImageShow implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
