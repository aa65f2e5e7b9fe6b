/*
 * Mutable profile update body whose eight fields are all Strings, ids included, and all start as
 * null.
 */
package com.cydelix.sk2.entry;

/**
 * Body of profile/modify; only the fields set are sent.
 */
public class ProfileModifyParams extends HttpParams {

    private String name;
    private String avatar;
    private String email;
    /**
     * The three ids are Strings, so a caller passes a number as text, for example "12" rather than
     * 12.
     */
    private String hospitalid;
    private String sectionid;
    private String schoolid;
    /**
     * type and protitle are free Strings with no check here, so any value set on them reaches the
     * body.
     */
    private String type;
    private String protitle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getSectionid() {
        return sectionid;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProtitle() {
        return protitle;
    }

    public void setProtitle(String protitle) {
        this.protitle = protitle;
    }

}
