/*
 * Receives the result of one rewarded-ad load and shows the ad as soon as it arrives. On failure
 * it clears the loader's ad and reports onFailed. On success it stores the ad on the loader,
 * attaches a RewardFullScreenCallback built from this object, and shows the ad on the loader's
 * activity. The reward handler records the earned reward on the loader. Both fields are read back
 * by RewardFullScreenCallback.
 */
package app.ads;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.google.android.gms.ads.LoadAdError;

class RewardAdLoadCallback extends RewardedAdLoadCallback {
    final RewardAdLoader loader;
    final RewardAdLoader.RewardAdListener listener;

    RewardAdLoadCallback(RewardAdLoader loader, RewardAdLoader.RewardAdListener listener) {

        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        RewardAdLoader.setRewardedAd(loader, null);
        listener.onFailed();
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        showRewardedAd(rewardedAd);
    }

    // Shows the ad right after it has loaded
    public void showRewardedAd(RewardedAd rewardedAd) {

        // Stored first because the next two lines read the ad back through getRewardedAd.
        RewardAdLoader.setRewardedAd(loader, rewardedAd);
        RewardAdLoader.getRewardedAd(loader)
                .setFullScreenContentCallback(new RewardFullScreenCallback(this));
        RewardAdLoader.getRewardedAd(loader).show(RewardAdLoader.getActivity(loader), this::onUserEarnedReward);
    }

    /**
     * Marks the reward on the loader. RewardFullScreenCallback reads this flag on dismissal to
     * choose between onRewarded and onFailed.
     */
    private void onUserEarnedReward(RewardItem rewardItem) {
        RewardAdLoader.setRewardedAd(loader, null);
        loader.rewardEarned = true;
    }
}
