/*
 * Holds one user's profile: ids, avatar, contact details, hospital, section and title codes with
 * their names, school, photo lists and integer follows and fans lists. It is Serializable so the
 * whole object can be passed or stored as one value, and clone() builds a new instance by
 * assigning every field by hand. Most members are plain accessors. A few derive values:
 * getNetworkAvatar runs the stored avatar through HttpManager.normalizeImageUrl, isVerified
 * reduces the verified code to a boolean, and getDispalySex and getDisplayProtitle turn stored
 * values into resource text from a Context.
 */
package com.cydelix.sk2.entry;

import android.content.Context;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 用户信息同步下来的对象
 */

public class UserInfo implements Serializable, Cloneable {

    /**
     * Starts at -1 rather than 0, so an object made by the no-argument constructor carries uid -1
     * until setUid or the nine-argument constructor assigns one; every other int field starts at
     * 0.
     */
    private int uid = -1;
    private String accid;
    private String avatar;
    private String name;
    private String mobile;
    private int type;
    private int verified;
    private int payPwd;//是否设置支付密码
    private int city;
    private int inMembership; //是否是会员
    private int hospital;
    private int section;
    private String hospitalName;
    private String sectionName;
    /**
     * The setters for these photo lists store the caller's list itself and the getters hand back
     * the stored list, so a change made through either reference shows up in this object.
     */
    private List<String> idphoto;
    private List<String> docphoto;
    private List<String> studentphoto;
    /**
     * The same reference sharing applies to follows and fans; only clone() routes them through
     * CommonUtils.copyList.
     */
    private List<Integer> follows;
    private List<Integer> fans;
    private String teamId;
    private String sex;
    private String birthday;
    private int protitle;
    private String protitleName;
    private String hospitalNickName;
    private String email;
    private int school;
    private int common_follow; //和目标用户共同关注的人

    /**
     * Leaves every field at its default: uid -1, ints 0, strings and lists null.
     */
    public UserInfo() {

    }

    /**
     * Parameters come in a different order from the fields, so check positions when calling: the
     * three strings sit before type and uId, and uId fills uid. It sets hospitalNickName, not
     * hospitalName, and leaves name, avatar, the lists and the remaining fields at their defaults.
     */
    public UserInfo(int hospital,int section,String hospitalNickName, String sectionName, String protitleName,int type,int uId,int protitle ,int school) {
        this.hospital = hospital;
        this.section = section;
        this.hospitalNickName = hospitalNickName;
        this.sectionName = sectionName;
        this.type = type;
        this.uid = uId;
        this.protitle = protitle;
        this.protitleName = protitleName;
        this.school = school;
    }



    /**
     * Builds the copy through the no-argument constructor and assigns each of the 28 fields by
     * hand instead of calling super.clone, so no CloneNotSupportedException can arise. A field
     * added to the class must also be added here, or the copy keeps its default. The return type
     * is Object, so callers cast to UserInfo.
     */
    public Object clone() {
        UserInfo userInfo = new UserInfo();
        userInfo.uid = this.uid;
        userInfo.accid = this.accid;
        userInfo.avatar = this.avatar;
        userInfo.name = this.name;
        userInfo.mobile = this.mobile;
        userInfo.type = this.type;
        userInfo.verified = this.verified;
        userInfo.payPwd = this .payPwd;
        userInfo.city = this.city;
        userInfo.hospital = this.hospital;
        userInfo.hospitalName = this.hospitalName;
        userInfo.hospitalNickName = this.hospitalNickName;
        userInfo.section = this.section;
        userInfo.sectionName = this.sectionName;
        userInfo.common_follow = this.common_follow;
        userInfo.sex = this.sex;
        userInfo.birthday = this.birthday;
        userInfo.teamId = this.teamId;
        userInfo.inMembership = this.inMembership;
        userInfo.protitle = this.protitle;
        userInfo.protitleName = this.protitleName;
        userInfo.email = this.email;
        userInfo.school = this.school;
        // Strings above are shared as they are immutable; the five lists go through
        // CommonUtils.copyList rather than being assigned directly.
        userInfo.idphoto = CommonUtils.copyList(this.idphoto);
        userInfo.docphoto = CommonUtils.copyList(this.docphoto);
        userInfo.studentphoto = CommonUtils.copyList(this.studentphoto);
        userInfo.follows = CommonUtils.copyList(this.follows);
        userInfo.fans = CommonUtils.copyList(this.fans);
        return userInfo;
    }

    public int getProtitle() {
        return protitle;
    }

    public void setProtitle(int protitle) {
        this.protitle = protitle;
    }

    public int getUid() {
        return uid;
    }

    /**
     * String.valueOf on a null accid yields the text "null", so this getter never returns null: an
     * unset accid comes back as "null".
     */
    public String getAccid() {
        return String.valueOf(accid);
    }

    public void setUid(int uid) {

        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Unlike getAvatar, which returns the stored value as is, this normalizes it through
     * HttpManager on every call; nothing is cached.
     */
    public String getNetworkAvatar() {
        return HttpManager.normalizeImageUrl(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVerified() {
        return verified;
    }

    /**
     * Only a verified code of exactly 1 counts; 0, 2 or any other value gives false, while
     * getVerified still exposes the raw code.
     */
    public boolean isVerified() {
        return verified == 1;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getHospital() {
        return hospital;
    }

    public void setHospital(int hospital) {
        this.hospital = hospital;
    }

    /**
     * hospitalNickName has no setter; only the nine-argument constructor and clone assign it, and
     * the same holds for sectionName and protitleName.
     */
    public String getHospitalNickName() {
        return hospitalNickName;
    }


    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public List<String> getIdphoto() {
        return idphoto;
    }

    public void setIdphoto(List<String> idphoto) {
        this.idphoto = idphoto;
    }

    public List<String> getDocphoto() {
        return docphoto;
    }

    public void setDocphoto(List<String> docphoto) {
        this.docphoto = docphoto;
    }

    public List<String> getStudentphoto() {
        return studentphoto;
    }

    public void setStudentphoto(List<String> studentphoto) {
        this.studentphoto = studentphoto;
    }

    public List<Integer> getFollows() {
        return follows;
    }

    public void setFollows(List<Integer> follows) {
        this.follows = follows;
    }

    public List<Integer> getFans() {
        return fans;
    }

    public void setFans(List<Integer> fans) {
        this.fans = fans;
    }


    public String getSex() {
        return sex;
    }

    /**
     * 获取性别显示文本
     */
    public String getDispalySex(Context ctx) {
        // Index 0 is chosen when sex is null or starts with "0", index 1 otherwise: null gives 0,
        // "0" gives 0, "01" gives 0, "1" gives 1.
        int sexIndex = 0;
        if (this.sex != null && !this.sex.startsWith("0")) {
            sexIndex = 1;
        }
        // Only index 0 or 1 is read, so R.array.user_gender needs at least two entries or this
        // throws ArrayIndexOutOfBoundsException.
        return ctx.getResources().getStringArray(R.array.user_gender)[sexIndex];
    }

    public String getDisplayProtitle(Context ctx) {
        // Falls back to the self_info_unset string whenever StringUtil.isEmpty reports
        // protitleName empty; the int protitle code is not consulted.
        return StringUtil.isEmpty(protitleName) ? ctx.getString(R.string.self_info_unset) : protitleName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public int getSchool() {
        return school;
    }

    public void setSchool(int school) {
        this.school = school;
    }

    public int getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(int payPwd) {
        this.payPwd = payPwd;
    }

    public int getCommon_follow() {
        return common_follow;
    }

    public void setCommon_follow(int common_follow) {
        this.common_follow = common_follow;
    }


    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getProtitleName() {
        return protitleName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getInMembership() {
        return inMembership;
    }

    @Override
    public String toString() {
        // Prints a subset of fields; payPwd, inMembership, hospitalName, sectionName,
        // hospitalNickName, teamId, protitle, protitleName and common_follow are left out.
        return "UserInfo{" +
                "uid=" + uid +
                ", accid='" + accid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", type=" + type +
                ", verified=" + verified +
                ", city=" + city +
                ", hospital=" + hospital +
                ", section=" + section +
                ", idphoto=" + idphoto +
                ", docphoto=" + docphoto +
                ", studentphoto=" + studentphoto +
                ", follows=" + follows +
                ", fans=" + fans +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", email='" + email + '\'' +
                ", school=" + school +
                '}';
    }
}
