/*
 * Describes an available app upgrade and can be passed between Android components as a Parcelable.
 * Every field is a string, including the flag-like CanDel, MustTop and isForced. Of these, only
 * isForced is read as a boolean here, and it counts as true just for the exact text "1".
 * writeToParcel and the Parcel constructor must handle the same ten fields in the same order, and
 * CREATOR connects the two.
 */
package com.cydelix.sk2.entry.notify.Content;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeContent implements Parcelable {

    /**
     * 新版本号
     */
    private String LatestVersionName;
    private String LatestVersionCode;

    /**
     * 介绍
     */
    private String ChangeLog;

    /**
     * 适用操作系统
     */
    private String OS;

    /**
     * 安装包下载路径
     */
    private String DownloadPath;

    /**
     * 下载页面路径
     */
    private String UpdatePageUrl;

    /**
     * 更新提醒对话框上是否有删除按钮
     */
    private String CanDel;

    /**
     * 是否固顶在通知栏
     */
    private String MustTop;

    /**
     * 是否强制更新
     */
    private String isForced;

    /**
     * 图片路径
     */
    private String imgUrl;


    public String getLatestVersionName() {
        return this.LatestVersionName;
    }

    public void setLatestVersionName(String value) {
        this.LatestVersionName = value;
    }


    public String getLatestVersionCode() {
        return this.LatestVersionCode;
    }

    public void setLatestVersionCode(String value) {
        this.LatestVersionCode = value;
    }


    public String getChangeLog() {
        return this.ChangeLog;
    }

    public void setChangeLog(String value) {
        this.ChangeLog = value;
    }


    public String getOS() {
        return this.OS;
    }

    public void setOS(String value) {
        this.OS = value;
    }


    public String getDownloadPath() {
        return this.DownloadPath;
    }

    public void setDownloadPath(String value) {
        this.DownloadPath = value;
    }


    public String getUpdatePageUrl() {
        return this.UpdatePageUrl;
    }

    public void setUpdatePageUrl(String value) {
        this.UpdatePageUrl = value;
    }


    public String getCanDel() {
        return this.CanDel;
    }

    public void setCanDel(String value) {
        this.CanDel = value;
    }


    public String getMustTop() {
        return this.MustTop;
    }

    public void setMustTop(String value) {
        this.MustTop = value;
    }


    public boolean isForced() {
        // Null, or any other text such as "true" or "01", means not forced. The raw string has no
        // getter or setter; among this class's methods only the Parcel constructor assigns it.
        return isForced != null && isForced.equals("1");
    }


    public String getImgUrl() {
        return this.imgUrl;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: the Parcel constructor reads fields in exactly
        // this sequence. Adding, removing or reordering one here without the same change there
        // shifts every later value into the wrong field.
        dest.writeString(this.LatestVersionName);
        dest.writeString(this.LatestVersionCode);
        dest.writeString(this.ChangeLog);
        dest.writeString(this.OS);
        dest.writeString(this.DownloadPath);
        dest.writeString(this.UpdatePageUrl);
        dest.writeString(this.CanDel);
        dest.writeString(this.MustTop);
        dest.writeString(this.isForced);
        dest.writeString(this.imgUrl);
    }

    public UpgradeContent() {
    }

    protected UpgradeContent(Parcel in) {
        this.LatestVersionName = in.readString();
        this.LatestVersionCode = in.readString();
        this.ChangeLog = in.readString();
        this.OS = in.readString();
        this.DownloadPath = in.readString();
        this.UpdatePageUrl = in.readString();
        this.CanDel = in.readString();
        this.MustTop = in.readString();
        this.isForced = in.readString();
        this.imgUrl = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<UpgradeContent> CREATOR = new Creator<UpgradeContent>() {
        @Override
        public UpgradeContent createFromParcel(Parcel source) {
            return new UpgradeContent(source);
        }

        @Override
        public UpgradeContent[] newArray(int size) {
            return new UpgradeContent[size];
        }
    };
}
