/*
 * Collects stateless helpers plus two pieces of shared static state: the template handed to the
 * preview screen and a reusable fade animation. Folder helpers create their directory on demand
 * and return its absolute path. File helpers write PNGs or hand files to other apps through the
 * app's FileProvider authority, and the intent helpers start share, mail and store screens. Most
 * I/O and lookup failures are caught and printed rather than thrown.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.ads.NativeAdLoader;
import retrofit2.Response;

/**
 * Static helpers shared by the screens: network and device id, the app's folders, saving and
 * sharing files, and the template handed from a list to TemplatePreviewActivity.
 */
public class AppUtils {

    /**
     * The template TemplatePreviewActivity shows. Lists, favourites, notifications and deep links
     * set it before starting the preview.
     */
    public static TemplateModel currentTemplate;

    /**
     * Played on the menu icon when the drawer opens.
     */
    public static Animation fadeAnimation = new AlphaAnimation(0.3f, 1.0f);

    static {
        // One shared Animation object. Its 300 ms duration is set once when the class loads, and
        // every view that starts it uses the same instance.
        fadeAnimation.setDuration(300);
    }

    /**
     * Must equal the authority declared for the app's FileProvider and the one StatusAdapter uses,
     * or getUriForFile throws.
     */
    private static final String PROVIDER_AUTHORITY = "com.dorvotor.lyricalvideo.provider";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The device id the backend keeps likes and counts under.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * filesDir/sub, created if missing, as an absolute path without a trailing slash.
     */
    public static String getInternalDir(Context context, String sub) {
        File dir = new File(context.getFilesDir(), sub);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the path is returned whether or not the folder
            // could be created.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder of finished videos and saved images, listed by My Creations.
     */
    public static String getVideoOutputDir(Context context) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VideoOutput");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A named folder for downloaded files, e.g. saved WhatsApp statuses.
     */
    public static String getNamedDownloadDir(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A string Glide can load for a drawable of this app.
     */
    public static String getResourceUri(Context context, int resId) {
        return "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public static String toUpperCase(String value) {
        // Locale.ROOT keeps the result the same in every device language; with some locales, such
        // as Turkish, the default would map i differently.
        return value.toUpperCase(Locale.ROOT);
    }

    /**
     * 999 stays "999", 1200 becomes "1.2K", 3400000 becomes "3.4M".
     */
    public static String formatCompactNumber(int number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        String[] units = {"K", "M", "B"};
        double value = number;
        int unit = -1;
        // The unit index stops at B, so the int maximum 2147483647 gives "2.1B". Negative numbers
        // take the first branch and come back unchanged.
        while (value >= 1000 && unit < units.length - 1) {
            value = value / 1000;
            unit++;
        }
        // Rounding happens after the unit is chosen: 999999 becomes 999.999, prints as "1000.0"
        // and ends as "1000K". 2000 prints as "2.0" and loses the ".0" to give "2K".
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /**
     * Appends the items of a successful reply to the list.
     */
    public static void addResponseToList(Response response, List list) {
        // Retrofit gives a null body for an unsuccessful reply, and addAll(null) then throws
        // NullPointerException.
        list.addAll((List) response.body());
    }

    /**
     * "granted", "denied" (may be asked again) or "blocked" (denied with "don't ask again"; only
     * the app's settings page can grant it). Meant for the result of a permission request.
     */
    public static String getPermissionStatus(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        // This also returns false before the permission has ever been requested, so that case
        // reports "blocked" too.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return "denied";
        }
        return "blocked";
    }

    public static void setTransparentStatusBar(Activity activity) {
        // LAYOUT_FULLSCREEN lets content draw under the status bar and LAYOUT_STABLE keeps the
        // insets steady; the transparent colour then lets that content show through.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Puts the AdMob application id into the app's manifest metadata as read at run time.
     */
    public static void updateAdMobAppId(Context context, String appId) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                // An app with no manifest meta-data gives a null bundle, so one is created to hold
                // the id.
                applicationInfo.metaData = new Bundle();
            }
            applicationInfo.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a native ad view (the layout holds the asset views NativeAdLoader.bindAdView binds).
     */
    public static void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Only delegates, so the layout needs the asset view ids that bindAdView looks up.
        NativeAdLoader.bindAdView(nativeAd, adView);
    }

    /**
     * Writes the bitmap as a PNG into dir (created if missing) and returns the file.
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On an IOException the trace is printed and the same File is still returned.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The watermark the editor overlays on exports, as externalCacheDir/water_mark.png.
     */
    public static void saveWatermarkToCache(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        File file = new File(context.getExternalCacheDir(), "water_mark.png");
        // FileOutputStream truncates any existing water_mark.png, so each call replaces the
        // previous copy.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share chooser for a file of this app; isImage picks image/* over video/*.
     */
    public static void shareMedia(Context context, File file, boolean isImage) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(isImage ? "image/*" : "video/*");
            // A file outside the provider's configured paths makes getUriForFile throw. The catch
            // below turns that into a printed trace, and no chooser opens.
            Uri uri = FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
            // The read grant lets the chosen app open the content Uri without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareMedia(Context context, String path, boolean isImage) {
        shareMedia(context, new File(path), isImage);
    }

    /**
     * Shares a link that opens the template in the app: shareText (the store link) with the
     * template as JSON in the "templateData" parameter, which MainActivity reads from a deep link.
     * The "generating link" dialog is dismissed once the chooser opens.
     */
    public static void shareTemplateLink(Activity activity, String shareText, TemplateModel template, Dialog dialog) {
        // appendQueryParameter percent-encodes the JSON, so its quotes and braces survive inside
        // the link.
        Uri link = Uri.parse(shareText).buildUpon()
                .appendQueryParameter("templateData", new Gson().toJson(template))
                .build();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link.toString());
        activity.startActivity(Intent.createChooser(intent, "Share"));
        // The dialog is closed only after the chooser has been started, and a null dialog is
        // allowed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void sendFeedbackEmail(Activity activity) {
        // ACTION_SENDTO with a bare mailto: limits the chooser to email apps and leaves the
        // recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
        activity.startActivity(Intent.createChooser(intent, "Send Feedback"));
    }

    public static void openPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is the store page for this build's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share App"));
    }
}
