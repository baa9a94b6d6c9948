/*
 * Keeps the user's ad-personalisation answer in a static field, which ad requests read, and in
 * AdConfig, so the answer survives restarts. The builder-style setters must supply the activity
 * and the privacy-policy key before show(). show() loads any stored answer and, only when none
 * exists, opens a dialog whose two buttons call store().
 */
package app.ads;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import config.AdConfig;

/**
 * Asks once whether ads may be personalised and remembers the answer (in AdConfig, so it holds
 * across runs). The privacy policy link is read from AdConfig under the key the caller names. Ad
 * requests read getConsentStatus(): 1 asks for non-personalised ads.
 */
public class AdConsentStatus {
    public static final int UNKNOWN = 0;
    public static final int NON_PERSONALIZED = 1;
    public static final int PERSONALIZED = 2;

    private static final String CONSENT_KEY = "CONSENT_STATUS";

    /**
     * Static and UNKNOWN until show() first runs in this process, so getConsentStatus returns 0
     * before that even if an answer is stored.
     */
    private static int consentStatus = UNKNOWN;

    private Activity activity;
    private String privacyPolicyKey;
    private String publisherIdKey;

    public AdConsentStatus setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AdConsentStatus setPrivacyPolicyKey(String privacyPolicyKey) {
        this.privacyPolicyKey = privacyPolicyKey;
        return this;
    }

    public AdConsentStatus setPublisherIdKey(String publisherIdKey) {
        this.publisherIdKey = publisherIdKey;
        return this;
    }

    public static int getConsentStatus() {
        return consentStatus;
    }

    /**
     * Shows the consent dialog unless an answer is stored already.
     */
    public void show() {
        AdConfig config = new AdConfig(activity);
        consentStatus = config.getInt(CONSENT_KEY);
        // A finishing activity can no longer host a dialog, so nothing is shown and the question
        // waits for a later show().
        if (consentStatus != UNKNOWN || activity.isFinishing()) {
            return;
        }
        String privacyPolicy = config.getString(privacyPolicyKey);
        String message = "We care about your privacy. Ads in this app can be personalised for you or not.";
        if (privacyPolicy != null && privacyPolicy.startsWith("http")) {
            message += "<br><br><a href=\"" + privacyPolicy + "\">Privacy Policy</a>";
        }
        // Backing out of the dialog stores nothing, so the question comes back on the next show().
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Ads and your data")
                .setMessage(Html.fromHtml(message))
                .setPositiveButton("Personalised ads", (d, which) -> store(config, PERSONALIZED))
                .setNegativeButton("Non-personalised ads", (d, which) -> store(config, NON_PERSONALIZED))
                .show();
        // The message view exists only after show(). LinkMovementMethod makes the Privacy Policy
        // anchor tappable.
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static void store(AdConfig config, int status) {
        consentStatus = status;
        config.putInt(CONSENT_KEY, status);
    }
}
