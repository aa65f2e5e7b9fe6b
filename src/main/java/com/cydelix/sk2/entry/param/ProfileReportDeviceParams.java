package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Device report parameters: a deviceId string, an ishuawei string and an os integer. The
 * constructor leaves os at its default of 2, and only setOs changes it.
 */
public class ProfileReportDeviceParams extends HttpParams {

    private String deviceId;
    private String ishuawei;
    private int os = 2;

    public ProfileReportDeviceParams(String deviceId, String ishuawei) {
        this.deviceId = deviceId;
        this.ishuawei = ishuawei;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIshuawei() {
        return ishuawei;
    }

    public void setIshuawei(String ishuawei) {
        this.ishuawei = ishuawei;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }
}
