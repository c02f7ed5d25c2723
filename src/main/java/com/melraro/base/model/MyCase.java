/*
 * Holds a case's id, user_id, name, title, gender, age and creation time, all as strings with no
 * checks or parsing.
 */
package com.melraro.base.model;

/**
 * A case of a patient.
 */
public class MyCase {

    private String case_id;
    private String user_id;
    private String name;
    private String title;
    private String gender;
    /**
     * Age is text, so a text sort or comparison puts "10" before "9".
     */
    private String age;
    /**
     * A string, so its format is whatever the setter receives.
     */
    private String created_time;

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
