/*
 * Keeps the Application and the ad unit id passed to its constructor in final fields. The class
 * offers no other members.
 */
package com.dorvotor.lyricalvideo.AdsUtils;

import android.app.Application;

/**
 * Holds the app-open ad unit for the application. MyApplication creates it only when ADS_ENABLE
 * is stored; nothing else in the app calls it, and the ad service offers no app-open format here,
 * so no ad is loaded or shown.
 */
public class AppOpenManager {

    private final Application application;
    private final String adUnitId;

    public AppOpenManager(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
    }
}
