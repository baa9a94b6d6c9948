/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
 * here serves and which needs a Google project's credentials. Values come from the defaults the
 * app sets (its defaults XML resource); with no Firebase project to fetch from, fetchAndActivate
 * succeeds with nothing new activated, so the defaults are what getString reads.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * The SDK takes its context from FirebaseApp, which Firebase's start-up provider sets up; this
     * stand-in takes the running application.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        // A new instance, with no defaults loaded, replaces the old one whenever the running
        // application differs from the one it holds.
        if (instance == null || instance.context != ActivityThread.currentApplication()) {
            instance = new FirebaseRemoteConfig(ActivityThread.currentApplication());
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        // The settings are kept but change nothing, as no fetch ever happens here.
        settings = configSettings;
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry></defaultsMap>}.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parsing runs at once on the calling thread, so the task returned is already complete;
        // the SDK parses in the background.
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
