/*
 * Stand-in for Google Mobile Ads (play-services-ads): its public API (play-services-ads-api) is not
 * served, and ads need an AdMob account. No native ad ever arrives; a native ad load reports
 * failure.
 */
package com.google.android.gms.ads;

/**
 * Only the failure callback exists here; the SDK's AdListener also has loaded, opened, closed,
 * clicked and impression callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
