/*
 * Gathers a contact's identity, region, hospital and doctor details as strings, plus one boolean,
 * all set one by one; none is parsed or checked, so number-like fields such as age, provinceId and
 * cityId stay text.
 */
package com.melraro.base.model;

/**
 * A contact as the address book and the doctor lists show it. price and tel_price hold ready
 * HTML text; isSelect marks the contact picked in a member picker.
 */
public class Contact {

    private String userId;
    private String userName;
    private String remark;
    private String image;
    private String age;
    private String userType;
    /**
     * Each region comes as a code and a title set by separate setters (provinceId with
     * province_title, cityId with city_title), so nothing keeps a code and its title in step.
     */
    private String provinceId;
    private String province_title;
    private String cityId;
    private String city_title;
    private String hospital;
    /**
     * A flag held as a String rather than a boolean, so callers compare text, and an unset value
     * is null.
     */
    private String isBuy;
    private String price;
    private String tel_price;
    private String description;
    /**
     * Like isBuy, these two flags are Strings, so an unset one reads as null rather than false.
     */
    private String is_verified;
    private String is_volunteer;
    private String rank;
    private String office;
    /**
     * A plain boolean, so it starts false, unlike the String fields, which start null.
     */
    private boolean isSelect;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getProvince_title() {
        return province_title;
    }

    public void setProvince_title(String province_title) {
        this.province_title = province_title;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity_title() {
        return city_title;
    }

    public void setCity_title(String city_title) {
        this.city_title = city_title;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTel_price() {
        return tel_price;
    }

    public void setTel_price(String tel_price) {
        this.tel_price = tel_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getIs_volunteer() {
        return is_volunteer;
    }

    public void setIs_volunteer(String is_volunteer) {
        this.is_volunteer = is_volunteer;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    /**
     * The getter is named getIsSelect rather than isSelect, so bean-style property readers derive
     * the property name isSelect from it.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
