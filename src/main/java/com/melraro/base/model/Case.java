/*
 * Carries a case's id, title and creation time as text; all three start null and change only
 * through the setters.
 */
package com.melraro.base.model;

/**
 * A case in the old case list.
 */
public class Case {

    private String id;
    private String title;
    /**
     * Kept as a string, so no date parsing or format check happens here.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
