/*
 * Stand-in for OneSignal 4's OSNotificationOpenedResult (see OneSignal.java for why): the tapped
 * notification handed to the opened handler.
 */
package com.onesignal;

/**
 * Holds no action, unlike OneSignal's, which also offers getAction.
 */
public class OSNotificationOpenedResult {
    private final OSNotification notification;

    public OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
