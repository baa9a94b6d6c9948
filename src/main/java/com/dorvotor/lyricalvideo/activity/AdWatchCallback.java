/*
 * Listener for the rewarded ad offered in the save-time watermark dialog. On failure the editor
 * keeps the watermark and flags the export to include it. On reward it sets adWatched and reports
 * success, which removes the watermark, then starts the export at once.
 */
package com.dorvotor.lyricalvideo.activity;

import android.widget.ProgressBar;

import app.ads.RewardAdLoader;

class AdWatchCallback implements RewardAdLoader.RewardAdListener {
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
        editor.startExport();
    }

    AdWatchCallback(VideoEditorActivity videoEditorActivity, ProgressBar progressBar) {
        this.editor = videoEditorActivity;
        this.progressBar = progressBar;
    }
}
