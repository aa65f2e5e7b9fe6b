/*
 * Builds a feedback request. The caller supplies the suggestion text and a log key. The
 * constructor fills the other fields from fixed literals and from DeviceInfo lookups made when the
 * object is created.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;
import com.cydelix.sk2.util.DeviceInfo;

/**
 * what:
 * 用户反馈建议请求参数
 */
public class SuggestionParams extends HttpParams {
    // 用户反馈建议的内容
    private String suggestion;

    // 设备
    private String device;

    // 版本号
    private String version;

    // 操作系统名称
    private String osName;

    // 操作系统版本
    private String osVersion;

    // 机型
    private String deviceModel;

    // cpu 架构
    private String cpuArch;

    /**
     * Stored as given, with no check for null or empty.
     */
    private String logKey;

    /**
     * what:
     * 构造函数
     * @param suggestion 用户反馈建议的内容
     */
    public SuggestionParams(String suggestion,String logKey) {
        this.suggestion = suggestion;
        this.device = "android";
        // A fixed literal, so it stays the same whatever build of the app is running.
        this.version = "1.2.6";
        this.osName = DeviceInfo.getRomVersion();
        this.osVersion = DeviceInfo.getOsRelease();
        this.deviceModel = DeviceInfo.getDeviceModel();
        this.cpuArch = DeviceInfo.getAbi();
        this.logKey=logKey;
    }
}
