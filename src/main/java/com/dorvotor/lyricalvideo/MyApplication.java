/*
 * Sets up process-wide services when the app process starts: the file downloader, analytics, an
 * app-open ad driven by remote ad config, push notifications with a tap handler, ad test devices,
 * and a disk cache for media playback. The cache fields are public static so other code can reach
 * them, and onCreate fills each one at most once. Tapping a notification runs NotificationHandler,
 * which reads the payload's extra data and picks one screen to open, handing category types to
 * openCategoryActivity. clearAppCache and deleteRecursive empty the cache directory when the
 * stored cache passes a byte threshold at startup.
 */
package com.dorvotor.lyricalvideo;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.dorvotor.lyricalvideo.AdsUtils.AppOpenManager;
import com.dorvotor.lyricalvideo.activity.CatImageActivity;
import com.dorvotor.lyricalvideo.activity.CatTextActivity;
import com.dorvotor.lyricalvideo.activity.MainActivity;
import com.dorvotor.lyricalvideo.activity.SearchActivity;
import com.dorvotor.lyricalvideo.activity.TemplatePreviewActivity;
import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.dorvotor.lyricalvideo.videostatus.CatVideoListActivity;
import com.dorvotor.lyricalvideo.videostatus.VideoStatusListActivityOnline;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import app.common.AppUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import com.downloader.PRDownloader;

import org.json.JSONObject;

import config.AdConfig;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;

import com.google.android.gms.ads.RequestConfiguration;

public class MyApplication extends Application {
    /**
     * Shared media cache stored under getCacheDir(), built from cacheEvictor and databaseProvider;
     * null until onCreate has run.
     */
    public static SimpleCache cacheManager;
    /**
     * Cache size limit in bytes: 1024 * 1024 * 90 = 94,371,840 (90 MiB). The L suffix makes the
     * product a long.
     */
    public static Long cacheSizeLimit = 1024 * 1024 * 90L;
    public static LeastRecentlyUsedCacheEvictor cacheEvictor = null;
    public static StandaloneDatabaseProvider databaseProvider = null;
    AdConfig remoteConfig;
    /**
     * Both app and instance point to this object once onCreate runs; instance is what
     * initAppOpenAd hands to the ad manager.
     */
    public MyApplication app;
    private static MyApplication instance;
    /**
     * Stays null when ADS_ENABLE is false or the ad setup throws.
     */
    public AppOpenManager appOpenManager;
    @Override
    public void onCreate() {
        super.onCreate();
        app = MyApplication.this;
        instance = this;
        // Must be created before initAppOpenAd, which reads ADS_ENABLE and OPEN_AD_ID from it.
        remoteConfig = new AdConfig(this);
        PRDownloader.initialize(this);

        FirebaseAnalytics.getInstance(this);
        initAppOpenAd();

        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        OneSignal.setNotificationOpenedHandler(new NotificationHandler());

        List<String> testDeviceIds = Collections.singletonList("YOUR_TEST_DEVICE_ID");

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

        MobileAds.setRequestConfiguration(configuration);

        // Each static cache is created only if not already set, so existing instances are kept.
        // cacheEvictor and databaseProvider must be ready before cacheManager, which takes both.
        if (MyApplication.cacheEvictor == null) {
            MyApplication.cacheEvictor = new LeastRecentlyUsedCacheEvictor(MyApplication.cacheSizeLimit);
        }
        if (MyApplication.databaseProvider == null) {
            MyApplication.databaseProvider = new StandaloneDatabaseProvider(this);
        }
        if (MyApplication.cacheManager == null) {
            MyApplication.cacheManager = new SimpleCache(getCacheDir(), MyApplication.cacheEvictor, MyApplication.databaseProvider);
            // Wipe the cache directory once the stored cache grows too large
            if (MyApplication.cacheManager.getCacheSpace() >= 400207768L) {
                clearAppCache();
            }
            Log.i("TAG", "onCreate: "+MyApplication.cacheManager.getCacheSpace());
        }
    }

    /**
     * Runs when the user taps a notification. Everything after the log line sits in one try, so a
     * bad payload (no extra data, or a non-numeric id, views or created) prints a stack trace and
     * opens nothing.
     */
    private class NotificationHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            Log.d("notificationData",""+result.getNotification().getAdditionalData());
            JSONObject data = result.getNotification().getAdditionalData();
            try {
                Intent viewIntent;
                // optString gives an empty string for a missing key, so a payload without
                // externalLink falls through to the type checks.
                String externalLink = data.optString("externalLink");

                // Any link containing "http" wins over the type field. FLAG_ACTIVITY_NEW_TASK is
                // needed because the activity is started from the application context, not from an
                // activity.
                if (externalLink.contains("http")) {
                    viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setDataAndType(Uri.parse(externalLink), "text/plain");
                    startActivity(viewIntent);
                    return;
                }

                String type = data.optString("type");
                // A payload without a type opens MainActivity with notify set; CLEAR_TASK makes it
                // the only screen in the task.
                if (type == null || type.isEmpty()) {
                    Intent mainIntent = new Intent(MyApplication.this.getApplicationContext(), MainActivity.class);
                    mainIntent.putExtra("notify", true);

                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(mainIntent);
                    return;
                }

                String tagName = data.optString("name");
                String id = data.optString("id");

                // Types are matched by substring in this order and the first match wins, e.g. type
                // "status_category" opens CatVideoListActivity; a type matching no branch opens
                // nothing.
                if (type.contains("maker_category")) {
                    openCategoryActivity(tagName, id, new SearchActivity());
                } else if (type.contains("status_category")) {
                    openCategoryActivity(tagName, id, new CatVideoListActivity());
                } else if (type.contains("quotes_category")) {
                    openCategoryActivity(tagName, id, new CatTextActivity());
                } else if (type.contains("image_category")) {
                    openCategoryActivity(tagName, id, new CatImageActivity());
                } else if (type.contains("direct_animated")) {
                    // The template travels through AppUtils.currentTemplate, set before the
                    // activity starts; the intent carries only the notify and template1 flags.
                    Intent previewIntent = new Intent(app, TemplatePreviewActivity.class);
                    previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    previewIntent.putExtra("notify", true);
                    previewIntent.putExtra("template1", true);

                    TemplateModel  model= new TemplateModel();
                    model.setCode(data.optString("code"));
                    model.setId(data.optString("id"));
                    model.setUser_name(data.optString("user_name"));
                    // Integer.parseInt throws on an empty or non-numeric string, so views and
                    // created must be present, or the catch below ends the handler before the
                    // preview opens.
                    model.setViews(Integer.parseInt(data.optString("views")));
                    model.setCreated(Integer.parseInt(data.optString("created")));
                    model.setTitle(data.optString("title"));
                    model.setResImageNum(data.optString("numbers_of_images"));
                    model.setVideo_link(data.optString("video_link"));
                    model.setTemplate_json(data.optString("template"));
                    // The same template string is written through both setters.
                    model.setTemplate_Json(data.optString("template"));
                    model.setZip_link(data.optString("zip_link"));
                    model.setThumb_link(data.optString("thumb_link"));
                    AppUtils.currentTemplate = model;



                    startActivity(previewIntent);
                    return;
                } else if (type.contains("direct_video")) {
                    // video_id is read twice: as text for the toast and through optInt for the
                    // extra, which yields 0 when the key is missing or not numeric.
                    Toast.makeText(app, "" + data.optString("video_id"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(
                            app, VideoStatusListActivityOnline.class)
                            .putExtra("notify", true)
                            .putExtra("videoId",data.optInt("video_id"))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The Activity argument is used only for its class. id must parse as an int, e.g. "12" becomes
     * SELECTED_CAT 12, while "" throws NumberFormatException back to the caller.
     */
    public void openCategoryActivity(String tagName, String id, Activity activity) {
        Intent intent = new Intent(getApplicationContext(), activity.getClass());
        intent.putExtra("tag_search", tagName);
        intent.putExtra("SELECTED_CAT", Integer.parseInt(id));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify", true);
        startActivity(intent);
    }

    /**
     * Any exception is printed and swallowed, leaving appOpenManager null and the rest of onCreate
     * unaffected.
     */
    public void initAppOpenAd() {
        try {
            if (remoteConfig.getBoolean("ADS_ENABLE")) {
                appOpenManager=new AppOpenManager(instance,remoteConfig.getString("OPEN_AD_ID"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children go first because File.delete fails on a non-empty directory. The first
     * failed deletion returns false and leaves the remaining entries in place; a null or missing
     * path also gives false. The given directory itself is removed too.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success)
                    return false;
            }
            return fileOrDirectory.delete();

        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {

            return fileOrDirectory.delete();


        } else {
            return false;
        }

    }

    public void clearAppCache() {
        try {
            File file = getCacheDir();
            // The result is ignored, so a partial deletion goes unreported.
            deleteRecursive(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After deleting, asks the runtime to run pending finalizers and collect garbage; these
        // calls are only requests.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

}
