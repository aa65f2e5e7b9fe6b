/*
 * Mutable holder of a version id string and a String array of rows; the array is stored and
 * returned by reference, not copied.
 */
package com.cydelix.sk2.entry.resp;

/**
 * A dictionary (hospitals, sections or titles): its new version id and rows.
 */
public class HospitalResp {

    private String id;
    private String[] res;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getRes() {
        return res;
    }

    public void setRes(String[] res) {
        this.res = res;
    }

}
