/*
 * Carries group fields (group_id, title, logo, type, is_dissolved) and invitation fields
 * (invite_id, inviter, inviter_content, inviter_time) side by side in one object, so a single list
 * can hold both kinds of row. Nothing here marks which kind a row is, so readers must check which
 * fields are filled; the rest stay null. A boolean first flag is set only by callers.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * A group of the user, or an invitation to one.
 */
public class GroupChatMyList implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String group_id;
    private String invite_id;
    private String inviter;
    private String inviter_content;
    /**
     * inviter_time and created_time are separate strings, and neither is parsed or compared here.
     */
    private String inviter_time;
    /**
     * A String flag, so an unset value is null rather than false.
     */
    private String is_dissolved;
    private String logo;
    private String realname;
    private String title;
    private String type;
    private String user_id;
    private String created_time;
    /**
     * Starts false and is never computed here, for example from a row's position; callers must set
     * it themselves.
     */
    private boolean first;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getInviter_content() {
        return inviter_content;
    }

    public void setInviter_content(String inviter_content) {
        this.inviter_content = inviter_content;
    }

    public String getInviter_time() {
        return inviter_time;
    }

    public void setInviter_time(String inviter_time) {
        this.inviter_time = inviter_time;
    }

    public String getIs_dissolved() {
        return is_dissolved;
    }

    public void setIs_dissolved(String is_dissolved) {
        this.is_dissolved = is_dissolved;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
