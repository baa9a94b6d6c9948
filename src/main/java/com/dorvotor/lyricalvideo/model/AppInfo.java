/*
 * Gson fills the four text fields from their JSON keys, and the getters return them unchanged. Any
 * absent key leaves its field null.
 */
package com.dorvotor.lyricalvideo.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "AppInfo" part of getAppInfo. The policy texts are HTML that PrivacyActivity renders.
 */
public class AppInfo {
    @SerializedName("privacy_policy")
    String privacyPolicy;

    @SerializedName("terms_condition")
    String termsCondition;

    @SerializedName("refund_policy")
    String refundPolicy;

    /**
     * An id for the OneSignal push service, kept as plain text.
     */
    @SerializedName("onesignal_app_id")
    String onesignalAppId;

    public String getPrivacyPolicy() {
        return this.privacyPolicy;
    }

    public String getTermsCondition() {
        return this.termsCondition;
    }

    public String getRefundPolicy() {
        return this.refundPolicy;
    }

    public String getOnesignalAppId() {
        return this.onesignalAppId;
    }
}
