package app.ads;

import android.app.Activity;

/**
 * The gate in front of navigation, downloads, sharing and saving: "show an interstitial if one is
 * due, then run the action". The ad service here offers no interstitial format, so no ad is ever
 * due and the action runs at once, exactly once, on the caller's thread.
 */
public class AdManager {
    private static AdManager instance;

    Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * One manager for the app; the activity is updated on every call, so a finished screen is not
     * kept.
     */
    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void showAdThen(Runnable action) {
        action.run();
    }
}
