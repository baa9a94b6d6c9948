/*
 * Loads a rewarded ad and shows it immediately, reporting the outcome through RewardAdListener.
 * The constructor starts the load only when both ADS_ENABLE and REWARD_AD_ENABLED are true;
 * otherwise it calls onFailed at once. The request uses the rewardAd config key and adds the npa
 * extra under non-personalized consent. The activity, the current ad and rewardEarned are shared
 * with the two callback classes through the static accessors.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import config.AdConfig;

import com.google.android.gms.ads.rewarded.RewardedAd;

import com.google.android.gms.ads.AdRequest;

public class RewardAdLoader {
    AdConfig config;
    /**
     * Set true by the reward callback and read on dismissal to choose between onRewarded and
     * onFailed.
     */
    public boolean rewardEarned = false;
    private Activity activity = null;
    private RewardedAd rewardedAd = null;

    public RewardAdLoader(Activity activity, RewardAdListener listener) {
        this.activity = activity;
        config  = new AdConfig(activity);
        if (config.getBoolean("ADS_ENABLE") && config.getBoolean("REWARD_AD_ENABLED")) {

            loadRewardedAd(listener);
        } else {
            // This runs before the constructor returns, so the listener must be ready to handle
            // onFailed as soon as it is passed in.
            listener.onFailed();
        }
    }

    // Accessors for the private state, used by the load and full-screen callbacks
    static Activity getActivity(RewardAdLoader loader) {
        return loader.activity;
    }

    static RewardedAd getRewardedAd(RewardAdLoader loader) {
        return loader.rewardedAd;
    }

    static void setRewardedAd(RewardAdLoader loader, RewardedAd rewardedAd) {
        loader.rewardedAd = rewardedAd;
    }

    private void loadRewardedAd(RewardAdListener listener) {
        // rewardedAd starts null and is set only by the callbacks, so the call from the
        // constructor always sends a request.
        if (rewardedAd == null) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            if (AdConsentStatus.getConsentStatus() == AdConsentStatus.NON_PERSONALIZED) {
                // Ask for non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            // A new callback per load binds this loader and listener, so the load result and the
            // later full-screen events report to them.
            RewardedAd.load(activity, config.getString("rewardAd"), requestBuilder.build(), new RewardAdLoadCallback(this, listener));
        }
    }

    /**
     * onRewarded comes only after the ad is dismissed with a reward earned. onFailed covers
     * disabled ads, a failed load, a failed show and dismissal without a reward.
     */
    public interface RewardAdListener {
        void onRewarded();

        void onFailed();
    }
}
