/*
 * Drives the video tab fragment, hosted in a bare AppCompatActivity, and the category list screen
 * against the local BackendServer. The tests cover paging, retries after failures,
 * pull-to-refresh, banner targets and the offline dialog. waitFor and count are shared with
 * VideoFeedTest. waitFor alternates real sleeps, which let network threads answer, with advancing
 * the main looper clock, which runs posted callbacks. Failures are injected per endpoint with
 * BackendServer.fail and lifted with heal before the step that should succeed.
 */
package com.dorvotor.lyricalvideo.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.CatImageActivity;
import com.dorvotor.lyricalvideo.activity.CatTextActivity;
import com.dorvotor.lyricalvideo.activity.SearchActivity;
import com.dorvotor.lyricalvideo.fragment.VideoStatusFragment;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The video tab (banner slider, category strip, paged grid) and a category's video list, against
 * the backend stand-in (5 videos, 4 a page; category 11 "Romantic" holds 3).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStatusTabTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
    }

    /**
     * Polls at most 200 times, 25 ms of real time and 25 ms of looper time each, so about 5 s of
     * each. The condition is checked once more after the loop, so success on the last step still
     * passes.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // the screens post their page requests 100 ms ahead
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static int count(RecyclerView list) {
        // -1 for a list without an adapter keeps a wait for zero items from passing before the
        // adapter exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private AppCompatActivity showTab() {
        // A plain activity hosts the fragment on its own; commitNow attaches it at once, so its
        // views can be found right away.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VideoStatusFragment()).commitNow();
        return host;
    }

    @Test
    public void tabListsAndPagesVideosAndCategoryOpensItsList() throws Exception {
        AppCompatActivity host = showTab();
        RecyclerView grid = host.findViewById(R.id.recyclerview);
        // The first page holds four videos, and the main spinner must be gone once they show.
        waitFor(() -> count(grid) >= 4);
        assertEquals(View.GONE, host.findViewById(R.id.progressBarMain).getVisibility());

        // scrolling to the end fetches page 2, appended to the same grid
        grid.scrollToPosition(3);
        // Five in all means page 2's single video was appended, not swapped in.
        waitFor(() -> count(grid) == 5);

        // a grid item opens the feed at that video
        grid.scrollToPosition(0);
        // Idling after the jump back lets the grid lay out position 0 again, so its view holder
        // exists.
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent feed = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoStatusListActivityOnline.class.getName(), feed.getComponent().getClassName());
        // 101 is the first video's id in server order.
        assertEquals(101, feed.getIntExtra("videoId", 0));

        RecyclerView categories = host.findViewById(R.id.recyclerViewCat);
        // Category 0 is "Romantic", id 11; its name and id are passed as separate extras.
        waitFor(() -> count(categories) == 2);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CatVideoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Romantic", open.getStringExtra("tag_search"));
        assertEquals(11, open.getIntExtra("SELECTED_CAT", -1));

        // Builds the category screen from the exact intent the tab started, so the extras checked
        // above are the ones it reads.
        CatVideoListActivity list = Robolectric.buildActivity(CatVideoListActivity.class, open).setup().get();
        RecyclerView catGrid = list.findViewById(R.id.recyclerview);
        waitFor(() -> count(catGrid) == 3);
        assertEquals("Romantic", ((android.widget.TextView) list.findViewById(R.id.searched_term)).getText().toString());
        ShadowLooper.idleMainLooper();
        catGrid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent fromCategory = shadowOf(list).getNextStartedActivity();
        // Position 1 of "Romantic" is video 103, and the category id is carried on to the feed as
        // well.
        assertEquals(103, fromCategory.getIntExtra("videoId", 0));
        assertEquals(11, fromCategory.getIntExtra("SELECTED_CAT", -1));
    }

    /** Pulls the screen's list down as a user does: the spinner turns, then the list reloads. */
    private static void pull(android.app.Activity screen) {
        // setRefreshing(true) alone only shows the spinner and does not call the listener.
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        // The listener is read by reflection from SwipeRefreshLayout's private mListener and
        // called directly, as a real pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    @Test
    @Config(qualifiers = "h400dp") // a grid shorter than its first page
    public void tabRecoversFromAFailedFirstLoadAndAFailedNextPage() throws Exception {
        // With the first load failing there are no items to wait for, so the test waits for the
        // main spinner to go away instead.
        BackendServer.fail("getVideosList", 0);
        AppCompatActivity host = showTab();
        RecyclerView grid = host.findViewById(R.id.recyclerview);
        waitFor(() -> host.findViewById(R.id.progressBarMain).getVisibility() == View.GONE);
        BackendServer.heal("getVideosList");
        // After heal, the pull reloads the first page of four.
        pull(host);
        waitFor(() -> count(grid) == 4);

        // a next page that fails is asked for again on the next scroll to the end
        BackendServer.fail("getVideosList", 0);
        // 2000 px reaches the end of the short grid, and the failed next-page request leaves the
        // footer spinner INVISIBLE.
        grid.scrollBy(0, 2000);
        waitFor(() -> host.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        BackendServer.heal("getVideosList");
        // Scrolling away and back reaches the end again and repeats the request; five items show
        // the retry worked.
        grid.scrollBy(0, -2000);
        grid.scrollBy(0, 2000);
        waitFor(() -> count(grid) == 5);
    }

    @Test
    public void categoryListStopsItsSpinnerWhenALoadFails() throws Exception {
        // Here the injected failure carries code 500; the initial load fails, and the spinner must
        // still stop.
        BackendServer.fail("getVideosByCategory", 500);
        Intent open = new Intent().putExtra("tag_search", "Romantic").putExtra("SELECTED_CAT", 11);
        CatVideoListActivity list = Robolectric.buildActivity(CatVideoListActivity.class, open).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swiperefresh);
        waitFor(() -> !swipe.isRefreshing());
        BackendServer.heal("getVideosByCategory");
        pull(list);
        waitFor(() -> count(grid) == 3 && !swipe.isRefreshing());

        // A failed refresh after a good load must also stop the spinner.
        BackendServer.fail("getVideosByCategory", 0);
        pull(list);
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void eachBannerTypeOpensItsTarget() throws Exception {
        AppCompatActivity host = showTab();
        // The banner block becomes visible only after the banners load.
        waitFor(() -> host.findViewById(R.id.slideBanner).getVisibility() == View.VISIBLE);
        SliderView slider = host.findViewById(R.id.imageSlider);
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        // Five banners: four that open app screens and a last one with an external link.
        assertEquals(5, pager.getAdapter().getCount());

        // targets[i] and categoryIds[i] pair up for banners 0 to 3; for example, banner 1 opens
        // SearchActivity with category 1.
        String[] targets = {CatVideoListActivity.class.getName(), SearchActivity.class.getName(),
                CatImageActivity.class.getName(), CatTextActivity.class.getName()};
        int[] categoryIds = {11, 1, 21, 31};
        for (int i = 0; i < 5; i++) {
            // false jumps without animation, and idling lets the pager lay out the new page.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            pageShown(pager).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            assertNotNull("banner " + i, started);
            if (i < 4) {
                assertEquals(targets[i], started.getComponent().getClassName());
                assertEquals(categoryIds[i], started.getIntExtra("SELECTED_CAT", -1));
            } else {
                // the external link opens in a custom tab
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertTrue(started.getData().toString().endsWith("/media/banners/offer.html"));
            }
        }
    }

    /**
     * Re-measures and lays out the pager at its current size, then picks the child whose left edge
     * equals the scroll offset, which is the page on screen. ViewPager keeps neighbouring pages as
     * children too, so a child's index does not match its item index.
     */
    private static View pageShown(ViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(c);
            }
        }
        // Reached only when no child lines up with the scroll offset.
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    @Test
    public void offlineTabAsksToTryAgainOrCloses() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);

        AppCompatActivity host = showTab();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button finishes the host and starts the same component again, a retry in
        // place.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
        assertEquals(host.getIntent().getComponent(), shadowOf(host).getNextStartedActivity().getComponent());

        // The feed checks connectivity too, and its retry restarts with the same videoId, 104.
        Intent open = new Intent().putExtra("videoId", 104);
        VideoStatusListActivityOnline feed = Robolectric.buildActivity(VideoStatusListActivityOnline.class, open).setup().get();
        AlertDialog feedDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(feedDialog.isShowing());
        feedDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(feed.isFinishing());
        assertEquals(104, shadowOf(feed).getNextStartedActivity().getIntExtra("videoId", 0));

        // The negative button only finishes the screen; no activity is started.
        VideoStatusListActivityOnline later = Robolectric.buildActivity(VideoStatusListActivityOnline.class, open).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(later.isFinishing());
        assertEquals(null, shadowOf(later).getNextStartedActivity());
    }
}
