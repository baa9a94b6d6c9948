/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links). The served SDK
 * needs a Google project's credentials and Firebase's servers to resolve links. This stand-in
 * resolves a long dynamic link locally: the deep link is its "link" query parameter. An intent
 * without one carries no dynamic link, and the result is null, as with the SDK.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Opaque URIs are skipped because Uri.getQueryParameter throws on them; short links are
        // never expanded here, unlike the SDK.
        String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
        if (link == null) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link)));
    }
}
