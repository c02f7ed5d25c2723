/*
 * Holds one row of DOCTOR_CASE_PATIENT as plain fields, which DoctorCasePatientDao fills from a
 * cursor and copies into insert and update statements. Every field is an object type, so a NULL
 * column can be carried as null.
 */
package com.melraro.greenrobot.dao;

/**
 * A patient in the doctor's patient folder.
 * Entity mapped to table DOCTOR_CASE_PATIENT by DoctorCasePatientDao.
 */
public class DoctorCasePatient {

    /**
     * Stays null until the row is inserted; DoctorCasePatientDao.updateKeyAfterInsert then writes
     * the database row id back here.
     */
    private Long id;
    private String loginUserId;
    private String userId;
    private String userName;
    private String userNamePinyin;
    private String gender;
    /**
     * Persisted as its getTime millisecond value, so a value of 86400000 ms goes into the database
     * and comes back as the same instant.
     */
    private java.util.Date birthday;
    private String caseNumber;

    public DoctorCasePatient() {
    }

    public DoctorCasePatient(Long id) {
        this.id = id;
    }

    /**
     * The parameter order must match the order in which DoctorCasePatientDao.readEntity passes
     * column values. Most parameters are Strings, so swapping two of them would still compile but
     * would fill the wrong fields.
     */
    public DoctorCasePatient(Long id, String loginUserId, String userId, String userName, String userNamePinyin, String gender, java.util.Date birthday, String caseNumber) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.userId = userId;
        this.userName = userName;
        this.userNamePinyin = userNamePinyin;
        this.gender = gender;
        this.birthday = birthday;
        this.caseNumber = caseNumber;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }
}
