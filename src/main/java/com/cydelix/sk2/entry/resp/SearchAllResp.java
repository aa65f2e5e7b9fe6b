/*
 * Combined search result for one keyword, with users, hospitals, sections and feeds in separate
 * lists. keyword, users and feeds have setters. hospitals and sections have only getters, so they
 * stay null unless filled without a setter.
 */
package com.cydelix.sk2.entry.resp;

import com.cydelix.sk2.entry.HospitalInfo;
import com.cydelix.sk2.entry.SectionInfo;
import com.cydelix.sk2.entry.UserInfo;

import java.util.List;

/**
 * what:
 * 综合搜索结果请求响应信息
 */
public class SearchAllResp {
    private String keyword;
    private List<UserInfo> users;
    private List<HospitalInfo> hospitals;
    private List<SectionInfo> sections;
    /**
     * Each feed is wrapped in SearchFeedsEntity, which pairs an id with a VideoInfo, instead of
     * being held as a VideoInfo directly.
     */
    private List<SearchFeedsEntity> feeds;

    /**
     * How:
     * 获取搜索关键字
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * How:
     * 设置搜索关键字
     * @param keyword 搜索关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * What:
     * 获取用户搜索结果列表
     */
    public List<UserInfo> getUsers() {
        return users;
    }

    /**
     * What:
     * 设置用户搜索结果列表
     * @param users 用户搜索结果列表
     */
    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    /**
     * What:
     * 获取视频搜索结果列表
     */
    public List<SearchFeedsEntity> getFeeds() {
        return feeds;
    }

    /**
     * What:
     * 设置视频搜索结果列表
     * @param feeds 视频搜索结果列表
     */
    public void setFeeds(List<SearchFeedsEntity> feeds) {
        this.feeds = feeds;
    }

    /**
     * What:
     * 获取医院搜索结果列表
     */
    public List<HospitalInfo> getHospitals() {
        return hospitals;
    }

    /**
     * Any of the four lists can be null when no value was set; none is replaced by an empty list
     * here.
     */
    public List<SectionInfo> getSections() {
        return sections;
    }
}
