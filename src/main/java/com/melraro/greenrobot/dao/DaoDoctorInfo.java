/*
 * Holds one doctor profile record in memory as plain fields with getters and setters and no logic.
 * The fields cover identifiers and display titles for hospital, offices and rank, several flags,
 * and price, unit, enable and commission settings for three service groups. DaoDoctorInfoDao
 * builds it positionally through the full constructor or fills it through the setters, and reads
 * the getters when binding statements. A null id marks a record not yet stored; the DAO sets it
 * after insert.
 */
package com.melraro.greenrobot.dao;

/**
 * A doctor's profile and service settings, one row per user id.
 * Entity mapped to table DAO_DOCTOR_INFO by DaoDoctorInfoDao.
 */
public class DaoDoctorInfo {

    /**
     * Primary key; null until inserted, then the SQLite row id. It is the only field that is not
     * text.
     */
    private Long id;
    private String userId;
    private String doctorId;
    /**
     * Each id field here is paired with a title field, and the two are stored independently;
     * changing one does not update the other.
     */
    private String hospitalId;
    private String hospitalTitle;
    private String pofficeId;
    private String pofficeTitle;
    private String officeId;
    private String officeTitle;
    private String rankId;
    private String rankTitle;
    private String rankRemark;
    /**
     * Flags such as this are strings, not booleans. They are stored and returned exactly as set,
     * with no parsing, so callers must compare string values.
     */
    private String is_verified;
    /**
     * Start and end times are plain text, unlike the Date fields of DaoCase, so nothing converts
     * them to milliseconds on save or load.
     */
    private String start_time;
    private String end_time;
    /**
     * Prices are text, so the database orders them as strings: "10" sorts before "9". Any numeric
     * work needs parsing by the caller.
     */
    private String tel_price;
    /**
     * The tel_ and talk_ groups each carry a unit; the plus_ group has none.
     */
    private String tel_unit;
    private String tel_price_id;
    private String tel_price_title;
    private String talk_price;
    private String talk_unit;
    private String talk_price_id;
    private String talk_price_title;
    /**
     * Free text; the TEXT column declared for it in the schema sets no length limit.
     */
    private String description;
    private String is_volunteer;
    /**
     * The three enable flags are independent of the price fields; nothing here clears a price when
     * its flag changes.
     */
    private String talk_enable;
    private String tel_enable;
    private String plus_enable;
    private String plus_price_id;
    private String plus_price;
    private String plus_price_title;
    /**
     * Commissions are text like the prices and are not derived from them here.
     */
    private String plus_commission;
    private String talk_commission;
    private String tel_commission;
    /**
     * Last column, position 34. Adding a field means extending this class, the DAO's column list,
     * its bind indexes and its cursor offsets together.
     */
    private String is_lecturer;

    /**
     * Leaves every field null; the DAO's three-argument readEntity can then fill such an instance.
     */
    public DaoDoctorInfo() {
    }

    public DaoDoctorInfo(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the table's column order, which readEntity relies on when calling this.
     * Since 34 of the 35 are String, swapping two still compiles and silently stores each value in
     * the other's field.
     */
    public DaoDoctorInfo(Long id, String userId, String doctorId, String hospitalId, String hospitalTitle, String pofficeId, String pofficeTitle, String officeId, String officeTitle, String rankId, String rankTitle, String rankRemark, String is_verified, String start_time, String end_time, String tel_price, String tel_unit, String tel_price_id, String tel_price_title, String talk_price, String talk_unit, String talk_price_id, String talk_price_title, String description, String is_volunteer, String talk_enable, String tel_enable, String plus_enable, String plus_price_id, String plus_price, String plus_price_title, String plus_commission, String talk_commission, String tel_commission, String is_lecturer) {
        this.id = id;
        this.userId = userId;
        this.doctorId = doctorId;
        this.hospitalId = hospitalId;
        this.hospitalTitle = hospitalTitle;
        this.pofficeId = pofficeId;
        this.pofficeTitle = pofficeTitle;
        this.officeId = officeId;
        this.officeTitle = officeTitle;
        this.rankId = rankId;
        this.rankTitle = rankTitle;
        this.rankRemark = rankRemark;
        this.is_verified = is_verified;
        this.start_time = start_time;
        this.end_time = end_time;
        this.tel_price = tel_price;
        this.tel_unit = tel_unit;
        this.tel_price_id = tel_price_id;
        this.tel_price_title = tel_price_title;
        this.talk_price = talk_price;
        this.talk_unit = talk_unit;
        this.talk_price_id = talk_price_id;
        this.talk_price_title = talk_price_title;
        this.description = description;
        this.is_volunteer = is_volunteer;
        this.talk_enable = talk_enable;
        this.tel_enable = tel_enable;
        this.plus_enable = plus_enable;
        this.plus_price_id = plus_price_id;
        this.plus_price = plus_price;
        this.plus_price_title = plus_price_title;
        this.plus_commission = plus_commission;
        this.talk_commission = talk_commission;
        this.tel_commission = tel_commission;
        this.is_lecturer = is_lecturer;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalTitle() {
        return hospitalTitle;
    }

    public void setHospitalTitle(String hospitalTitle) {
        this.hospitalTitle = hospitalTitle;
    }

    public String getPofficeId() {
        return pofficeId;
    }

    public void setPofficeId(String pofficeId) {
        this.pofficeId = pofficeId;
    }

    public String getPofficeTitle() {
        return pofficeTitle;
    }

    public void setPofficeTitle(String pofficeTitle) {
        this.pofficeTitle = pofficeTitle;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public String getOfficeTitle() {
        return officeTitle;
    }

    public void setOfficeTitle(String officeTitle) {
        this.officeTitle = officeTitle;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public String getRankRemark() {
        return rankRemark;
    }

    public void setRankRemark(String rankRemark) {
        this.rankRemark = rankRemark;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTel_price() {
        return tel_price;
    }

    public void setTel_price(String tel_price) {
        this.tel_price = tel_price;
    }

    public String getTel_unit() {
        return tel_unit;
    }

    public void setTel_unit(String tel_unit) {
        this.tel_unit = tel_unit;
    }

    public String getTel_price_id() {
        return tel_price_id;
    }

    public void setTel_price_id(String tel_price_id) {
        this.tel_price_id = tel_price_id;
    }

    public String getTel_price_title() {
        return tel_price_title;
    }

    public void setTel_price_title(String tel_price_title) {
        this.tel_price_title = tel_price_title;
    }

    public String getTalk_price() {
        return talk_price;
    }

    public void setTalk_price(String talk_price) {
        this.talk_price = talk_price;
    }

    public String getTalk_unit() {
        return talk_unit;
    }

    public void setTalk_unit(String talk_unit) {
        this.talk_unit = talk_unit;
    }

    public String getTalk_price_id() {
        return talk_price_id;
    }

    public void setTalk_price_id(String talk_price_id) {
        this.talk_price_id = talk_price_id;
    }

    public String getTalk_price_title() {
        return talk_price_title;
    }

    public void setTalk_price_title(String talk_price_title) {
        this.talk_price_title = talk_price_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_volunteer() {
        return is_volunteer;
    }

    public void setIs_volunteer(String is_volunteer) {
        this.is_volunteer = is_volunteer;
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

    public String getPlus_enable() {
        return plus_enable;
    }

    public void setPlus_enable(String plus_enable) {
        this.plus_enable = plus_enable;
    }

    public String getPlus_price_id() {
        return plus_price_id;
    }

    public void setPlus_price_id(String plus_price_id) {
        this.plus_price_id = plus_price_id;
    }

    public String getPlus_price() {
        return plus_price;
    }

    public void setPlus_price(String plus_price) {
        this.plus_price = plus_price;
    }

    public String getPlus_price_title() {
        return plus_price_title;
    }

    public void setPlus_price_title(String plus_price_title) {
        this.plus_price_title = plus_price_title;
    }

    public String getPlus_commission() {
        return plus_commission;
    }

    public void setPlus_commission(String plus_commission) {
        this.plus_commission = plus_commission;
    }

    public String getTalk_commission() {
        return talk_commission;
    }

    public void setTalk_commission(String talk_commission) {
        this.talk_commission = talk_commission;
    }

    public String getTel_commission() {
        return tel_commission;
    }

    public void setTel_commission(String tel_commission) {
        this.tel_commission = tel_commission;
    }

    public String getIs_lecturer() {
        return is_lecturer;
    }

    public void setIs_lecturer(String is_lecturer) {
        this.is_lecturer = is_lecturer;
    }
}
