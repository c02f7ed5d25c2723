/*
 * Holds one row of GROUP_MEMBERS as eleven nullable fields, all Strings except the Long key, which
 * GroupMembersDao reads from and writes to the database. The class only stores values: it does no
 * checking or conversion, so any empty or missing value passes through unchanged.
 */
package com.melraro.greenrobot.dao;

/**
 * A member of a group chat, as seen by the login user.
 * Entity mapped to table GROUP_MEMBERS by GroupMembersDao.
 */
public class GroupMembers {

    /**
     * Null until the entity is inserted; GroupMembersDao.updateKeyAfterInsert then stores the new
     * row id here.
     */
    private Long id;
    private String loginUserId;
    /**
     * The underscore name is kept in the getter, the setter and
     * GroupMembersDao.Properties.Group_id, so a rename has to touch all of them.
     */
    private String group_id;
    private String userId;
    private String userName;
    private String userNamePinyin;
    private String showName;
    private String userHead;
    /**
     * The accessors are getUType and setUType; the DAO calls them by those names.
     */
    private String uType;
    private String isAssistant;
    private String remark;

    public GroupMembers() {
    }

    public GroupMembers(Long id) {
        this.id = id;
    }

    /**
     * GroupMembersDao.readEntity fills this constructor by position. Ten of the parameters are
     * Strings, so reordering them would compile but would scramble fields such as userName and
     * showName.
     */
    public GroupMembers(Long id, String loginUserId, String group_id, String userId, String userName, String userNamePinyin, String showName, String userHead, String uType, String isAssistant, String remark) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.group_id = group_id;
        this.userId = userId;
        this.userName = userName;
        this.userNamePinyin = userNamePinyin;
        this.showName = showName;
        this.userHead = userHead;
        this.uType = uType;
        this.isAssistant = isAssistant;
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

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

    public String getUserNamePinyin() {
        return userNamePinyin;
    }

    public void setUserNamePinyin(String userNamePinyin) {
        this.userNamePinyin = userNamePinyin;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getUType() {
        return uType;
    }

    public void setUType(String uType) {
        this.uType = uType;
    }

    public String getIsAssistant() {
        return isAssistant;
    }

    public void setIsAssistant(String isAssistant) {
        this.isAssistant = isAssistant;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
