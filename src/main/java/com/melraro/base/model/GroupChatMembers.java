/*
 * Keeps one member's user_id, name, ico, utype, identify and remark as strings that stay null
 * until set; nothing here checks or derives any of them.
 */
package com.melraro.base.model;

/**
 * A member of a group chat as listed by the group members screen.
 */
public class GroupChatMembers {

    /**
     * equals and hashCode come from Object, so two members with the same user_id still count as
     * different in sets and maps.
     */
    private String user_id;
    private String name;
    private String ico;
    private String utype;
    private String identify;
    /**
     * Stored apart from name, and this class does not choose which of the two to show.
     */
    private String remark;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
