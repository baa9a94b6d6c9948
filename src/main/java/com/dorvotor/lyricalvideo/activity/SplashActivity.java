/*
 * Runs the startup screen and decides where the app opens. onCreate creates the AdConfig store and
 * calls initRemoteConfig. When online, the Firebase Remote Config fetch ends in
 * handleRemoteConfig. That method saves the "apiKey" value, copies it into AppConfig.apiKey and
 * starts fetchAppInfo. It then opens a template preview, a search screen or the main screen, based
 * on the launch intent's extras, and finishes. fetchAppInfo runs asynchronously and writes policy
 * texts and ad settings from the server into the same store for other screens to read.
 */
package com.dorvotor.lyricalvideo.activity;

import com.google.android.gms.tasks.Task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.AppInfos;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.common.AppUtils;

import config.AdConfig;

import config.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import androidx.core.splashscreen.SplashScreen;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {



    /**
     * Set to this activity in onCreate. It serves as the Context for toasts, the preview intent
     * and the AdMob id update.
     */
    Activity context;



    /**
     * A key-value store shared by the remote-config handler and the fetchAppInfo callback. It must
     * exist before either callback runs.
     */
    AdConfig prefs;





    /**
     * Runs when the remote config fetch completes, whether or not it succeeded. AppConfig.apiKey is
     * set before fetchAppInfo starts.
     */
    private void handleRemoteConfig(FirebaseRemoteConfig remoteConfig, Task task) {
        // If the fetch failed, getString returns the last activated value or the default from
        // remote_config_defaults.
        prefs.putString("demoKey", remoteConfig.getString("apiKey"));
        AppConfig.apiKey = prefs.getString("demoKey");
        // This only enqueues the request. Navigation below does not wait for it, so the response
        // can arrive after this activity has finished, and its results land only in prefs.
        fetchAppInfo();

        Intent intent = getIntent();
        try {
            // "template" is checked before "category", so a launch intent carrying both opens the
            // template preview.
            if (intent.hasExtra("template")) {
                Intent previewIntent = new Intent(context, TemplatePreviewActivity.class);
                previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                previewIntent.putExtra("notify", true);
                previewIntent.putExtra("template_id", intent.getStringExtra("template_id"));
                startActivity(previewIntent);
            } else {
                Intent searchIntent;
                if (intent.hasExtra("category")) {
                    searchIntent = new Intent(getApplicationContext(), SearchActivity.class);
                    // The branch is chosen by whether "category" is present. The value passed on
                    // is "tag_search", which is null if that extra is absent.
                    searchIntent.putExtra("tag_search", getIntent().getStringExtra("tag_search"));
                    searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    searchIntent.putExtra("notify", true);
                    startActivity(searchIntent);
                } else {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
            }
            // Finishing removes the splash from the back stack, so pressing back does not return
            // to it.
            finish();
        } catch (Exception e) {
            // Any exception while building or starting the intents falls back to the main screen.
            e.printStackTrace();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    /**
     * The complete listener still runs on failure and moves the app on, so this method only logs
     * the error and shows a toast.
     */
    private void onConfigError(Exception e) {
        e.printStackTrace();
        Toast.makeText(context, "Firebase error", Toast.LENGTH_SHORT).show();
    }

    public void fetchAppInfo() {
        APIClient.getInterface().getAppInfo().enqueue(new Callback<AppInfos>() {
            @Override
            public void onResponse(Call<AppInfos> call, Response<AppInfos> response) {
                // body() is null for a non-successful HTTP response, so nothing is stored in that
                // case.
                AppInfos appInfo = response.body();
                if (appInfo != null) {
                    if (appInfo.getAppInfo() != null) {
                        prefs.putString("PRIVACY_POLICY",appInfo.getAppInfo().getPrivacyPolicy());
                        prefs.putString("TERM_CONDITION",appInfo.getAppInfo().getTermsCondition());
                        prefs.putString("REFUND_POLICY",appInfo.getAppInfo().getRefundPolicy());
                        // The privacy policy value is stored under two keys, "PRIVACY_POLICY" and
                        // "PRIVACY_POLICY_LINK".
                        prefs.putString("PRIVACY_POLICY_LINK",appInfo.getAppInfo().getPrivacyPolicy());
                        prefs.putString("ONESIGNAL_APP_ID",appInfo.getAppInfo().getOnesignalAppId());


                    }
                    if (appInfo.getAdsModel() != null) {

                        prefs.putString("PUBLISHER_ID",appInfo.getAdsModel().getAdmobAppId());
                        prefs.putString("BANNER_AD_ID",appInfo.getAdsModel().getAdmobBanner());
                        prefs.putString("INTERSTITIAL_AD_ID",appInfo.getAdsModel().getAdmobInter());
                        // The server sends these flags as ints. Only exactly 1 counts as enabled;
                        // for example, 0 or 2 both store false.
                        prefs.putBoolean("ADS_ENABLE", appInfo.getAdsModel().getAdEnabled() == 1);
                        prefs.putBoolean("INTERSTITIAL_AD_ENABLED", appInfo.getAdsModel().getInterstitialAdsEnable() == 1);
                        prefs.putBoolean("BANNER_AD_ENABLED", appInfo.getAdsModel().getBannerAdsEnable() == 1);
                        prefs.putBoolean("NATIVE_AD_ENABLED", appInfo.getAdsModel().getNativeAdsEnable() == 1);
                        prefs.putBoolean("OPEN_APP_AD_ENABLED", appInfo.getAdsModel().getAppOpensAdsEnable() == 1);
                        prefs.putBoolean("REWARD_AD_ENABLED", appInfo.getAdsModel().getRewardedAdsEnable() == 1);

                        prefs.putInt("INTERSTITIAL_AD_CLICK", appInfo.getAdsModel().getAdmobInterCount());


                        prefs.putString("NATIVE_AD_ID",appInfo.getAdsModel().getAdmobNative());
                        prefs.putInt("native_ad_click", appInfo.getAdsModel().getAdmobNativeCount());
                        prefs.putString("rewardAd",appInfo.getAdsModel().getAdmobReward());

                        prefs.putString("OPEN_AD_ID",appInfo.getAdsModel().getAdmobAppOpen());

                        // The other ad ids are stored even when null, but the app-open id is
                        // passed to updateAdMobAppId only when it is non-null.
                        if (appInfo.getAdsModel().getAdmobAppOpen() != null){
                            AppUtils.updateAdMobAppId(context,appInfo.getAdsModel().getAdmobAppOpen());
                        }


                    }

                }

            }
            @Override
            public void onFailure(Call<AppInfos> call, Throwable t) {
                // A network failure is only logged, so prefs keep whatever values were stored
                // earlier.
                t.printStackTrace();
            }
        });
    }


    public void initRemoteConfig() {

        // Online, navigation starts from handleRemoteConfig once the fetch completes; offline, the
        // app goes straight on to the main screen.
        if (AppUtils.isNetworkConnected(this)) {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60L)
                    .build());
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


             remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(task -> {

                        // This listener fires on success and on failure alike, so navigation
                        // always happens once the fetch finishes.
                        handleRemoteConfig(remoteConfig, task);
                    })
                    .addOnFailureListener(error -> onConfigError(error));
        }
        else {
            Toast.makeText(context, "Internet not Enabled", Toast.LENGTH_SHORT).show();
            // The main screen shows its own no-internet view; the splash has nothing to wait for.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }



    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SplashScreen runs only on API 31 (Android 12) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // This call comes before setContentView, as the splash-screen library requires.
            SplashScreen.installSplashScreen(this);
        }
        setContentView(R.layout.activity_splash);

        context = this;
        // prefs must be created before initRemoteConfig, because that method's callbacks write to
        // it.
        prefs =  new AdConfig(this);
        initRemoteConfig();



    }
}
