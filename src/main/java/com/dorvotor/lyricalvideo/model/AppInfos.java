/*
 * Holds the three sections of a Gson-parsed app configuration reply, each bound to its capitalised
 * JSON key by @SerializedName, with getters and setters that only read or assign.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

public class AppInfos {
    /**
     * The fields are public, so callers can skip the accessors; a key missing from the JSON leaves
     * its field null.
     */
    @SerializedName("AdsModel")
    public AdsModel adsModel;

    @SerializedName("AppInfo")
    public AppInfo appInfo;

    @SerializedName("AppUpdate")
    public AppUpdate appUpdate;

    public AdsModel getAdsModel() {
        return this.adsModel;
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    public AppUpdate getAppUpdate() {
        return this.appUpdate;
    }

    public void setAdsModel(AdsModel adsModel) {
        this.adsModel = adsModel;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppUpdate(AppUpdate appUpdate) {
        this.appUpdate = appUpdate;
    }
}
