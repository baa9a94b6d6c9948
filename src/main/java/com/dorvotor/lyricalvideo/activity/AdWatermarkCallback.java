/*
 * Listener for the rewarded ad offered in the watermark-options dialog. Failure leaves the
 * watermark shown and flags the export to include it. A reward sets adWatched and reports success,
 * which removes the watermark but does not start an export.
 */
package com.dorvotor.lyricalvideo.activity;

import android.widget.ProgressBar;

import app.ads.RewardAdLoader;

class AdWatermarkCallback implements RewardAdLoader.RewardAdListener {
    final VideoEditorActivity editor;
    final ProgressBar progressBar;

    @Override
    public void onFailed() {
        VideoEditorActivity.handleAdResultFor(editor, progressBar, true);
    }

    @Override
    public void onRewarded() {
        editor.adWatched = true;
        VideoEditorActivity.handleAdResultFor(editor, progressBar, false);
    }

    AdWatermarkCallback(VideoEditorActivity videoEditorActivity, ProgressBar progressBar) {
        this.editor = videoEditorActivity;
        this.progressBar = progressBar;
    }
}
