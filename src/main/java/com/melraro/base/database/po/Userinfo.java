/*
 * Holds one user's data as strings for the database layer, which reads the table name and
 * getFields. Values come in through the setters, one field at a time; user_id is the only field
 * with a getter here. getFields builds a new map on each call, so setter calls made after one map
 * was taken show only in the next one.
 */
package com.melraro.base.database.po;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the USERINFO table. getFields holds only the columns that are set.
 */
public class Userinfo extends BaseObject {

    private String user_id;
    private String email;
    private String nickname;
    private String telephone;
    private String country;
    private String head;
    private String realname;
    private String province;
    private String city;
    private String address;
    private String gender;
    private String utype;
    private String birthday;
    private String reg_ip;
    private String reg_time;
    private String hospital;
    private String poffice;
    private String office;
    private String rank;
    private String age;
    private String a;
    private String b;
    private String c;
    private String d;

    /**
     * Every field starts null, so getFields gives an empty map until a setter is called.
     */
    public Userinfo() {
    }

    @Override
    public String getTableName() {
        return "USERINFO";
    }

    @Override
    public Map<String, String> getFields() {
        // With only user_id set to "7" and realname set, the map holds exactly those two entries.
        Map<String, String> fields = new HashMap<String, String>();
        put(fields, "user_id", user_id);
        put(fields, "email", email);
        put(fields, "nickname", nickname);
        put(fields, "telephone", telephone);
        put(fields, "country", country);
        put(fields, "head", head);
        put(fields, "realname", realname);
        put(fields, "province", province);
        put(fields, "city", city);
        put(fields, "address", address);
        put(fields, "gender", gender);
        put(fields, "utype", utype);
        put(fields, "birthday", birthday);
        put(fields, "reg_ip", reg_ip);
        put(fields, "reg_time", reg_time);
        put(fields, "hospital", hospital);
        put(fields, "poffice", poffice);
        put(fields, "office", office);
        put(fields, "rank", rank);
        put(fields, "age", age);
        put(fields, "a", a);
        put(fields, "b", b);
        put(fields, "c", c);
        put(fields, "d", d);
        return fields;
    }

    /**
     * Only null is left out; any other value, even an empty one, is put in the map.
     */
    private static void put(Map<String, String> fields, String column, String value) {
        if (value != null) {
            fields.put(column, value);
        }
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setPoffice(String poffice) {
        this.poffice = poffice;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setD(String d) {
        this.d = d;
    }
}
