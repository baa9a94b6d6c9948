/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics). The real SDK needs a
 * Google project's credentials (google-services values) to start; the app only obtains the instance,
 * which turns on automatic event collection, and logs no events itself.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /**
     * Nothing is collected or sent here; the instance only holds the application context.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }
}
