/*
 * Stand-in for AppUpdater (com.github.javiersantos:AppUpdater), which no registry here serves. The
 * library looks the app up on the Play Store; no store is reachable here, so no newer version is
 * known and the app counts as up to date: start() shows the "not available" dialog when
 * showAppUpdated(true) asks for it, and nothing otherwise.
 */
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;

public class AppUpdater {
    private final Context context;
    private String titleOnUpdateNotAvailable;
    private String contentOnUpdateNotAvailable;
    private boolean showAppUpdated;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /** No update is ever available here, so the texts for one are not kept. */
    public AppUpdater setTitleOnUpdateAvailable(String title) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        return this;
    }

    public AppUpdater setTitleOnUpdateNotAvailable(String title) {
        titleOnUpdateNotAvailable = title;
        return this;
    }

    public AppUpdater setContentOnUpdateNotAvailable(String content) {
        contentOnUpdateNotAvailable = content;
        return this;
    }

    /**
     * The button text is dropped too, since no update dialog ever appears here.
     */
    public AppUpdater setButtonUpdate(String text) {
        return this;
    }

    public AppUpdater showAppUpdated(Boolean show) {
        showAppUpdated = Boolean.TRUE.equals(show);
        return this;
    }

    public void start() {
        if (showAppUpdated) {
            new AlertDialog.Builder(context)
                    .setTitle(titleOnUpdateNotAvailable)
                    .setMessage(contentOnUpdateNotAvailable)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
