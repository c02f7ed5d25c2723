/*
 * Holds one case record in memory as plain fields with getters and setters and no logic of its
 * own. DaoCaseDao builds it from a query row through the full constructor or the setters, and
 * reads the getters when binding inserts and updates. A null id marks a record not yet stored;
 * after an insert the DAO writes the generated row id back through setId.
 */
package com.melraro.greenrobot.dao;

/**
 * A patient case as listed by the case picker, one row per case id.
 * Entity mapped to table DAO_CASE by DaoCaseDao.
 */
public class DaoCase {

    /**
     * Primary key; stays null until the record is inserted, after which it holds the SQLite row
     * id.
     */
    private Long id;
    private String caseId;
    private String userId;
    private String userName;
    private String caseName;
    private String gender;
    /**
     * Kept as text exactly as given; nothing here derives it from birthday, so the two can
     * disagree.
     */
    private String age;
    /**
     * Stored by the DAO as epoch milliseconds. The setter keeps the caller's Date object itself,
     * so mutating that object later changes this entity too.
     */
    private java.util.Date birthday;
    private java.util.Date created_time;

    public DaoCase() {
    }

    public DaoCase(Long id) {
        this.id = id;
    }

    public DaoCase(Long id, String caseId, String userId, String userName, String caseName, String gender, String age, java.util.Date birthday, java.util.Date created_time) {
        this.id = id;
        this.caseId = caseId;
        this.userId = userId;
        this.userName = userName;
        this.caseName = caseName;
        this.gender = gender;
        this.age = age;
        this.birthday = birthday;
        this.created_time = created_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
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

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public java.util.Date getCreated_time() {
        return created_time;
    }

    public void setCreated_time(java.util.Date created_time) {
        this.created_time = created_time;
    }
}
