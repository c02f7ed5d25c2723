/*
 * Serializable bean holding one GroupChatApply record as fourteen String fields with plain getters
 * and setters. No value is parsed, checked or defaulted, so each stays null until its setter runs.
 */
package com.melraro.base.model;

import java.io.Serializable;

public class GroupChatApply implements Serializable{
    /**
     * Java serialization compares this id with the one stored in a stream. Keeping it at 1 lets
     * earlier serialized instances load after compatible field changes; changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String province_title;
    /**
     * Flag-like values such as is_verified and deal_status are raw text like every other field.
     * Nothing here maps them to booleans or codes, so callers must compare strings.
     */
    private String is_verified;
    private String office_title;
    private String id;
    private String content;
    private String city_title;
    private String rank_title;
    private String realname;
    private String deal_status;
    private String hospital_title;
    /**
     * id and user_id are separate values, and no link between them is enforced.
     */
    private String user_id;
    private String head;
    private String utype;
    private String poffice_title;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(String deal_status) {
        this.deal_status = deal_status;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCity_title() {
        return city_title;
    }

    public void setCity_title(String city_title) {
        this.city_title = city_title;
    }

    public String getProvince_title() {
        return province_title;
    }

    public void setProvince_title(String province_title) {
        this.province_title = province_title;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getHospital_title() {
        return hospital_title;
    }

    public void setHospital_title(String hospital_title) {
        this.hospital_title = hospital_title;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getRank_title() {
        return rank_title;
    }

    public void setRank_title(String rank_title) {
        this.rank_title = rank_title;
    }

    public String getPoffice_title() {
        return poffice_title;
    }

    public void setPoffice_title(String poffice_title) {
        this.poffice_title = poffice_title;
    }

    public String getOffice_title() {
        return office_title;
    }

    public void setOffice_title(String office_title) {
        this.office_title = office_title;
    }

    /**
     * Static accessor that returns the serialization constant. It reads no instance state, and
     * static methods are not treated as bean properties of an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
