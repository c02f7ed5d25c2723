/*
 * Holds a found doctor's id, hospital name, image and user name as text, plus a select flag that
 * starts false and changes only through setSelect.
 */
package com.melraro.base.model;

/**
 * A doctor found by the doctor search.
 */
public class Doctor {

    private String doctorId;
    /**
     * A plain hospital string here, unlike DoctorInfo, which holds a Hospital object.
     */
    private String hospital;
    private String image;
    private String userName;
    private boolean select;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
