/*
 * Describes one menu entry by an int id, its label text and an int drawable id; both ints stay 0
 * until set.
 */
package com.melraro.base.model;

/**
 * One entry of the title-bar menu of the patient folder.
 */
public class DoctorCaseTitleRightListViewItem {

    private int id;
    private String string;
    /**
     * Holds a resource id, not the image itself, and it stays 0 if never set.
     */
    private int drawableId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
