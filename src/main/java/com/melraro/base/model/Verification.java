/*
 * Holds one pending friend request as text: the sender's id, name, picture and reason, each with a
 * plain getter and setter.
 */
package com.melraro.base.model;

/**
 * A friend request waiting for the user's answer.
 */
public class Verification {

    private String userId;
    private String userName;
    private String image;
    /**
     * The sender's free text, stored as given; it may be null when the request has none.
     */
    private String reason;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
