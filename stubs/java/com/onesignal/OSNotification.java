/*
 * Stand-in for OneSignal 4's OSNotification (see OneSignal.java for why): a received push with the
 * sender's additional data.
 */
package com.onesignal;

import org.json.JSONObject;

/**
 * Holds only additional data; OneSignal's also carries title and body.
 */
public class OSNotification {
    private final JSONObject additionalData;

    public OSNotification(JSONObject additionalData) {
        this.additionalData = additionalData;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
