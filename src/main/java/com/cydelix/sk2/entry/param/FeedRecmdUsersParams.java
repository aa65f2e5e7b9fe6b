/*
 * Request parameters for recommended users, all held as strings: a page number plus optional
 * section, hospital, count and commonFollow. The one-argument constructor leaves section, hospital
 * and count null. After construction, only pageNo and commonFollow can be changed.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

public class FeedRecmdUsersParams extends HttpParams {

    private String pageNo;
    private String section;
    private String hospital;
    private String count;
    private String commonFollow;

    public FeedRecmdUsersParams(String pageNo) {
        this.pageNo = pageNo;
    }

    public FeedRecmdUsersParams(String pageNo, String section, String hospital, String count) {
        this.pageNo = pageNo;
        this.section = section;
        this.hospital = hospital;
        this.count = count;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getHospital() {
        return hospital;
    }

    public String getCommonFollow() {
        return commonFollow;
    }

    public void setCommonFollow(String commonFollow) {
        this.commonFollow = commonFollow;
    }
}
