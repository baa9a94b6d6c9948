/*
 * Stand-in for Google Mobile Ads (play-services-ads): its public API (play-services-ads-api) is not
 * served, and ads need an AdMob account. No native ad ever arrives; a rewarded ad loads, shows
 * nothing and reports shown, reward earned and dismissed.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Has no amount or type here, unlike the SDK's RewardItem.
 */
public interface RewardItem {
}
