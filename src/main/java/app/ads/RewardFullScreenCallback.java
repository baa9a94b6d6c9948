/*
 * Turns the full-screen lifecycle of a shown rewarded ad into a listener call. Each event clears
 * the loader's ad reference, so a shown or failed ad is not kept. Showing resets rewardEarned, and
 * dismissal reports onRewarded only if the reward handler ran after that reset.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardFullScreenCallback extends FullScreenContentCallback {
    final RewardAdLoadCallback callback;

    RewardFullScreenCallback(RewardAdLoadCallback mCallback) {
        this.callback = mCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {

        RewardAdLoader.setRewardedAd(callback.loader, null);
        // Not earned yet: only onUserEarnedReward sets the flag.
        callback.loader.rewardEarned = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        RewardAdLoader.setRewardedAd(callback.loader, null);
        callback.listener.onFailed();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        RewardAdLoader.setRewardedAd(callback.loader, null);
        if (callback.loader.rewardEarned) {
            callback.listener.onRewarded();
        } else {
            callback.listener.onFailed();
        }
    }
}
