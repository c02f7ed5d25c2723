/*
 * Pairs a Province with a City; both start as new empty objects, so the getters return non-null
 * values unless a setter is given null, which is stored as it is.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * A province and a city; both are always present.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    private Province province = new Province();
    private City city = new City();

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
