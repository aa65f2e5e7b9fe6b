/*
 * Holds the list of AdInfo entries under advdata, and offers only a getter.
 */
package com.cydelix.sk2.find.model.resp;

import com.cydelix.sk2.find.model.AdInfo;

import java.util.List;

public class AdsResp {

    private List<AdInfo> advdata;

    public List<AdInfo> getAdvdata() {
        return advdata;
    }
}
