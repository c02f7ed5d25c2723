/*
 * Links a hospital id and name to a Location; being Serializable, it needs that Location, and the
 * Province and City inside it, to be Serializable too.
 */
package com.melraro.base.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A hospital with its location. The hospital's name is "title" in its JSON form.
 */
public class Hospital implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hospitalId;
    /**
     * Only this field is renamed in JSON; hospitalId and location keep their Java names as keys,
     * and renaming this Java field leaves the JSON key as title.
     */
    @JsonProperty("title")
    private String hospital;
    private Location location;

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
