/*
 * Bundles the logged-in doctor's profile: ids, verification state, service switches and prices for
 * talk, tel and plus, a start and end time, and four nested objects for hospital, Poffice, office
 * and rank. Every scalar is a String and none is parsed here, so prices, units and times reach
 * callers as text. Because the class is Serializable, each nested type must be Serializable too,
 * or serializing a DoctorInfo fails at runtime with NotSerializableException.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * The doctor part of the logged-in user.
 */
public class DoctorInfo implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String doctorId;
    private String userId;
    private String createdTime;
    private String isVerified;
    private String goodat;
    /**
     * Kept as text; nothing here parses it as a number.
     */
    private String income_per;
    private String is_plus_sign;
    /**
     * The service switches are Strings, so an unset switch is null, not false.
     */
    private String talk_enable;
    private String tel_enable;
    /**
     * The plus service comes as a title here plus a separate plus_price_id; they are set
     * independently, and nothing checks that the title matches the id.
     */
    private String talk_price_title;
    private String tel_price_title;
    private String plus_price_title;
    private String plus_price_id;
    private String order_by;
    private String verified_time;
    /**
     * The start and end are separate strings, and nothing checks that the start comes before the
     * end.
     */
    private String startTime;
    private String endTime;
    /**
     * Tel and talk prices appear twice, as the *_price_title strings above and as these price,
     * price id and unit triples; each setter updates one field alone, so keeping both forms in
     * step is up to the caller.
     */
    private String telPrice;
    private String telPriceId;
    private String telUnit;
    private String talkPrice;
    private String talkPriceId;
    private String talkUnit;
    private String is_volunteer;
    /**
     * The nested objects start null, unlike Location's pre-filled province and city, so a chain
     * such as getHospital().getLocation() needs a null check first.
     */
    private Hospital hospital;
    private Poffice poffice;
    private Office office;
    private Rank rank;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    public String getIncome_per() {
        return income_per;
    }

    public void setIncome_per(String income_per) {
        this.income_per = income_per;
    }

    public String getIs_plus_sign() {
        return is_plus_sign;
    }

    public void setIs_plus_sign(String is_plus_sign) {
        this.is_plus_sign = is_plus_sign;
    }

    public String getTalk_enable() {
        return talk_enable;
    }

    public void setTalk_enable(String talk_enable) {
        this.talk_enable = talk_enable;
    }

    public String getTel_enable() {
        return tel_enable;
    }

    public void setTel_enable(String tel_enable) {
        this.tel_enable = tel_enable;
    }

    public String getTalk_price_title() {
        return talk_price_title;
    }

    public void setTalk_price_title(String talk_price_title) {
        this.talk_price_title = talk_price_title;
    }

    public String getTel_price_title() {
        return tel_price_title;
    }

    public void setTel_price_title(String tel_price_title) {
        this.tel_price_title = tel_price_title;
    }

    public String getPlus_price_title() {
        return plus_price_title;
    }

    public void setPlus_price_title(String plus_price_title) {
        this.plus_price_title = plus_price_title;
    }

    public String getPlus_price_id() {
        return plus_price_id;
    }

    public void setPlus_price_id(String plus_price_id) {
        this.plus_price_id = plus_price_id;
    }

    public String getOrder_by() {
        return order_by;
    }

    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }

    public String getVerified_time() {
        return verified_time;
    }

    public void setVerified_time(String verified_time) {
        this.verified_time = verified_time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTelPrice() {
        return telPrice;
    }

    public void setTelPrice(String telPrice) {
        this.telPrice = telPrice;
    }

    public String getTelPriceId() {
        return telPriceId;
    }

    public void setTelPriceId(String telPriceId) {
        this.telPriceId = telPriceId;
    }

    public String getTelUnit() {
        return telUnit;
    }

    public void setTelUnit(String telUnit) {
        this.telUnit = telUnit;
    }

    public String getTalkPrice() {
        return talkPrice;
    }

    public void setTalkPrice(String talkPrice) {
        this.talkPrice = talkPrice;
    }

    public String getTalkPriceId() {
        return talkPriceId;
    }

    public void setTalkPriceId(String talkPriceId) {
        this.talkPriceId = talkPriceId;
    }

    public String getTalkUnit() {
        return talkUnit;
    }

    public void setTalkUnit(String talkUnit) {
        this.talkUnit = talkUnit;
    }

    public String getIs_volunteer() {
        return is_volunteer;
    }

    public void setIs_volunteer(String is_volunteer) {
        this.is_volunteer = is_volunteer;
    }

    public Hospital getHospital() {
        return hospital;
    }

    /**
     * Stores the given Hospital by reference, so later changes to that object show through this
     * DoctorInfo.
     */
    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public Poffice getPoffice() {
        return poffice;
    }

    public void setPoffice(Poffice poffice) {
        this.poffice = poffice;
    }

    public Office getOffice() {
        return office;
    }

    public void setOffice(Office office) {
        this.office = office;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }
}
