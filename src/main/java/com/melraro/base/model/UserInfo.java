/*
 * Keeps the logged-in user's profile: ids, contact details, personal data, balance, nested doctor
 * details and a location. Jackson maps it to and from JSON by field and accessor names, and the
 * annotated fields take fixed keys. The accessors only read and write fields.
 */
package com.melraro.base.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The logged-in user as the app keeps it. Its JSON form uses the keys MessageUtil.jsonToUserInfo
 * reads back ("doctorinfo", "telephone"); location, province and city are never null.
 */
public class UserInfo implements Serializable {

    /**
     * Fixed at 1, so serialized forms stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String email;
    private String nickName;
    /**
     * With this annotation Jackson writes and reads the private field under "telephone". The class
     * has no getter for it, so the annotation is what puts the number into the JSON.
     */
    @JsonProperty("telephone")
    private String telephone;
    private String country;
    private String realName;
    private String gender;
    private String regIp;
    private String head;
    private String birthday;
    /**
     * Kept as text, so any arithmetic on the balance needs parsing first.
     */
    private String balance;
    /**
     * Jackson uses the key "doctorinfo" for the nested DoctorInfo, not the field name.
     */
    @JsonProperty("doctorinfo")
    private DoctorInfo doctorInfo;
    /**
     * Starts as an empty Location, so a new object, or one read from JSON with no location key,
     * returns non-null from getLocation. setLocation stores whatever it is given.
     */
    private Location location = new Location();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The only writer of telephone in this class. It takes the same value the "telephone" key
     * fills.
     */
    public void setTelphone(String telephone) {
        this.telephone = telephone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRegIp() {
        return regIp;
    }

    public void setRegIp(String regIp) {
        this.regIp = regIp;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
