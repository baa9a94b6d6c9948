/*
 * Stand-in for OneSignal 4 (com.onesignal:OneSignal 4.8.12), the calls the app makes only. The real
 * SDK needs the OneSignal app id and Google's FCM credentials to receive pushes, which this host has
 * none of. The opened-notification handler is kept in a static field, where a test can hand it a
 * tapped notification.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static OSNotificationOpenedHandler notificationOpenedHandler;
    private static Context appContext;
    private static String appId;

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only stores the id; the real SDK then starts registering the device for pushes.
     */
    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }
}
