/*
 * Holds one DAO_USER_INFO row as a mutable object: a nullable Long local key plus eighteen text
 * fields. Every field is a String, including those named as dates, ids and amounts, and nothing
 * here parses or validates them. DaoUserInfoDao builds instances through the all-argument
 * constructor and writes them back through the getters. Callers can also fill an instance through
 * the setters before inserting it.
 */
package com.melraro.greenrobot.dao;

/**
 * The logged-in user's profile as the server sent it, one row per user id.
 * Entity mapped to table DAO_USER_INFO by DaoUserInfoDao.
 */
public class DaoUserInfo {

    /**
     * This stays null until insertion. Then DaoUserInfoDao.updateKeyAfterInsert stores the SQLite
     * rowid here, so a null id means the database chooses the key.
     */
    private Long id;
    /**
     * This is a separate column from id, and the table puts no UNIQUE constraint on it. Two rows
     * can therefore carry the same userId.
     */
    private String userId;
    private String userName;
    private String userNameNickname;
    private String userNamePinyin;
    private String telePhone;
    private String userHead;
    private String gender;
    private String birthday;
    private String userType;
    private String provinceId;
    private String provinceTitle;
    private String cityId;
    private String cityTitle;
    private String address;
    /**
     * Flag-like values are kept as raw text, so callers decide how to interpret them.
     */
    private String dme_enable;
    private String group_invater_vip;
    /**
     * Amounts are stored as TEXT, so SQL ordering compares characters rather than numbers. For
     * example, "10" sorts before "9".
     */
    private String balance_fund;
    private String frozen_fund;

    /**
     * This creates an empty object whose fields are all null, for callers that fill it through the
     * setters.
     */
    public DaoUserInfo() {
    }

    /**
     * This creates an object that carries only a key and leaves every other field null.
     */
    public DaoUserInfo(Long id) {
        this.id = id;
    }

    /**
     * The parameter order must match the column order that DaoUserInfoDao.readEntity passes, 0
     * through 18. Because eighteen parameters share the String type, swapping two of them still
     * compiles but stores values in the wrong fields.
     */
    public DaoUserInfo(Long id, String userId, String userName, String userNameNickname, String userNamePinyin, String telePhone, String userHead, String gender, String birthday, String userType, String provinceId, String provinceTitle, String cityId, String cityTitle, String address, String dme_enable, String group_invater_vip, String balance_fund, String frozen_fund) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.userNameNickname = userNameNickname;
        this.userNamePinyin = userNamePinyin;
        this.telePhone = telePhone;
        this.userHead = userHead;
        this.gender = gender;
        this.birthday = birthday;
        this.userType = userType;
        this.provinceId = provinceId;
        this.provinceTitle = provinceTitle;
        this.cityId = cityId;
        this.cityTitle = cityTitle;
        this.address = address;
        this.dme_enable = dme_enable;
        this.group_invater_vip = group_invater_vip;
        this.balance_fund = balance_fund;
        this.frozen_fund = frozen_fund;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing the key makes a later update target whichever row has the new _id.
     */
    public void setId(Long id) {
        this.id = id;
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

    public String getUserNameNickname() {
        return userNameNickname;
    }

    public void setUserNameNickname(String userNameNickname) {
        this.userNameNickname = userNameNickname;
    }

    public String getUserNamePinyin() {
        return userNamePinyin;
    }

    public void setUserNamePinyin(String userNamePinyin) {
        this.userNamePinyin = userNamePinyin;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The birthday is kept as text whose format nothing checks.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceTitle() {
        return provinceTitle;
    }

    public void setProvinceTitle(String provinceTitle) {
        this.provinceTitle = provinceTitle;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityTitle() {
        return cityTitle;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDme_enable() {
        return dme_enable;
    }

    public void setDme_enable(String dme_enable) {
        this.dme_enable = dme_enable;
    }

    public String getGroup_invater_vip() {
        return group_invater_vip;
    }

    public void setGroup_invater_vip(String group_invater_vip) {
        this.group_invater_vip = group_invater_vip;
    }

    /**
     * A null balance is saved as SQL NULL, not as zero.
     */
    public String getBalance_fund() {
        return balance_fund;
    }

    public void setBalance_fund(String balance_fund) {
        this.balance_fund = balance_fund;
    }

    public String getFrozen_fund() {
        return frozen_fund;
    }

    public void setFrozen_fund(String frozen_fund) {
        this.frozen_fund = frozen_fund;
    }
}
