/*
 * Handles the result of a rewarded ad requested from the template preview's premium dialog. It
 * reaches into TemplatePreviewActivity only through that class's package-level static accessors.
 * On failure it hides the spinner, closes the dialog and shows a message. On reward it also marks
 * the template unlocked and continues to image selection.
 */
package com.dorvotor.lyricalvideo.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.ads.RewardAdLoader;

class RewardAdCallback implements RewardAdLoader.RewardAdListener {
    final TemplatePreviewActivity activity;
    final ProgressBar progressBar;

    @Override
    public void onFailed() {
        progressBar.setVisibility(View.GONE);
        TemplatePreviewActivity.getPremiumDialog(activity).dismiss();
        Toast.makeText(TemplatePreviewActivity.getActivity(activity), "Ad Not loaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded() {
        Toast.makeText(TemplatePreviewActivity.getActivity(activity), "Congratulations, You unlocked it", Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        TemplatePreviewActivity.getPremiumDialog(activity).dismiss();
        // The flag must be set here so that later create and edit taps on the same activity skip
        // the premium dialog.
        TemplatePreviewActivity.setPremiumUnlocked(this.activity, true);
        Toast.makeText(TemplatePreviewActivity.getActivity(activity), "Premium Unlocked!", Toast.LENGTH_SHORT).show();
        TemplatePreviewActivity.proceedAfterUnlock(activity);
    }

    RewardAdCallback(TemplatePreviewActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }
}
