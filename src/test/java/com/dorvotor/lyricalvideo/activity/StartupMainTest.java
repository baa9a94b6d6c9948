/*
 * Robolectric tests for start-up, notification routing, the main screen's navigation and the
 * privacy page. Each test starts and resets BackendServer, registers PicassoProvider by hand, and
 * reads stored values through an AdConfig on the application. SplashActivity fetches the app info,
 * stores it, then starts the next screen; the tests poll with waitFor until a stored value or
 * started intent appears. Notification taps are replayed through the handler registered on
 * OneSignal, and the intents they start are read from the application's shadow.
 */
package com.dorvotor.lyricalvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.dorvotor.lyricalvideo.R;
import com.squareup.picasso.PicassoProvider;
import com.dorvotor.lyricalvideo.videostatus.CatVideoListActivity;
import com.dorvotor.lyricalvideo.videostatus.VideoStatusListActivityOnline;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.AppUtils;
import backend.BackendServer;
import config.AdConfig;
import config.AppConfig;

/** Start-up, push notifications, the main screen's bar, Back and drawer, and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class StartupMainTest {
    private Application app;
    /**
     * AdConfig over the application reads the values the screens write, such as the pages' HTML
     * and the ad flags.
     */
    private AdConfig prefs;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        // the system installs the app's content providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dorvotor.lyricalvideo.com.squareup.picasso");
        app = RuntimeEnvironment.getApplication();
        prefs = new AdConfig(app);
    }

    /**
     * Polls up to 200 times, each a 25 ms sleep that also advances the main looper clock by 25 ms,
     * about 5 s in all. Advancing the clock lets delayed posts, such as a splash delay, fire; it
     * fails with "timed out" otherwise.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void startUpReachesMainAndStoresTheAppInfo() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy text is stored from the app-info response, so its presence marks start-up
        // work as done.
        waitFor(() -> prefs.getString("PRIVACY_POLICY") != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the remote config default, kept for the session
        assertEquals("demo", AppConfig.apiKey);
        assertTrue(prefs.getString("PRIVACY_POLICY").contains("Privacy Policy"));
        assertTrue(prefs.getString("TERM_CONDITION").contains("Terms"));
        assertTrue(prefs.getBoolean("ADS_ENABLE"));
        // The stored ad values come from the app-info response: ADS_ENABLE true and
        // native_ad_click 3.
        assertEquals(3, prefs.getInt("native_ad_click"));

        // launched from a category push: the search screen instead of the main screen
        Intent push = new Intent(app, SplashActivity.class).putExtra("category", "1").putExtra("tag_search", "Love");
        SplashActivity routed = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // peekNextStartedActivity waits without consuming the intent, which the next line then
        // takes.
        waitFor(() -> shadowOf(routed).peekNextStartedActivity() != null);
        Intent search = shadowOf(routed).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Love", search.getStringExtra("tag_search"));
    }

    @Test
    public void startUpWithoutNetworkGoesOnToMain() {
        // A null active network makes the splash treat the device as offline; one second of looper
        // time lets it go on to the main screen.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Internet not Enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Offline, nothing from the server is stored, so the privacy page is still null.
        assertNull(prefs.getString("PRIVACY_POLICY"));
    }

    @Test
    public void aLinkWithATemplateThatIsNoJsonOpensNothing() {
        // The link parameter holds a deep link whose templateData is not JSON; it must be ignored
        // without a crash.
        Uri link = Uri.parse("https://example.page.link/").buildUpon()
                .appendQueryParameter("link", "https://example.org/?templateData=oops").build();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(AppUtils.currentTemplate);
        // the permission request is all it starts
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // After the permission request no other activity was started, so a second read returns
        // null.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private Intent open(String payload) throws Exception {
        // OneSignal hands a tapped notification to the handler MyApplication registered
        OneSignal.notificationOpenedHandler.notificationOpened(
                new OSNotificationOpenedResult(new OSNotification(new JSONObject(payload))));
        // The handler starts activities without an activity of its own, so they are recorded on
        // the application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationOfEachTypeOpensItsScreen() throws Exception {
        // externalLink becomes an ACTION_VIEW intent for that address.
        Intent link = open("{\"externalLink\":\"https://example.org/offer\"}");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.org/offer"), link.getData());

        // An empty payload opens MainActivity with notify set to true.
        Intent main = open("{}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("notify", false));

        // The two arrays run in parallel: types[i] must open screens[i].
        Class<?>[] screens = {SearchActivity.class, CatVideoListActivity.class, CatTextActivity.class, CatImageActivity.class};
        String[] types = {"maker_category", "status_category", "quotes_category", "image_category"};
        for (int i = 0; i < types.length; i++) {
            Intent category = open("{\"type\":\"" + types[i] + "\",\"name\":\"Love\",\"id\":\"2\"}");
            assertEquals(screens[i].getName(), category.getComponent().getClassName());
            assertEquals("Love", category.getStringExtra("tag_search"));
            // every receiver reads the category as an int
            assertEquals(2, category.getIntExtra("SELECTED_CAT", -1));
        }

        // The template fields arrive as strings; views "210" is parsed into the int 210 on
        // AppUtils.currentTemplate before the preview opens.
        Intent template = open("{\"type\":\"direct_animated\",\"id\":\"4\",\"code\":\"love_story\",\"title\":\"Love Story\","
                + "\"views\":\"210\",\"created\":\"33\",\"numbers_of_images\":\"2\",\"zip_link\":\"z\",\"video_link\":\"v\"}");
        assertEquals(TemplatePreviewActivity.class.getName(), template.getComponent().getClassName());
        assertEquals("love_story", AppUtils.currentTemplate.getCode());
        assertEquals(210, AppUtils.currentTemplate.getViews());

        // video_id is a JSON number here and is passed on as the videoId int extra.
        Intent video = open("{\"type\":\"direct_video\",\"video_id\":103}");
        assertEquals(VideoStatusListActivityOnline.class.getName(), video.getComponent().getClassName());
        assertEquals(103, video.getIntExtra("videoId", -1));

        // a template push with a count that is no number opens nothing
        assertNull(open("{\"type\":\"direct_animated\",\"id\":\"4\",\"views\":\"\",\"created\":\"1\"}"));
    }

    @Test
    public void bottomBarSwitchesTabsAndBackAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavController nav = Navigation.findNavController(main, R.id.fl_main);
        TextView title = main.findViewById(R.id.titleText);
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigation);
        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());

        // Each row holds a bar item, the expected navigation destination and the expected title
        // string.
        int[][] tabs = {
                {R.id.navVideo, R.id.videoStatusFragment, R.string.app_name},
                {R.id.navImage, R.id.imageStatusFragment, R.string.image_status},
                {R.id.navQuotes, R.id.quotesFragment, R.string.quotes},
                {R.id.navStatus, R.id.saverFragment, R.string.status}};
        for (int[] tab : tabs) {
            bar.setSelectedItemId(tab[0]);
            // Idling lets the navigation and the title change finish before they are checked.
            ShadowLooper.idleMainLooper();
            assertEquals(tab[1], nav.getCurrentDestination().getId());
            assertEquals(main.getString(tab[2]), title.getText().toString());
        }
        main.findViewById(R.id.homeButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());
        assertEquals(main.getString(R.string.maker), title.getText().toString());

        // Back on the home screen shows an exit dialog instead of leaving; No closes it and the
        // screen stays.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second Back shows the same dialog object again, so exit still points to it, and Yes
        // finishes the screen.
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerOpensTheTermsAndPrivacyPagesWithTheStoredHtml() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen stores the server's pages too
        waitFor(() -> prefs.getString("TERM_CONDITION") != null);
        // The click's intent is replayed into PrivacyActivity, whose WebView must load the stored
        // HTML unchanged.
        main.findViewById(R.id.llTermsAndConditions).performClick();
        PrivacyActivity terms = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Term & Conditions", ((TextView) terms.findViewById(R.id.toolarTitle)).getText().toString());
        assertEquals(prefs.getString("TERM_CONDITION"),
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadData().data);

        main.findViewById(R.id.llPrivacyPolicy).performClick();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(prefs.getString("PRIVACY_POLICY"),
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadData().data);
        // The toolbar's back button finishes the page.
        privacy.findViewById(R.id.back).performClick();
        assertTrue(privacy.isFinishing());
    }
}
