/*
 * Tests the image tab, a category's image screen and the image detail pager against the backend.
 * The tab is hosted as a fragment in a plain AppCompatActivity. waitFor polls in real time while
 * advancing the main looper, so background HTTP work and the UI callbacks it posts both get to
 * run. Tests fill the grid page by page, tap an item and check the list of statuses passed in the
 * started intent. They then build the detail or category screen from that intent. Ad slots, a
 * failed next page and an offline start are each covered by their own test.
 */
package com.dorvotor.lyricalvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.fragment.ImageStatusFragment;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.common.AppUtils;
import backend.BackendServer;
import config.AdConfig;

/** The image tab, a category's images and the image detail pager, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImageStatusTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
    }

    /**
     * Each of up to 200 rounds sleeps 25 ms for background threads and then advances the main
     * looper by 25 ms, about five seconds at most. The final assert turns a timeout into a
     * failure. AiGenerateActivityTest reuses this helper.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts 0 while no adapter is set, unlike the -1 helper used in the home tests.
     */
    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The image tab as MainActivity hosts it: a fragment over the activity's content. */
    private static AppCompatActivity openImageTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment straight away, so its views can be looked up as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImageStatusFragment()).commitNow();
        return host;
    }

    /**
     * Casts every entry to VideoStatus, so a null ad slot would throw. It is used only on lists
     * without ads.
     */
    private static List<Integer> ids(List statuses) {
        List<Integer> ids = new ArrayList<>();
        for (Object status : statuses) {
            ids.add(((VideoStatus) status).getVideo_id());
        }
        return ids;
    }

    /** Taps the grid's item and hands back the intent it started. */
    private static Intent tap(AppCompatActivity activity, RecyclerView grid, int position) throws InterruptedException {
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void imageTabListsAndPagesAndACategoryOpensItsImages() throws Exception {
        AppCompatActivity host = openImageTab();
        RecyclerView grid = host.findViewById(R.id.recyclerview);
        // The first page holds four images, and scrolling to the bottom loads the fifth as page 2.
        waitFor(() -> count(grid) >= 4);
        grid.scrollBy(0, 10000);
        waitFor(() -> count(grid) == 5);
        Intent detail = tap(host, grid, 0);
        // Tapping any item passes the whole loaded list as "arr", not just the tapped image.
        assertEquals(List.of(201, 202, 203, 204, 205), ids((List) detail.getSerializableExtra("arr")));

        RecyclerView categories = host.findViewById(R.id.recyclerViewCat);
        // The category strip is checked by child views because it lays out both categories at
        // once.
        waitFor(() -> categories.getChildCount() == 2);
        categories.getChildAt(1).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(CatImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Motivation", opened.getStringExtra("tag_search"));

        CatImageActivity category = Robolectric.buildActivity(CatImageActivity.class, opened).setup().get();
        assertEquals("Motivation", ((TextView) category.findViewById(R.id.searched_term)).getText().toString());
        RecyclerView categoryGrid = category.findViewById(R.id.all_videos);
        waitFor(() -> count(categoryGrid) == 2);
        Intent fromCategory = tap(category, categoryGrid, 1);
        assertEquals(ImageDetailActivity.class.getName(), fromCategory.getComponent().getClassName());
        // The detail intent from a category carries only that category's images, 202 and 204.
        assertEquals(List.of(202, 204), ids((List) fromCategory.getSerializableExtra("arr")));
    }

    /** After the failed next page has reported back and the network is back, the next scroll loads it. */
    private static void scrollAfterFailure(RecyclerView grid, View more) throws InterruptedException {
        // INVISIBLE means the failed page has reported back. Only after that is the backend
        // healed.
        waitFor(() -> more.getVisibility() == View.INVISIBLE);
        BackendServer.heal("getImagesByCategory");
        // The small upward scroll followed by a long downward one gives a fresh scroll at the end
        // of the list. That is what asks for the next page again.
        grid.scrollBy(0, -10);
        grid.scrollBy(0, 10000);
        waitFor(() -> count(grid) == 5);
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        AppCompatActivity host = openImageTab();
        RecyclerView grid = host.findViewById(R.id.recyclerview);
        waitFor(() -> count(grid) == 4);
        // The failure is set only after the first page has arrived, so it hits the request for
        // page 2.
        BackendServer.fail("getImagesByCategory", 0);
        View more = host.findViewById(R.id.progressBar);
        // The progress bar shows while the failing next page is being requested.
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        scrollAfterFailure(grid, more);

        // a category's screen, here with every image, shown once its first page is there
        ActivityController<CatImageActivity> category = Robolectric.buildActivity(CatImageActivity.class,
                new Intent().putExtra("SELECTED_CAT", -1)).create();
        // Only create() has run, but the first page loads and the view can be found already. The
        // failure therefore lands on the next page request.
        RecyclerView categoryGrid = category.get().findViewById(R.id.all_videos);
        waitFor(() -> count(categoryGrid) == 4);
        BackendServer.fail("getImagesByCategory", 0);
        // Starting and showing the screen after that lays out the list, which triggers the failing
        // next-page request.
        category.start().resume().visible();
        scrollAfterFailure(categoryGrid, category.get().findViewById(R.id.progreee));
    }

    @Test
    public void detailPagerShowsTheTappedImageLikesUnlikesAndSavesIt() throws Exception {
        AppCompatActivity host = openImageTab();
        RecyclerView grid = host.findViewById(R.id.recyclerview);
        waitFor(() -> count(grid) >= 4);
        grid.scrollBy(0, 10000);
        waitFor(() -> count(grid) == 5);
        // the last image of the list (205, 6 likes)
        Intent opened = tap(host, grid, 4);

        // Robolectric does not create the manifest's providers; Picasso.get() needs its own
        Robolectric.setupContentProvider(PicassoProvider.class);
        // a device has an ANDROID_ID, which the server keeps likes under; Robolectric's is unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, opened).setup().get();
        ViewPager pager = detail.findViewById(R.id.view_pager_extended);
        // The pager opens on the tapped position, 4.
        assertEquals(4, pager.getCurrentItem());
        // swiping back to the first image keeps only it and its neighbour in the pager
        for (int page = 3; page >= 0; page--) {
            pager.setCurrentItem(page);
        }
        // After stepping back one page at a time to page 0, only pages 0 and 1 are still held as
        // children.
        assertEquals(2, pager.getChildCount());
        pager.setCurrentItem(4);
        TextView likes = detail.findViewById(R.id.textview_likes);
        assertEquals("6", likes.getText().toString());

        detail.findViewById(R.id.button_likeDislike).performClick();
        // A like raises the count from 6 to 7 and toasts "Liked". A second press undoes it, back
        // to 6, with "Disliked".
        waitFor(() -> likes.getText().toString().equals("7"));
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.button_likeDislike).performClick();
        waitFor(() -> likes.getText().toString().equals("6"));
        assertEquals("Disliked", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.button_save).performClick();
        // The saved file is named after the image's id, 205.jpg, in the app's named download
        // folder. The test waits for the file and then for the "Saved to " toast.
        File saved = new File(AppUtils.getNamedDownloadDir(detail, detail.getString(R.string.app_name)), "205.jpg");
        waitFor(saved::exists);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved to "));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void adSlotsShowAsAdPagesWithoutTheFooter() throws Exception {
        AdConfig config = new AdConfig(RuntimeEnvironment.getApplication());
        config.putBoolean("ADS_ENABLE", true);
        // With native_ad_click at 2, an ad slot goes before every third status of each page.
        config.putInt("native_ad_click", 2);
        AppCompatActivity host = openImageTab();
        RecyclerView grid = host.findViewById(R.id.recyclerview);
        // Page 1 is 201, 202, ad, 203, 204, which is five rows, and page 2 adds 205 to make six.
        waitFor(() -> count(grid) >= 5);
        grid.scrollBy(0, 10000);
        // a slot before the 3rd status of each page: 201, 202, ad, 203, 204 | 205
        waitFor(() -> count(grid) == 6);
        Intent opened = tap(host, grid, 0);
        List statuses = (List) opened.getSerializableExtra("arr");
        // The ad slot travels to the detail screen as a null entry in "arr".
        assertEquals(null, statuses.get(2));
        assertEquals(203, ((VideoStatus) statuses.get(3)).getVideo_id());

        Robolectric.setupContentProvider(PicassoProvider.class);
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, opened).setup().get();
        ViewPager pager = detail.findViewById(R.id.view_pager_extended);
        pager.setCurrentItem(2);
        // Page 2 is the ad page, so the like and save footer is hidden. It comes back on page 3
        // (203), which shows 0 likes.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_footer).getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_footer).getVisibility());
        assertEquals("0", ((TextView) detail.findViewById(R.id.textview_likes)).getText().toString());
    }

    @Test
    public void offlineTheImageTabOffersToTryAgain() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, opening the tab brings up the retry dialog at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppCompatActivity host = openImageTab();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        // Try again finishes the host and restarts it with the very same intent.
        assertEquals(host.getIntent(), shadowOf(host).getNextStartedActivity());
    }
}
