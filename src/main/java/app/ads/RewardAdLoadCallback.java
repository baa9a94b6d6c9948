package app.ads;

import t8.b_2;
import t8.c_2;
import t8.d_2;

import z7.m_2;

/**
 * Stores and immediately shows the loaded ad, with a RewardFullScreenCallback reporting the
 * result.
 */
class RewardAdLoadCallback extends d_2 {
    final RewardAdLoader loader;
    final RewardAdLoader.RewardAdListener listener;

    RewardAdLoadCallback(RewardAdLoader loader, RewardAdLoader.RewardAdListener listener) {

        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void a(m_2 adError) {
        RewardAdLoader.setRewardedAd(loader, null);
    }

    @Override
    public void b(Object rewardedAd) {
        showRewardedAd((c_2) rewardedAd);
    }

    // Shows the ad right after it has loaded
    public void showRewardedAd(c_2 rewardedAd) {

        // Stored first because both callbacks read and clear it through the loader.
        RewardAdLoader.setRewardedAd(loader, rewardedAd);
        RewardAdLoader.getRewardedAd(loader)
                .c(new RewardFullScreenCallback(this));
        RewardAdLoader.getRewardedAd(loader).d(RewardAdLoader.getActivity(loader), this::onUserEarnedReward);
    }

    /**
     * Only records the reward; the listener hears of it when the ad is dismissed.
     */
    private void onUserEarnedReward(b_2 rewardItem) {
        RewardAdLoader.setRewardedAd(loader, null);
        loader.rewardEarned = true;
    }
}
