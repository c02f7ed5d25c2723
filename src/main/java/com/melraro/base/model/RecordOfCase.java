package com.melraro.base.model;

/**
 * One record (course entry) of a case.
 */
public class RecordOfCase {
    public int record_id;
    public int case_id;
    public int cat_id;
    public int user_id;
    public int is_delete;
    public String time;
    public String created_time;
    public String catname;
}
