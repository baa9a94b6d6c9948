/*
 * Gson fills these fields from the JSON keys named in SerializedName. The getters return the
 * stored values unchanged. The fields are package-private with no setters, so outside the package
 * they are read-only.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "AdsModel" part of getAppInfo: the ad unit ids, the on/off flags (1 = on) and the click
 * counts between interstitials and between native ads. A missing key reads as 0 or null.
 */
public class AdsModel {
    /**
     * String ids stay null when their key is absent.
     */
    @SerializedName("admob_app_id")
    String admobAppId;

    @SerializedName("admob_banner")
    String admobBanner;

    @SerializedName("admob_inter")
    String admobInter;

    @SerializedName("admob_native")
    String admobNative;

    @SerializedName("admob_reward")
    String admobReward;

    @SerializedName("admob_app_open")
    String admobAppOpen;

    /**
     * The enable flags are plain ints, so callers compare them with 1.
     */
    @SerializedName("ad_enabled")
    int adEnabled;

    @SerializedName("interstitial_ads_enable")
    int interstitialAdsEnable;

    @SerializedName("banner_ads_enable")
    int bannerAdsEnable;

    @SerializedName("native_ads_enable")
    int nativeAdsEnable;

    @SerializedName("app_opens_ads_enable")
    int appOpensAdsEnable;

    @SerializedName("rewarded_ads_enable")
    int rewardedAdsEnable;

    /**
     * A count of 0 is also what a missing key gives.
     */
    @SerializedName("admob_inter_count")
    int admobInterCount;

    @SerializedName("admob_native_count")
    int admobNativeCount;

    public String getAdmobAppId() {
        return this.admobAppId;
    }

    public String getAdmobBanner() {
        return this.admobBanner;
    }

    public String getAdmobInter() {
        return this.admobInter;
    }

    public String getAdmobNative() {
        return this.admobNative;
    }

    public String getAdmobReward() {
        return this.admobReward;
    }

    public String getAdmobAppOpen() {
        return this.admobAppOpen;
    }

    public int getAdEnabled() {
        return this.adEnabled;
    }

    public int getInterstitialAdsEnable() {
        return this.interstitialAdsEnable;
    }

    public int getBannerAdsEnable() {
        return this.bannerAdsEnable;
    }

    public int getNativeAdsEnable() {
        return this.nativeAdsEnable;
    }

    public int getAppOpensAdsEnable() {
        return this.appOpensAdsEnable;
    }

    public int getRewardedAdsEnable() {
        return this.rewardedAdsEnable;
    }

    public int getAdmobInterCount() {
        return this.admobInterCount;
    }

    public int getAdmobNativeCount() {
        return this.admobNativeCount;
    }
}
