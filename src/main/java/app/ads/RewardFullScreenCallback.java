package app.ads;

import z7.b_2;
import z7.l_2;

class RewardFullScreenCallback extends l_2 {
    final RewardAdLoadCallback callback;

    RewardFullScreenCallback(RewardAdLoadCallback mCallback) {
        this.callback = mCallback;
    }

    @Override
    public void e() {

        RewardAdLoader.setRewardedAd(callback.loader, null);
        callback.loader.rewardEarned = true;
    }

    @Override
    public void c(b_2 adError) {
        // Clearing the stored ad lets a later load go ahead.
        RewardAdLoader.setRewardedAd(callback.loader, null);
        callback.listener.onFailed();
    }

    @Override
    public void b() {
        RewardAdLoader.setRewardedAd(callback.loader, null);
        if (callback.loader.rewardEarned) {
            callback.listener.onRewarded();
        } else {
            callback.listener.onFailed();
        }
    }
}
