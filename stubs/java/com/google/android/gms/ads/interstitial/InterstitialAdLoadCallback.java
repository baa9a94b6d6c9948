/*
 * Stand-in for Google Mobile Ads (play-services-ads): its public API (play-services-ads-api) is not
 * served, and ads need an AdMob account. An interstitial ad loads, shows nothing and reports shown
 * and dismissed.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
