/*
 * Holds one record's id and patient_id together with two further strings, a and b, all null until
 * set.
 */
package com.melraro.base.model;

/**
 * One reading record of a patient's images.
 */
public class ImageDisposeRecord {

    private String id;
    private String a;
    private String b;
    /**
     * Links the record to a patient only as text; no lookup happens here.
     */
    private String patient_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }
}
