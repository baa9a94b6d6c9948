/*
 * Carries reward-ad outcomes back to QuoteCreateActivity, holding the activity and the dialog's
 * progress bar. Both onRewarded and onFailed call notifyWatermarkRemoved, so either outcome hides
 * the watermark and the progress bar.
 */
package com.dorvotor.lyricalvideo.activity;

import android.widget.ProgressBar;

import app.ads.RewardAdLoader;

class WatermarkCallback implements RewardAdLoader.RewardAdListener {
    final QuoteCreateActivity activity;
    final ProgressBar progressBar;

    WatermarkCallback(QuoteCreateActivity quoteCreateActivity, ProgressBar progressBar) {
        this.activity = quoteCreateActivity;
        this.progressBar = progressBar;
    }

    @Override
    public void onFailed() {
        QuoteCreateActivity.notifyWatermarkRemoved(this.activity, this.progressBar);
    }

    @Override
    public void onRewarded() {
        QuoteCreateActivity.notifyWatermarkRemoved(this.activity, this.progressBar);
    }
}
