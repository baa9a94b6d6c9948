/*
 * Runs the app's home screen. onCreate binds the views and checks for a dynamic link carrying a
 * JSON template to preview. It then starts an immediate Play in-app update check alongside a
 * separate AppUpdater dialog, and fetches remote settings into AdConfig. It wires the drawer,
 * toolbar icons, exit dialog and bottom navigation, then asks for any missing permissions. Drawer
 * rows and bottom navigation items either switch fragments through the NavController and set the
 * toolbar title, or start other activities. The install listener registered at startup is removed
 * in onDestroy.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.AppInfos;
import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.dorvotor.lyricalvideo.view.AdvanceDrawerLayout;
import com.dorvotor.lyricalvideo.wpsaver.activity.WhatsappActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.common.AppUtils;

import app.ads.AdConsentStatus;

import databinding.ActivityMainBinding;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import androidx.navigation.ui.NavigationUI;

import com.github.javiersantos.appupdater.AppUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.AdConfig;
import permission.PermissionHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Key-value store of remote settings. fetchAppInfo writes it and showPrivacyPolicyDialog reads
     * ADS_ENABLE from it, so it must exist before either runs.
     */
    AdConfig prefs;
    /**
     * Receives the install state of an update download begun by startUpdateFlowForResult.
     */
    InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {


        @Override
        public void onStateUpdate(InstallState state) {
            onInstallStateChanged(state);
        }

    };
    /**
     * Set to this in onCreate before any callback that uses it. The permission, deep-link and
     * click handlers all build dialogs, toasts and intents from it.
     */
    private Activity activityContext;
    /**
     * Built once by setupExitDialog. onBackPressed shows it instead of leaving, and only its Yes
     * button finishes the activity.
     */
    private AlertDialog exitDialog;
    /**
     * Assigned in setupNavigation, the last setup step of onCreate. onClick and the bottom
     * navigation callbacks rely on it being set.
     */
    private NavController navController;
    private LinearLayout quoteLayout, videoStatusLayout, imageStatusLayout, videoMakerLayout,
            whatsappSaverLayout, myCreationLayout, contactUsLayout, termsLayout, privacyPolicyLayout, rateAppLayout, shareAppLayout;
    private AdvanceDrawerLayout drawerLayout;
    private AlertDialog.Builder dialogBuilder;
    private ImageView favoriteIcon, downloadsIcon, searchIcon, menuIcon;
    /**
     * Created in initAppUpdate and used again in completeUpdate and in onDestroy, where the
     * listener is removed.
     */
    private AppUpdateManager appUpdateManager;
    ActivityMainBinding binding;
    /**
     * Registered as a field initializer because AndroidX accepts registerForActivityResult only
     * before the activity is started. onCreate hands it to PermissionHelper.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),

                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> results) {
                            handleResult(results);
                        }

                        // Collects a status from AppUtils.getPermissionStatus for each refused
                        // permission, and shows the settings dialog only if one of them is
                        // "blocked". For example, results {A=true, B=false} with B reported
                        // "blocked" show the dialog, while refusals with other statuses show
                        // nothing.
                        public  void handleResult(Map<String, Boolean> permissionResults) {
                            String status;
                            List<String> refusedStatuses = new ArrayList<>();
                            for (String permission : permissionResults.keySet()) {
                                boolean isGranted = permissionResults.get(permission);
                                if (!isGranted) {
                                    status = AppUtils.getPermissionStatus(activityContext, permission);
                                    refusedStatuses.add(status);
                                }
                            }

                            if (refusedStatuses.contains("blocked")) {
                                showPermissionsRequiredDialog();
                            }
                        }
                    }
            );

    private void showPermissionsRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        // Not cancelable, so the user must choose Open Settings or Cancel; tapping outside does
        // not dismiss it.
        builder.setCancelable(false);
        builder.setTitle("Permissions Required");
        builder.setMessage("This app requires certain permissions to function. Please grant the permissions from the app settings.");
        builder.setPositiveButton("Open Settings", (dialog, id) -> {
            openAppSettings();
            dialog.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI naming this app makes the settings screen open this app's own details
        // page, where permissions can be granted by hand.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void showRestartSnackbar() {
        // LENGTH_INDEFINITE keeps the message up until its restart action is tapped. That action
        // calls completeUpdate to install the downloaded update.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Update almost finished!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.restart), this::completeUpdate);
        snackbar.show();
    }

    private void handleDeepLink() {
        // Resolves the link from the launch intent asynchronously. Success goes to
        // onDeepLinkReceived and failure to onDeepLinkFailed.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this::onDeepLinkReceived).addOnFailureListener(this::onDeepLinkFailed);
    }

    /**
     * Each drawer row routes to onClick, which switches on the view id. A row left out here does
     * nothing when tapped.
     */
    private void setClickListeners() {
        quoteLayout.setOnClickListener(this);
        videoStatusLayout.setOnClickListener(this);
        imageStatusLayout.setOnClickListener(this);
        videoMakerLayout.setOnClickListener(this);
        whatsappSaverLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
    }

    /**
     * Queries update info and registers the install listener in the same step, so a download begun
     * by startUpdateFlowForResult reports back through onInstallStateChanged.
     */
    private void initAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::onUpdateAvailable);
        appUpdateManager.registerListener(installStateListener);
    }

    /**
     * Must run before any listener setup in onCreate, since setClickListeners and the icon
     * listeners dereference these fields.
     */
    private void bindViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        whatsappSaverLayout = findViewById(R.id.llWhatsappSaver);
        quoteLayout = findViewById(R.id.llQuote);
        videoMakerLayout = findViewById(R.id.llVideoMaker);
        imageStatusLayout = findViewById(R.id.llImageStatus);
        videoStatusLayout = findViewById(R.id.llVideoStatus);
        myCreationLayout = findViewById(R.id.llMyCreation);
        downloadsIcon = findViewById(R.id.downloads);
        contactUsLayout = findViewById(R.id.llContactUs);
        termsLayout = findViewById(R.id.llTermsAndConditions);
        privacyPolicyLayout = findViewById(R.id.llPrivacyPolicy);
        rateAppLayout = findViewById(R.id.llRateApp);
        shareAppLayout = findViewById(R.id.llShareApp);

        searchIcon = findViewById(R.id.search);
        favoriteIcon = findViewById(R.id.favorite);
        menuIcon = findViewById(R.id.menu);


    }

    private void showPrivacyPolicyDialog() {


        // Consent is asked only when the stored ADS_ENABLE flag is true. fetchAppInfo stores the
        // flag before calling here, so a response with ads settings decides it, while one without
        // them keeps the earlier stored value.
        if (prefs.getBoolean("ADS_ENABLE")) {


            // Passes the preference key names, not their values. These are the keys fetchAppInfo
            // fills with the privacy link and the AdMob app id.
            new AdConsentStatus().setActivity(this).setPrivacyPolicyKey("PRIVACY_POLICY_LINK").setPublisherIdKey("PUBLISHER_ID").show();
        }


    }

    private void onDeepLinkFailed(Exception e) {
        // A failed lookup closes this screen entirely; the toast is still shown through
        // activityContext.
        finish();
        Toast.makeText(activityContext, "Something went wrong...", Toast.LENGTH_SHORT).show();
    }

    private void onDeepLinkReceived(PendingDynamicLinkData pendingDynamicLinkData) {
        // A null result means the launch intent carried no dynamic link, and the home screen
        // simply stays open.
        if (pendingDynamicLinkData != null) {
            Uri deepLink = pendingDynamicLinkData.getLink();
            if (deepLink != null) {
                // The template arrives as JSON in the templateData query parameter. If the
                // parameter is absent, Gson returns null for the null string and no preview opens.
                String data = deepLink.getQueryParameter("templateData");
                try {
                    // Stored in the shared static AppUtils.currentTemplate before the preview
                    // screen starts, replacing whatever template was set earlier.
                    AppUtils.currentTemplate = new Gson().fromJson(data, TemplateModel.class);
                } catch (JsonSyntaxException e) {
                    // A template that is not valid JSON opens nothing, as a missing one does.
                    AppUtils.currentTemplate = null;
                }
                if (AppUtils.currentTemplate != null) {
                    startActivity(new Intent(activityContext, TemplatePreviewActivity.class));
                }
            } else Toast.makeText(activityContext, "Something went wrong...", Toast.LENGTH_SHORT).show();
        }
    }

    private void onUpdateAvailable(AppUpdateInfo result) {
        Log.e("AVAILABLE_VERSION_CODE", result.availableVersionCode() + "");
        // Starts the flow only when an update is available and the immediate type is allowed. Any
        // other availability leaves the app running without a prompt.
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) try {
            // A SendIntentException is swallowed, so a flow that cannot be launched fails without
            // any message.
            appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, this, 121);
        } catch (IntentSender.SendIntentException ignored) {
        }
    }

    private void onInstallStateChanged(InstallState result) {
        // Only the DOWNLOADED state asks for a restart. Every other state, such as downloading or
        // installing, is just logged.
        if (result.installStatus() == InstallStatus.DOWNLOADED) {
            showRestartSnackbar();
        } else {
            Log.e("UPDATE", "Not downloaded yet");
        }
    }

    private void openSearch(View view) {
        startActivity(new Intent(activityContext, SearchViewActivity.class));
    }

    private void openFavourites(View view) {
        startActivity(new Intent(activityContext, FavouriteActivity.class));
    }

    private void openMyCreations(View view) {
        startActivity(new Intent(activityContext, MyCreationActivity.class));
    }


    private void openDrawer(View view) {
        // Plays the shared fade animation on the tapped icon, then opens the drawer on the start
        // edge.
        view.startAnimation(AppUtils.fadeAnimation);
        drawerLayout.openDrawer(Gravity.START);
    }

    private void completeUpdate(View view) {
        // Installs the update that has already been downloaded and restarts the app.
        appUpdateManager.completeUpdate();
    }

    private void exitApp(View view) {
        finish();
    }

    private void dismissExitDialog(View view) {
        // Guarded so that a tap while the dialog is already hidden does nothing.
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    private void openHomeFragment(View view) {
        navController.navigate(R.id.homeFragment);
        binding.titleText.setText(getString(R.string.maker));
    }

    /**
     * Maps each bottom navigation item to a fragment and a toolbar title. Returning true marks the
     * item selected, while false for any other id leaves the selection as it was.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navVideo:
                navController.navigate(R.id.videoStatusFragment);
                binding.titleText.setText(getString(R.string.app_name));
                return true;
            case R.id.navImage:
                navController.navigate(R.id.imageStatusFragment);
                binding.titleText.setText(getString(R.string.image_status));
                return true;
            case R.id.navQuotes:
                binding.titleText.setText(getString(R.string.quotes));
                navController.navigate(R.id.quotesFragment);
                return true;
            case R.id.navStatus:
                binding.titleText.setText(getString(R.string.status));
                navController.navigate(R.id.saverFragment);
                return true;
        }
        return false;
    }

    /**
     * Loads remote app settings asynchronously with Retrofit and copies them into prefs. A failed
     * call only prints the stack trace, so earlier stored values remain.
     */
    public void fetchAppInfo() {
        APIClient.getInterface().getAppInfo()
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The raw Callback type makes the body an Object, hence the cast. A null
                        // body, as with an error response, skips both the storing and the consent
                        // check.
                        AppInfos appinfo = (AppInfos) response.body();
                        if (appinfo != null) {
                            if (appinfo.getAppInfo() != null) {
                                prefs.putString("PRIVACY_POLICY", appinfo.getAppInfo().getPrivacyPolicy());
                                prefs.putString("TERM_CONDITION", appinfo.getAppInfo().getTermsCondition());
                                prefs.putString("REFUND_POLICY", appinfo.getAppInfo().getRefundPolicy());
                                // The same privacy policy value is stored under two keys:
                                // PrivacyActivity reads PRIVACY_POLICY, and the consent prompt is
                                // given PRIVACY_POLICY_LINK.
                                prefs.putString("PRIVACY_POLICY_LINK", appinfo.getAppInfo().getPrivacyPolicy());
                                prefs.putString("ONESIGNAL_APP_ID", appinfo.getAppInfo().getOnesignalAppId());
                            }

                            if (appinfo.getAdsModel() != null) {
                                prefs.putString("PUBLISHER_ID", appinfo.getAdsModel().getAdmobAppId());
                                prefs.putString("BANNER_AD_ID", appinfo.getAdsModel().getAdmobBanner());
                                prefs.putString("INTERSTITIAL_AD_ID", appinfo.getAdsModel().getAdmobInter());
                                // Integer flags become booleans by comparing with 1. A value of 1
                                // enables the feature, and 0 or any other number disables it.
                                prefs.putBoolean("ADS_ENABLE", appinfo.getAdsModel().getAdEnabled() == 1);
                                prefs.putBoolean("INTERSTITIAL_AD_ENABLED", appinfo.getAdsModel().getInterstitialAdsEnable() == 1);
                                prefs.putBoolean("BANNER_AD_ENABLED", appinfo.getAdsModel().getBannerAdsEnable() == 1);
                                prefs.putBoolean("NATIVE_AD_ENABLED", appinfo.getAdsModel().getNativeAdsEnable() == 1);
                                prefs.putBoolean("OPEN_APP_AD_ENABLED", appinfo.getAdsModel().getAppOpensAdsEnable() == 1);
                                prefs.putBoolean("REWARD_AD_ENABLED", appinfo.getAdsModel().getRewardedAdsEnable() == 1);
                                prefs.putInt("INTERSTITIAL_AD_CLICK", appinfo.getAdsModel().getAdmobInterCount());
                                prefs.putString("NATIVE_AD_ID", appinfo.getAdsModel().getAdmobNative());
                                prefs.putInt("native_ad_click", appinfo.getAdsModel().getAdmobNativeCount());
                                prefs.putString("rewardAd", appinfo.getAdsModel().getAdmobReward());
                                prefs.putString("OPEN_AD_ID", appinfo.getAdsModel().getAdmobAppOpen());
                            }

                            // Runs whenever a body arrived, even if both sections were null. It
                            // comes after the writes above so it sees the new ADS_ENABLE value.
                            showPrivacyPolicyDialog();
                        }

                    }

                });
    }

    public void setupExitDialog() {
        View exitDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_screen, null);
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(exitDialogView);
        exitDialog = dialogBuilder.create();
        // The window feature must be requested before the dialog is shown. The transparent
        // background lets the custom layout's own shape show instead of the default dialog frame.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnYes = (Button) exitDialogView.findViewById(R.id.btn_yes);
        Button btnNo = (Button) exitDialogView.findViewById(R.id.btn_no);
        // Yes finishes the activity, while No only hides the dialog.
        btnYes.setOnClickListener(this::exitApp);
        btnNo.setOnClickListener(this::dismissExitDialog);
    }

    public void setupNavigation() {
        // fl_main must host the navigation graph in activity_main; findNavController throws if no
        // controller is found there.
        navController = Navigation.findNavController(this, R.id.fl_main);
        NavigationUI.setupWithNavController(binding.bottomNavigation, navController);
        binding.homeButton.setOnClickListener(this::openHomeFragment);
        // Set after setupWithNavController, so this switch, with its title changes, handles item
        // taps.
        binding.bottomNavigation.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);
    }

    /**
     * Runs separately from initAppUpdate. showAppUpdated(TRUE) means the user also sees the
     * "not available" message when the app is current.
     */
    public void showUpdateDialog() {
        new AppUpdater(this).setTitleOnUpdateAvailable("Update available").setContentOnUpdateAvailable("We have fixed many bugs and errors in this update. So Please Update the app.").setTitleOnUpdateNotAvailable("Update not available").setContentOnUpdateNotAvailable("No update available. Check for updates again later!").setButtonUpdate("Update Now").showAppUpdated(Boolean.TRUE).start();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back never closes the screen directly. It only shows the exit
        // dialog, once setupExitDialog has created it.
        if (exitDialog != null) {
            exitDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the drawer rows wired in setClickListeners. Rows that switch fragments also
        // close the drawer, while rows that start another screen leave it open.
        switch (v.getId()) {
            case R.id.llContactUs:
                AppUtils.sendFeedbackEmail(activityContext);
                break;
            case R.id.llImageStatus:
                navController.navigate(R.id.imageStatusFragment);
                drawerLayout.closeDrawers();
                break;
            case R.id.llVideoStatus:
                navController.navigate(R.id.videoStatusFragment);
                drawerLayout.closeDrawers();
                break;
            case R.id.llVideoMaker:
                navController.navigate(R.id.homeFragment);
                drawerLayout.closeDrawers();
                break;
            case R.id.llQuote:
                navController.navigate(R.id.quotesFragment);
                drawerLayout.closeDrawers();
                break;
            case R.id.llMyCreation:
                startActivity(new Intent(activityContext, MyCreationActivity.class));
                break;
            case R.id.llWhatsappSaver:
                startActivity(new Intent(activityContext, WhatsappActivity.class));
                break;
            case R.id.llTermsAndConditions:
                // Only the presence of the tc extra matters to PrivacyActivity, so its empty value
                // is enough to show the terms.
                startActivity(new Intent(activityContext, PrivacyActivity.class).putExtra("tc", ""));
                break;
            case R.id.llPrivacyPolicy:
                startActivity(new Intent(activityContext, PrivacyActivity.class));
                break;
            case R.id.llRateApp:
                AppUtils.openPlayStore(activityContext, getPackageName());
                break;
            case R.id.llShareApp:
                AppUtils.shareApp(activityContext);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindViews();
        activityContext = this;
        prefs = new AdConfig(this);
        // Views are bound first so that listeners can attach, and activityContext and prefs are
        // set before the asynchronous work whose callbacks use them.
        handleDeepLink();
        initAppUpdate();
        showUpdateDialog();
        fetchAppInfo();
        searchIcon.setOnClickListener(this::openSearch);
        favoriteIcon.setOnClickListener(this::openFavourites);
        downloadsIcon.setOnClickListener(this::openMyCreations);
        menuIcon.setOnClickListener(this::openDrawer);
        setupExitDialog();
        drawerLayout.enableCustomBehavior(Gravity.START);
        drawerLayout.setDrawerEffect(Gravity.START, 25);
        setClickListeners();
        setupNavigation();
        // Requests permissions only when PermissionHelper reports them missing; the results come
        // back through permissionLauncher.
        PermissionHelper permissionHelper = new PermissionHelper(this, permissionLauncher);
        if (!permissionHelper.hasPermission()) {
            permissionHelper.requestPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in initAppUpdate so the update manager no longer calls
        // back into this activity after it is gone.
        appUpdateManager.unregisterListener(installStateListener);
        super.onDestroy();
    }
}
