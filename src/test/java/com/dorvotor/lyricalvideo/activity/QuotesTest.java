/*
 * Robolectric tests for the quotes screen, the category quotes screen and the quote maker, run
 * against BackendServer. Lists fill from the server asynchronously, so each step polls with
 * ImageStatusTest's waitFor and count helpers until the adapter reaches the expected size.
 * Scrolling a list to its end asks for the next page, which shows as the count growing from 4 to
 * 5. The save buttons write pictures into AppUtils.getVideoOutputDir, and the tests read that
 * directory to see what was written.
 */
package com.dorvotor.lyricalvideo.activity;

import static com.dorvotor.lyricalvideo.activity.ImageStatusTest.count;
import static com.dorvotor.lyricalvideo.activity.ImageStatusTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.lyricalvideo.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.common.AppUtils;
import backend.BackendServer;
import config.AdConfig;

/** The quotes screen (quotes tab, saved quotes) and the quote maker, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    @Before
    public void startBackend() {
        // Both calls run before every test, so each test begins against a running server in the
        // same state.
        BackendServer.start();
        BackendServer.reset();
    }

    /**
     * listFiles returns entries in no guaranteed order, so they are sorted to give stable indexes;
     * a missing directory yields null and Arrays.sort would then throw.
     */
    private static File[] saved(File dir) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        return files;
    }

    @Test
    public void quotesTabListsQuotesCopiesOneAndSavesOneAsAPicture() throws Exception {
        QuotesActivity activity = Robolectric.buildActivity(QuotesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The first page has at least 4 rows; scrolling far past the end then reaches the last row
        // and brings in the fifth quote.
        waitFor(() -> count(list) >= 4);
        list.scrollBy(0, 10000);
        waitFor(() -> count(list) == 5);
        // After the long scroll, position 0 has no bound holder until it is scrolled back and laid
        // out again, hence the wait before reading it.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Life is short, make every moment count.", ((TextView) row.findViewById(R.id.tv_quote)).getText().toString());

        row.findViewById(R.id.ll_text_copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("Life is short, make every moment count.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        File output = new File(AppUtils.getVideoOutputDir(activity));
        // The save runs within the click: the PNG is already on disk when checked right after,
        // with no waiting.
        row.findViewById(R.id.ll_save_quote).performClick();
        assertEquals(1, saved(output).length);
        assertTrue(saved(output)[0].getName().endsWith(".png") && saved(output)[0].length() > 0);

        // a category opens its quotes
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCat);
        // The category list holds two rows; the one at index 1 opens the category shown as "Love".
        waitFor(() -> categories.getChildCount() == 2);
        categories.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatTextActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the intent is replayed
        // into a new CatTextActivity.
        CatTextActivity category = Robolectric.buildActivity(CatTextActivity.class, opened).setup().get();
        assertEquals("Love", ((TextView) category.findViewById(R.id.searched_term)).getText().toString());
        RecyclerView categoryList = category.findViewById(R.id.all_videos);
        // The "Love" category holds two quotes; the holder for position 1 appears only after a
        // layout, so that is awaited separately.
        waitFor(() -> count(categoryList) == 2);
        waitFor(() -> categoryList.findViewHolderForAdapterPosition(1) != null);
        assertEquals("You are my today and all of my tomorrows.",
                ((TextView) categoryList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_quote)).getText().toString());

        // the other tab lists the saved pictures
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navQuotes);
        // Switching tabs replaces the list with a new view, so the test waits until the lookup
        // returns a different object before reading the saved list.
        waitFor(() -> activity.findViewById(R.id.recyclerview) != list);
        RecyclerView savedList = activity.findViewById(R.id.recyclerview);
        // One row: the PNG saved earlier in this test.
        waitFor(() -> count(savedList) == 1);
    }

    @Test
    public void aFailedNextPageOfQuotesIsAskedForAgainOnTheNextScroll() throws Exception {
        // a category screen with every quote
        CatTextActivity category = Robolectric.buildActivity(CatTextActivity.class,
                new Intent().putExtra("SELECTED_CAT", -1)).setup().get();
        RecyclerView list = category.findViewById(R.id.all_videos);
        waitFor(() -> count(list) == 4);
        // From here getQuotes requests to BackendServer fail until heal is called, so the
        // next-page request made by the scroll fails.
        BackendServer.fail("getQuotes", 0);
        list.scrollBy(0, 10000);
        // the dropped connection reports back within this second
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        BackendServer.heal("getQuotes");
        // Scrolling up a little first makes the following scroll to the end a new movement, which
        // asks for the page again; a count of 5 shows the retried page arrived.
        list.scrollBy(0, -10);
        list.scrollBy(0, 10000);
        waitFor(() -> count(list) == 5);
    }

    @Test
    public void quoteMakerSavesWithTheWatermarkAndWithoutItAfterTheRewardedAd() throws Exception {
        // AdConfig stores the flags the maker reads; with ads and the rewarded ad both on, the
        // watermark offer goes through the rewarded ad.
        AdConfig config = new AdConfig(RuntimeEnvironment.getApplication());
        config.putBoolean("ADS_ENABLE", true);
        config.putBoolean("REWARD_AD_ENABLED", true);
        QuoteCreateActivity activity = Robolectric.buildActivity(QuoteCreateActivity.class).setup().get();
        View save = activity.findViewById(R.id.saveQ);
        View watermark = activity.findViewById(R.id.ivWatermark12);
        File output = new File(AppUtils.getVideoOutputDir(activity));
        // Save stays disabled while the quote text is empty, and setText enables it at once.
        assertFalse(save.isEnabled());
        ((EditText) activity.findViewById(R.id.quotes)).setText("Keep going.");
        assertTrue(save.isEnabled());

        // declining the offer keeps the watermark
        activity.findViewById(R.id.ivWatermark).performClick();
        // The offer dialog is the latest one; cv_no closes it without a reward.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cv_no).performClick();
        assertFalse(dialog.isShowing());

        save.performClick();
        // The toast shows at the click, while the file appears later, so the file count is
        // awaited.
        assertEquals("Quote Saved", ShadowToast.getTextOfLatestToast());
        // the overlay inside the captured poster shows while the picture is taken
        assertEquals(View.VISIBLE, watermark.getVisibility());
        waitFor(() -> output.list().length == 1);

        // The same dialog object shows again, so it is kept and reused rather than built anew.
        activity.findViewById(R.id.ivWatermark).performClick();
        assertTrue(dialog.isShowing());
        // Accepting runs the rewarded ad; the dialog closes once it is done, followed by the
        // congratulation toast.
        dialog.findViewById(R.id.cv_yes).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Congratulations, You Removed watermark.", ShadowToast.getTextOfLatestToast());

        save.performClick();
        // After the reward the overlay stays hidden both at the click and after the picture is
        // written, so the second file has no watermark.
        assertEquals(View.GONE, watermark.getVisibility());
        waitFor(() -> output.list().length == 2);
        assertEquals(View.GONE, watermark.getVisibility());
    }
}
