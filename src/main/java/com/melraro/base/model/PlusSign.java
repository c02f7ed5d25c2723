/*
 * Holds one plus-sign order as plain text: order id, doctor and patient names, remark, status,
 * note and three times. Each getter and setter only reads or writes its field, with no checks or
 * conversion.
 */
package com.melraro.base.model;

/**
 * A plus-sign (extra appointment) order.
 */
public class PlusSign {

    private String order_id;
    private String doctor_name;
    private String realname;
    private String remark;
    /**
     * Kept as raw text, and nothing here limits it to known values, so any comparison of states is
     * left to the code that reads it.
     */
    private String status;
    /**
     * The created, updated and visit times are unparsed strings, so sorting or formatting them is
     * up to the reader.
     */
    private String created_time;
    private String updated_time;
    private String visit_time;
    private String note;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
