/*
 * Request parameters for recommended videos: page number, section, hospital and count, all strings
 * fixed at construction. Only hospital has a getter.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class FeedRecmdVideosParams extends HttpParams {

    private String pageNo;
    private String section;
    private String hospital;
    private String count;

    public FeedRecmdVideosParams(String pageNo, String section, String hospital, String count) {
        this.pageNo = pageNo;
        this.section = section;
        this.hospital = hospital;
        this.count = count;
    }

    public String getHospital() {
        return hospital;
    }
}
