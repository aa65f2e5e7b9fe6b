/*
 * Mutable page of HospitalInfo rows with its page number; the list, held in hospitals, is kept by
 * reference and stays null until set.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.HospitalInfo;
import java.util.List;

/**
 * A page of found hospitals.
 */
public class SearchHospitalResp {

    private int page;
    private List<HospitalInfo> hospitals;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<HospitalInfo> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<HospitalInfo> hospitals) {
        this.hospitals = hospitals;
    }

}
