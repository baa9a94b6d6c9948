/*
 * Shows the videos of one category in a two-column staggered grid, paged from getVideosByCategory.
 * onCreate reads the category and tag from the intent and calls fetchVideos, whose first success
 * builds the adapter. Scrolling to the end raises page and calls loadVideos, which adds to the
 * same videos list and hands it to that adapter. Pull to refresh empties the list, resets paging
 * and fetches page 1 again, and tapping an item goes through the ad manager before opening the
 * player screen.
 */
package com.dorvotor.lyricalvideo.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.MainActivity;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.dorvotor.lyricalvideo.network.APIClient;

import app.ads.AdManager;
import app.common.AppUtils;

import adapters.VideoStatusAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CatVideoListActivity extends AppCompatActivity {


    StaggeredGridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    VideoStatusAdapter adapter;
    AdManager adHelper;

    /**
     * This is the page number for the next request. It starts at 1, goes up by one before each
     * scroll load, back down when that load fails, and returns to 1 on refresh.
     */
    int page = 1;
    /**
     * Raw list handed to the adapter. Responses are added to it, and refresh clears it in place
     * rather than replacing it.
     */
    List videos = new ArrayList<>();
    int currentPosition = -1;
    String searchTag = "";
    /**
     * Stays -1 when the intent has no SELECTED_CAT, and that value is still sent to the server and
     * passed on when a video opens.
     */
    int categoryId = -1;

    private Activity hostActivity;
    private RelativeLayout progressLayout;
    private RecyclerView recyclerView;
    private TextView searchedTermText;
    private ImageView backButton;
    /**
     * Set before a page load starts, so later scroll events do not queue the same page again. It
     * is cleared by a successful response, a failed scroll load or a refresh.
     */
    private boolean isLoading = false;
    /**
     * Scroll metrics written and read only inside onScrolled.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    private void bindViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        progressLayout = (RelativeLayout) findViewById(R.id.progressbar_rl);
        searchedTermText = (TextView) findViewById(R.id.searched_term);
        backButton = (ImageView) findViewById(R.id.back);
    }

    private void onBackClicked(View v) {
        // With the notify extra, back closes this screen and starts MainActivity as the only
        // activity of a fresh task, flagged with notify_text. Otherwise it goes to onBackPressed,
        // which makes the same check.
        if (getIntent().hasExtra("notify")) {
            finish();
            startActivity(new Intent(hostActivity, MainActivity.class)
                    .putExtra("notify_text", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            onBackPressed();
        }
    }

    private void reloadVideos() {
        fetchVideos();
    }

    private void refreshList() {
        // The list is cleared and the adapter told before the reload, so the grid empties at once.
        // For example, after two scroll loads page is 3, and the reset makes the reload ask for
        // page 1.
        videos.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPosition = -1;
        // Clearing isLoading here lets scrolling trigger loads again even if an earlier page
        // request never returned.
        isLoading = false;
        page = 1;
        // The fetch is posted to the main thread 100 ms later rather than run inline.
        new Handler(getMainLooper()).postDelayed(() -> reloadVideos(), 100);
    }


    private void openVideo(VideoStatus model) {
        Intent intent1 = new Intent(hostActivity, VideoStatusListActivityOnline.class);
        // The player screen receives the video id and the same SELECTED_CAT key this screen reads.
        intent1.putExtra("videoId", model.getVideo_id());
        intent1.putExtra("SELECTED_CAT", categoryId);
        hostActivity.startActivity(intent1);

    }

    private void onItemClicked(int pos, VideoStatus model, View view) {

        // Opening is handed to the ad manager as a callback, so the video opens from there and not
        // directly on tap.
        adHelper.showAdThen(() -> openVideo(model));

    }

    /**
     * A successful response appends the page and builds a new adapter through setupAdapter. The
     * first load and every refresh rely on this.
     */
    private void fetchVideos() {
        // Asks for the current page with this device's Android id and the category as text.
        APIClient.getInterface()
                .getVideosByCategory(page, AppUtils.getAndroidId(hostActivity), String.valueOf(categoryId))
                .enqueue(new retrofit2.Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.d("get_error", "onFailure: " + t.getMessage());
                        Toast.makeText(hostActivity, "No More Video Found", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onResponse(Call call, Response response) {
                        // An unsuccessful or empty reply changes no list state; only the refresh
                        // spinner stops.
                        if (response.isSuccessful() && response.body() != null) {
                            AppUtils.addResponseToList(response, videos);
                            setupAdapter();
                            isLoading=false;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadVideos(String search_term) {
        // Used by scroll loads. On success it updates the existing adapter instead of building
        // one, so it needs adapter to have been created by an earlier successful fetchVideos.
        APIClient.getInterface()
                .getVideosByCategory(page, AppUtils.getAndroidId(hostActivity), String.valueOf(categoryId))
                .enqueue(new retrofit2.Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // The failed page is asked for again on the next scroll.
                        isLoading=false;
                        // For example, a failed load of page 4 sets page back to 3, and the next
                        // scroll raises it to 4 again.
                        page--;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() != null) {
                            AppUtils.addResponseToList(response, videos);
                            adapter.setItems(videos);
                            isLoading=false;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * A new adapter replaces the old one on every call, so the click listener has to be set again
     * each time.
     */
    private void setupAdapter() {
        adapter = new VideoStatusAdapter(hostActivity, videos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener((pos, model, view) -> onItemClicked(pos, model, view));
    }


    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("notify")) {
            finish();
            startActivity(new Intent(hostActivity, MainActivity.class)
                    .putExtra("notify_text", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_video_list);
        bindViews();
        hostActivity = this;
        adHelper = new AdManager(this);

        Intent intent = getIntent();
        // Extras are read only when present; otherwise searchTag stays empty and categoryId stays
        // -1.
        if (intent.getExtras() != null) {
            searchTag = intent.getStringExtra("tag_search");
            categoryId = intent.getIntExtra("SELECTED_CAT", -1);
            searchedTermText.setText("" + searchTag);
        }

        backButton.setOnClickListener(v -> onBackClicked(v));

        // Two vertical spans; onScrolled takes its counts from this manager.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            private void loadSearchPage() {
                loadVideos(searchTag);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // The call returns one position per span, and only the first span's position is
                // used.
                int[] posI = layoutManager.findFirstVisibleItemPositions(null);
                if (posI != null && posI.length > 0)
                    firstVisibleItem = posI[0];

                // Load the next page once the end of the list comes into view
                if (!isLoading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {

                    // For example, 6 visible items from position 14 with 20 items in total gives 6
                    // + 14 = 20 >= 20, so the next page loads. With an empty list the first visible
                    // position is -1, so the check fails.
                    isLoading = true;
                    page++;
                    // The spinner shows now and is hidden once loadSearchPage has queued the
                    // request 100 ms later.
                    progressLayout.setVisibility(View.VISIBLE);
                    new Handler(getMainLooper()).postDelayed(() -> loadSearchPage(), 100);
                }
            }
        });


        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        // The refresh spinner moves from 0 to 200 pixels below the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        // Spins before the first fetch, and both fetchVideos callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshList());
        fetchVideos();
    }
}
