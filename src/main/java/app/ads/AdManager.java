/*
 * Decides for each user action whether an interstitial comes first, then runs the action.
 * showAdThen counts the call and reads the switches and the interval from AdConfig.
 * loadInterstitialAd builds a request that honours the stored consent answer and wires every
 * outcome back to the same Runnable. getInstance shares one manager, and so one count, across
 * screens.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import config.AdConfig;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The gate in front of navigation, downloads, sharing and saving: "show an interstitial if one is
 * due, then run the action". Every INTERSTITIAL_AD_CLICK-th action (counted per manager) is due
 * when ADS_ENABLE and INTERSTITIAL_AD_ENABLED are on; the action then runs after the ad is
 * dismissed, or failed to load or show. Otherwise it runs at once. Either way it runs exactly once.
 */
public class AdManager {
    private static AdManager instance;

    Activity activity;
    /**
     * Counts every showAdThen call, even with ads switched off, and is never reset.
     */
    private int actionCount = 0;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * One manager for the app; the activity is updated on every call, so a finished screen is not
     * kept.
     */
    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void showAdThen(Runnable action) {
        AdConfig config = new AdConfig(activity);
        actionCount++;
        // With INTERSTITIAL_AD_CLICK = 3, calls 1 and 2 run at once, call 3 waits for an ad, and
        // so do calls 6, 9 and so on. A value of 0 or less means no ad, and the > 0 test also
        // keeps the modulo from dividing by zero.
        int adClick = config.getInt("INTERSTITIAL_AD_CLICK");
        if (config.getBoolean("ADS_ENABLE") && config.getBoolean("INTERSTITIAL_AD_ENABLED")
                && adClick > 0 && actionCount % adClick == 0) {
            loadInterstitialAd(config, action);
        } else {
            action.run();
        }
    }

    private void loadInterstitialAd(AdConfig config, Runnable action) {
        // Captured now so the ad is loaded and shown on the screen that asked, even if getInstance
        // switches the activity before the load completes.
        Activity host = activity;
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        if (AdConsentStatus.getConsentStatus() == AdConsentStatus.NON_PERSONALIZED) {
            // Ask for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        // The action is held back until one of the callbacks fires, so it waits for as long as the
        // ad takes to load.
        InterstitialAd.load(host, config.getString("INTERSTITIAL_AD_ID"), requestBuilder.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        action.run();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        action.run();
                    }
                });
                interstitialAd.show(host);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                action.run();
            }
        });
    }
}
