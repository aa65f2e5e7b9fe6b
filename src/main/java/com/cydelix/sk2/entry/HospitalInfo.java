/*
 * Serializable search result with id and hospital_name, so it can be passed as an Intent or Bundle
 * extra; its accessor names keep the underscore.
 */
package com.cydelix.sk2.entry;

import java.io.Serializable;

/**
 * A hospital found by a search.
 */
public class HospitalInfo implements Serializable {

    private int id;
    private String hospital_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

}
