/*
 * Stand-in for Google Mobile Ads' MobileAds (play-services-ads): the SDK's public API
 * (play-services-ads-api) is not served, and ads need an AdMob account. Keeps the request
 * configuration the app sets.
 */
package com.google.android.gms.ads;

/**
 * Has no initialize or getRequestConfiguration, unlike the SDK's MobileAds.
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
