/*
 * User record carried in notifications: ids for hospital, section, job level, school and type,
 * several display names, and an avatar string. Most fields have getter and setter pairs, but
 * hospitalName has only a getter. getDispalyAvatarUrl is the display variant: it passes the stored
 * avatar through HttpManager.normalizeImageUrl, while getAvatar returns the stored value
 * unchanged.
 */
package com.cydelix.sk2.entry.notify.Content;

import com.cydelix.sk2.net.HttpManager;

public class NotifyUser {

    private int id;
    private String name;
    private String avatar;
    private int hospitalId;
    private int sectionId;
    private int jobLevel;
    private int schoolId;
    private int type;
    private String hospitalNName;
    private String sectionName;
    private String protitleName;
    private String hospitalName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Normalises on every call rather than caching, so a later setAvatar shows up at once. What a
     * null avatar yields is up to HttpManager.
     */
    public String getDispalyAvatarUrl() {
        return HttpManager.normalizeImageUrl(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getJobLevel() {
        return jobLevel;
    }

    public void setJobLevel(int jobLevel) {
        this.jobLevel = jobLevel;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Separate from getHospitalName below: hospitalNName and hospitalName are two distinct fields,
     * and only hospitalNName has a setter.
     */
    public String getHospitalNName() {
        return hospitalNName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHospitalNName(String hospitalNName) {
        this.hospitalNName = hospitalNName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getProtitleName() {
        return protitleName;
    }

    public void setProtitleName(String protitleName) {
        this.protitleName = protitleName;
    }

    /**
     * No method of this class writes this field, so its value cannot be changed through this
     * class.
     */
    public String getHospitalName() {
        return hospitalName;
    }
}
