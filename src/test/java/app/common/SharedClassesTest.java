package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.room.Room;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.SplashActivity;
import com.dorvotor.lyricalvideo.favorite.FavoriteDatabase;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.AdManager;
import app.ads.RewardAdLoader;
import backend.BackendServer;
import config.AdConfig;
import entity.FavoriteItem;
import tasks.DownloadTask;

/** The rules of the shared classes that the screens' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest {
    private Activity splash;
    private Activity other;

    @Before
    public void setUp() {
        splash = Robolectric.buildActivity(Activity.class).setup().get();
        other = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    // --- AdConfig: one store; what the start-up writes, the other screens read ---

    @Test
    public void adConfigDefaultsBeforeTheAppInfoIsStored() {
        AdConfig config = new AdConfig(other);
        // a divisor for the ad slots of every list: never 0
        assertEquals(5, config.getInt("native_ad_click"));
        assertFalse(config.getBoolean("ADS_ENABLE"));
        assertNull(config.getString("NATIVE_AD_ID"));
        // ads off: the rewarded flow ends at once with onFailed
        boolean[] outcome = new boolean[2];
        new RewardAdLoader(other, listener(outcome));
        assertArrayEquals(new boolean[]{false, true}, outcome);
    }

    @Test
    public void appInfoStoredByTheSplashIsReadByOtherScreens() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AdConfig reader = new AdConfig(other.getApplication());
        // the backend stand-in's app info: every ad flag on, admob_native_count 3
        waitFor(() -> reader.getInt("native_ad_click") == 3);
        assertTrue(reader.isEnabled("ADS_ENABLE"));
        assertTrue(reader.getString("PRIVACY_POLICY").contains("<"));
        assertTrue(reader.getString("TERM_CONDITION").contains("<"));
        // RewardAdLoader reads ADS_ENABLE and REWARD_AD_ENABLED through its own AdConfig
        boolean[] outcome = new boolean[2];
        new RewardAdLoader(other, listener(outcome));
        waitFor(() -> outcome[0] || outcome[1]);
        assertArrayEquals(new boolean[]{true, false}, outcome);
    }

    @Test
    public void aRewardedAdNotLoadedOrClosedBeforeItsRewardEndsInOnFailed() throws Exception {
        boolean[] outcome = new boolean[2];
        // ads off: the loader starts no load of its own
        RewardAdLoader loader = new RewardAdLoader(other, listener(new boolean[2]));
        // the SDK's callbacks as RewardAdLoader and RewardAdLoadCallback build them
        Constructor<?> onLoad = Class.forName("app.ads.RewardAdLoadCallback").getDeclaredConstructors()[0];
        Constructor<?> onScreen = Class.forName("app.ads.RewardFullScreenCallback").getDeclaredConstructors()[0];
        onLoad.setAccessible(true);
        onScreen.setAccessible(true);
        RewardedAdLoadCallback load = (RewardedAdLoadCallback) onLoad.newInstance(loader, listener(outcome));
        load.onAdFailedToLoad(new LoadAdError());
        assertArrayEquals("no ad", new boolean[]{false, true}, outcome);

        outcome[1] = false;
        FullScreenContentCallback screen = (FullScreenContentCallback) onScreen.newInstance(load);
        screen.onAdShowedFullScreenContent();
        screen.onAdDismissedFullScreenContent();
        assertArrayEquals("closed early", new boolean[]{false, true}, outcome);
    }

    private static RewardAdLoader.RewardAdListener listener(boolean[] outcome) {
        return new RewardAdLoader.RewardAdListener() {
            @Override
            public void onRewarded() {
                outcome[0] = true;
            }

            @Override
            public void onFailed() {
                outcome[1] = true;
            }
        };
    }

    // --- AdManager: the action behind the gate runs exactly once, whatever the ad settings ---

    @Test
    public void adGateRunsTheActionOnceInEveryOutcome() {
        int[] runs = new int[1];
        new AdManager(splash).showAdThen(() -> runs[0]++);
        assertEquals("ads off: at once", 1, runs[0]);

        AdConfig config = new AdConfig(splash);
        config.putBoolean("ADS_ENABLE", true);
        config.putBoolean("INTERSTITIAL_AD_ENABLED", true);
        config.putString("INTERSTITIAL_AD_ID", "interstitial");
        config.putInt("INTERSTITIAL_AD_CLICK", 2);
        AdManager manager = new AdManager(other);
        manager.showAdThen(() -> runs[0]++);
        assertEquals("first action, no ad due: at once", 2, runs[0]);
        manager.showAdThen(() -> runs[0]++);
        assertEquals("second action: waits for the ad", 2, runs[0]);
        // the ad loads, is shown and dismissed on the main thread; then the action runs, once
        ShadowLooper.idleMainLooper();
        assertEquals("after the ad is dismissed", 3, runs[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(3, runs[0]);
    }

    // --- DownloadTask: (0,0) saves, (1,1) shares, (1,2) shares to WhatsApp ---

    @Test
    public void downloadTaskSavesSharesAndSendsToWhatsApp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        byte[] video = Files.readAllBytes(new File("stubs/backend/media/videos/101.mp4").toPath());
        String videoUrl = APIClient.BASE_URL + "media/videos/101.mp4";

        new DownloadTask(splash, videoUrl, 0, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        File saved = new File(AppUtils.getNamedDownloadDir(splash, splash.getString(R.string.app_name)), "101.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        new DownloadTask(splash, videoUrl, 1, 1);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dorvotor.lyricalvideo.provider", stream.getAuthority());
        assertEquals("/cache/shared/101.mp4", stream.getPath());
        assertArrayEquals(video, Files.readAllBytes(new File(splash.getCacheDir(), "shared/101.mp4").toPath()));

        new DownloadTask(splash, APIClient.BASE_URL + "media/images/201.jpg", 1, 2);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent whatsApp = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("image/*", whatsApp.getType());
        assertNotNull(whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadTaskReportsAMissingFileAndKeepsNothing() throws Exception {
        BackendServer.start();
        new DownloadTask(splash, APIClient.BASE_URL + "media/videos/missing.mp4", 0, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppUtils.getNamedDownloadDir(splash, splash.getString(R.string.app_name)), "missing.mp4").exists());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // --- favourites: the DAO round trip through the database as the app builds it ---

    private FavoriteDatabase database() {
        return Room.databaseBuilder(splash, FavoriteDatabase.class, splash.getString(R.string.app_name))
                .allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }

    private static FavoriteItem item(int id, String title, boolean premium) {
        FavoriteItem item = new FavoriteItem();
        item.setId(id);
        item.setTitle(title);
        item.setCode("code" + id);
        item.setResImageNum("3");
        item.setThumbLink("http://x/" + id + ".jpg");
        item.setZipLink("http://x/" + id + ".zip");
        item.setTemplateJson("{\"elements\":[]}");
        item.setCategory("2");
        item.setViews(40 + id);
        item.setCreated(7);
        item.setPremium(premium);
        return item;
    }

    @Test
    public void favouritesRoundTripThroughTheDatabase() {
        FavoriteDatabase adding = database();
        adding.getFavoriteDao().insert(item(2, "Love Forever", true));
        adding.getFavoriteDao().insert(item(5, "Best Friends", false));
        // adding the same template again replaces its row
        adding.getFavoriteDao().insert(item(2, "Love Forever 2", true));

        // the favourites screen builds its own database object on the same file
        FavoriteDatabase listing = database();
        List<FavoriteItem> all = listing.getFavoriteDao().getAll();
        assertEquals(2, all.size());
        FavoriteItem first = all.get(0);
        assertEquals(2, first.getId());
        assertEquals("Love Forever 2", first.getTitle());
        assertEquals("code2", first.getCode());
        assertEquals("3", first.getResImageNum());
        assertEquals("http://x/2.jpg", first.getThumbLink());
        assertNull(first.getVideoLink());
        assertEquals("{\"elements\":[]}", first.getTemplateJson());
        assertEquals(42, first.getViews());
        assertTrue(first.getPremium());
        assertFalse(all.get(1).getPremium());

        listing.getFavoriteDao().delete(first);
        List<FavoriteItem> left = database().getFavoriteDao().getAll();
        assertEquals(1, left.size());
        assertEquals("Best Friends", left.get(0).getTitle());
    }
}
