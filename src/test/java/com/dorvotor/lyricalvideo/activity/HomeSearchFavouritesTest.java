/*
 * Drives the home tab, the search screens and the favourites screen through Robolectric. The
 * backend is started and reset before each test, with ads switched on. Small helpers read a list's
 * adapter count, lay out and fetch a row by position, and collect row titles, using null for rows
 * that have no title view. Started intents are not launched by Robolectric, so each next screen is
 * built by hand from the intent the previous screen started. The favourites test also opens the
 * Room database directly to check what was stored.
 */
package com.dorvotor.lyricalvideo.activity;

import static com.dorvotor.lyricalvideo.activity.StartupMainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.dorvotor.lyricalvideo.R;
import com.squareup.picasso.PicassoProvider;
import com.dorvotor.lyricalvideo.favorite.FavoriteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.AppUtils;
import backend.BackendServer;
import config.AdConfig;

/** The home tab's templates, template search, and favourites. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchFavouritesTest {

    @Before
    public void setUp() {
        // start() is followed by reset(), so each test sees the backend's initial data whatever an
        // earlier test changed.
        BackendServer.start();
        BackendServer.reset();
        // the system installs the app's content providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dorvotor.lyricalvideo.com.squareup.picasso");
        AdConfig prefs = new AdConfig(RuntimeEnvironment.getApplication());
        // as the start-up stores them from the backend's app info
        prefs.putBoolean("ADS_ENABLE", true);
        // With native_ad_click at 3, an ad slot goes in after every three templates. The home test
        // depends on this value when it counts rows.
        prefs.putInt("native_ad_click", 3);
    }

    private static RecyclerView.Adapter<?> adapterOf(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    /**
     * Returns -1 while the list has no adapter yet. That keeps "not attached" apart from an empty
     * list, so a condition such as == 0 cannot pass too early.
     */
    private static int count(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = adapterOf(activity, id);
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * scrollToPosition only asks for the row, and a later layout pass binds it. The loop idles up
     * to 20 times for 20 ms until the view holder exists. If it never does, the final line throws
     * a NullPointerException.
     */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        for (int i = 0; i < 20 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            // a coming frame lays the list out
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count(activity, listId); i++) {
            TextView title = row(activity, listId, i).findViewById(R.id.video_title);
            // An ad row has no video_title view, so it appears as null in the list of titles.
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    @Test
    public void homeListsAndPagesTemplatesAndACategoryOpensSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // page 1: four templates, an ad slot before the fourth (native_ad_click 3); with no ad
        // served that slot collapses, and when page 1 fits on the screen page 2 follows at once
        waitFor(() -> count(main, R.id.templateList) >= 5);
        RecyclerView list = main.findViewById(R.id.templateList);
        // The ad slot at position 3 reports view type 0, which sets it apart from the template
        // rows.
        assertEquals(0, list.getAdapter().getItemViewType(3));

        // scrolling to the end appends page 2
        list.scrollBy(0, 100000);
        // Page 1 gives four templates plus the ad slot, which makes five rows, and page 2 adds two
        // templates, for seven rows in all. The expected titles keep the null ad row at index 3.
        waitFor(() -> count(main, R.id.templateList) == 7);
        assertEquals(Arrays.asList("Happy Birthday", "Love Forever", "Birthday Party", null, "Love Story",
                "Best Friends", "Sunset Memories"), titles(main, R.id.templateList));
        // no native ad is served here: the ad row's placeholder stops shimmering and hides
        assertEquals(View.GONE, row(main, R.id.templateList, 3).findViewById(R.id.shimmer).getVisibility());

        // a template opens its preview
        row(main, R.id.templateList, 0).findViewById(R.id.thumb_view).performClick();
        assertEquals(TemplatePreviewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("happy_birthday", AppUtils.currentTemplate.getCode());

        // a category opens the search for it
        waitFor(() -> count(main, R.id.categoryList) == 3);
        // Category row 1 ("Love") sends SELECTED_CAT 2 and the tag as tag_search. The number is
        // one more than the row position in this data.
        row(main, R.id.categoryList, 1).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Love", search.getStringExtra("tag_search"));
        assertEquals(2, search.getIntExtra("SELECTED_CAT", -1));
    }

    @Test
    public void searchByTextAndByCategory() throws Exception {
        SearchViewActivity box = Robolectric.buildActivity(SearchViewActivity.class).setup().get();
        EditText query = box.findViewById(R.id.search_bar_edit_text);
        // With the box empty, the search action only shows the enter_keyword toast and starts no
        // activity.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(box.getString(R.string.enter_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(box).getNextStartedActivity());

        query.setText("love");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The intent the search box started becomes the input for a new SearchActivity. The search
        // term shown comes from that intent.
        SearchActivity byText = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        waitFor(() -> count(byText, R.id.all_videos) == 2);
        assertEquals(List.of("Love Forever", "Love Story"), titles(byText, R.id.all_videos));
        assertEquals("love", ((TextView) byText.findViewById(R.id.searched_term)).getText().toString());

        waitFor(() -> count(box, R.id.recyclerview) == 3);
        // Row 2 of the search box's category list is "Friendship". Its results are the two
        // templates in that category.
        row(box, R.id.recyclerview, 2).performClick();
        SearchActivity byCategory = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        waitFor(() -> count(byCategory, R.id.all_videos) == 2);
        assertEquals(List.of("Best Friends", "Sunset Memories"), titles(byCategory, R.id.all_videos));
        assertEquals("Friendship", ((TextView) byCategory.findViewById(R.id.searched_term)).getText().toString());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Real down and up touch events are sent at (5, 5), 50 ms apart, because the thumbnail
        // reacts to gestures. A plain performClick is not used here.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // a single tap is confirmed once the double-tap time has passed
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aFavouriteIsListedOpenedAndDeleted() throws Exception {
        Intent love = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("TEMPLATE_SEARCH_QUERY", "love");
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, love).setup().get();
        waitFor(() -> count(results, R.id.all_videos) == 2);
        // Tapping the heart on both "love" results saves them as favourites. A FavouriteActivity
        // built after this reads them back in the same order.
        row(results, R.id.all_videos, 0).findViewById(R.id.favourite).performClick();
        row(results, R.id.all_videos, 1).findViewById(R.id.favourite).performClick();

        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(List.of("Love Forever", "Love Story"), titles(favourites, R.id.rec));
        // Love Story is not premium: no badge
        assertEquals(View.GONE, row(favourites, R.id.rec, 1).findViewById(R.id.ivPremium).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.no_data).getVisibility());
        // the bottom ad's load fails: its placeholder hides
        assertEquals(View.GONE, favourites.findViewById(R.id.mShimmerViewContainer).getVisibility());

        tap(row(favourites, R.id.rec, 1).findViewById(R.id.thumb_view));
        assertEquals(TemplatePreviewActivity.class.getName(),
                shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        assertEquals("love_story", AppUtils.currentTemplate.getCode());
        // The favourites screen restores the full template, including its id "4", and not just the
        // name.
        assertEquals("4", AppUtils.currentTemplate.getId());

        // within the 300 ms fade: the first row's delete twice, then the second row's
        View first = row(favourites, R.id.rec, 0).findViewById(R.id.favourite);
        View second = row(favourites, R.id.rec, 1).findViewById(R.id.favourite);
        // Clicking the first row's delete twice within its fade must remove only that row. Then
        // the second row's delete runs, and after 500 ms both are gone from the list.
        first.performClick();
        first.performClick();
        second.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, count(favourites, R.id.rec));
        // Opens the same database by the app name, with main-thread queries allowed, to check that
        // the deletes also reached storage.
        FavoriteDatabase db = Room.databaseBuilder(favourites, FavoriteDatabase.class, favourites.getString(R.string.app_name))
                .allowMainThreadQueries().build();
        assertTrue(db.getFavoriteDao().getAll().isEmpty());

        // reopened with nothing saved: the empty state; with ads off no ad placeholder either
        new AdConfig(favourites).putBoolean("ADS_ENABLE", false);
        FavouriteActivity empty = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.mShimmerViewContainer).getVisibility());
    }
}
