/*
 * Shows a two-column staggered grid of templates found by a search term or a category, both read
 * from the launching intent. When the network is up, the first page is fetched on start and on
 * pull-to-refresh, and each first-page load attaches a new adapter. Later pages are fetched by the
 * scroll listener once the end of the list comes into view, and are appended through the existing
 * adapter. Both fetch paths share the templates list, the page counter and the loading flag, and
 * both splice null entries between results for native ads. A button appears while scrolling down
 * and smooth-scrolls back to the top.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.NativeAdLoader;
import app.common.AppUtils;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.TemplateResponse;
import com.dorvotor.lyricalvideo.network.APIClient;

import adapters.TemplateAdapter;

import config.AdConfig;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    private RecyclerView videoRecyclerView;

    private StaggeredGridLayoutManager staggeredLayoutManager;
    /**
     * Category id from the SELECTED_CAT extra; it stays -1 when the extra is absent, as for a
     * typed search started from SearchViewActivity.
     */
    private int selectedCategory = -1;
    /**
     * Number of the last page requested. The scroll listener increments it before each load-more
     * call, and refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Set by the scroll listener when a load-more is scheduled and cleared when that page arrives,
     * so further scrolling does not schedule another request while one is pending.
     */
    private boolean loading = false;
    /**
     * Holds templates and null ad markers in display order; every adapter created here is given
     * this same list object.
     */
    private final ArrayList templates = new ArrayList<>();
    private Activity activity;

    TemplateAdapter adapter;
    private ImageView moveToTopButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView searchedTermView;
    private ImageView backButton;
    private LinearLayout progressLayout;
    /**
     * Sent with every request. It stays null when the activity is opened from a category, so that
     * search runs by category alone.
     */
    String searchQuery = null;
    /**
     * Scroll metrics refreshed on each onScrolled call.
     */
    int visibleItemCount, firstVisibleItem, totalItemCount;
    private LinearLayout noDataLayout, noInternetLayout;
    AdConfig adConfig;

    private void bindViews() {
        backButton = findViewById(R.id.back);
        searchedTermView = findViewById(R.id.searched_term);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        videoRecyclerView = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        progressLayout = findViewById(R.id.progreee);
        noInternetLayout = findViewById(R.id.ll_internet);
        moveToTopButton = findViewById(R.id.moveToTop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search);
        bindViews();
        new NativeAdLoader(this).loadBottomAd(this);
        activity = this;
        adConfig = new AdConfig(activity);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The adapter and the grid are set up only when the intent carries extras.
        if (bundle != null) {

            if (intent.hasExtra("SELECTED_CAT")) {
                selectedCategory = intent.getIntExtra("SELECTED_CAT", -1);
            }
            if (intent.hasExtra("TEMPLATE_SEARCH_QUERY")) {
                searchedTermView.setText(intent.getStringExtra("TEMPLATE_SEARCH_QUERY"));
            }

            // Read even when the extra is absent, which gives null. tag_search only changes the
            // heading and is never sent to the server.
            searchQuery = intent.getStringExtra("TEMPLATE_SEARCH_QUERY");

            // When both extras are present, the tag text wins the heading because it is set last.
            if (intent.hasExtra("tag_search")) searchedTermView.setText(intent.getStringExtra("tag_search"));

            adapter = new TemplateAdapter(SearchActivity.this, templates);
            setupRecyclerView();
        }
        // With no connection nothing is fetched, and the offline layout stays up until a later
        // fetch succeeds.
        if (AppUtils.isNetworkConnected(this)) {
            noInternetLayout.setVisibility(View.GONE);
            fetchTemplates();
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        setupListeners();
    }

    /**
     * Empties the list and notifies first so the grid shows no stale items, then resets paging so
     * the next load-more asks for page 2. The spinner is switched off here, but fetchTemplates
     * turns it straight back on until the response arrives.
     */
    private void refreshTemplates() {
        templates.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        fetchTemplates();
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }
    private void scrollToTop(View view) {
        videoRecyclerView.getLayoutManager().smoothScrollToPosition(videoRecyclerView, new RecyclerView.State(), 0);
    }

    /**
     * Always asks for page 1, whatever the page field holds, and appends to templates rather than
     * replacing them. Callers therefore start from an empty list when a fresh result is wanted.
     */
    private void fetchTemplates() {
        swipeRefreshLayout.setRefreshing(true);
        APIClient.getInterface().getAllTemplates(1, selectedCategory, searchQuery).enqueue(new Callback<TemplateResponse>() {
            @Override
            public void onFailure(@NonNull Call<TemplateResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                // The empty-state view appears only when nothing was loaded before the failure.
                if (templates.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(@NonNull Call<TemplateResponse> call, @NonNull Response<TemplateResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().msg != null) {
                    TemplateResponse templateResponse = response.body();
                    // an earlier offline start or failed fetch left these showing
                    noInternetLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    // With native_ad_click = 4 and 10 results, i = 4 and i = 8 each add a null
                    // first, giving 12 entries: 4 items, ad, 4 items, ad, 2 items. The count
                    // restarts with every page, so a page never begins with an ad.
                    for (int i = 0; i < templateResponse.getMsg().size(); i++) {
                        // a null entry marks a native ad slot
                        if (i % adConfig.getInt("native_ad_click") == 0 && i != 0) {
                            templates.add(null);
                        }
                        templates.add(templateResponse.getMsg().get(i));
                    }
                    // Replaces any earlier adapter on each first-page load; loadMoreTemplates
                    // later reuses it through the adapter field.
                    adapter = new TemplateAdapter(activity, templates);
                    videoRecyclerView.setAdapter(adapter);
                }
                // Also reached for unsuccessful responses or a null msg, which skip the list and
                // fall through to this empty check.
                if (templates.isEmpty()){
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                swipeRefreshLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);

            }
        });
    }

    private void loadMoreTemplates() {
        // Requests the page number the scroll listener has just incremented, and appends results
        // with the same ad interleaving as fetchTemplates.
        APIClient.getInterface().getAllTemplates(page, selectedCategory, searchQuery).enqueue(new Callback<TemplateResponse>() {
            @Override
            public void onFailure(@NonNull Call<TemplateResponse> call, @NonNull Throwable t) {
                progressLayout.setVisibility(View.GONE);
                if (templates.size() == 0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(@NonNull Call<TemplateResponse> call, @NonNull Response<TemplateResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().msg != null) {
                    TemplateResponse templateResponse = response.body();
                    for (int i = 0; i < templateResponse.getMsg().size(); i++) {
                        // a null entry marks a native ad slot
                        if (i % adConfig.getInt("native_ad_click") == 0 && i != 0) {
                            templates.add(null);
                        }
                        templates.add(templateResponse.getMsg().get(i));
                    }
                    // Clearing the flag lets the next end-of-list scroll schedule another page.
                    // updateList is passed the shared templates list, the same object the adapter
                    // was built with.
                    loading = false;
                    adapter.updateList(templates);
                }
            }
        });
    }

    private void setupRecyclerView() {
        // Two vertical columns. Item heights may differ, so each column reports its own first
        // visible position.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videoRecyclerView.setLayoutManager(staggeredLayoutManager);
        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = staggeredLayoutManager.getChildCount();
                totalItemCount = staggeredLayoutManager.getItemCount();
                // only index 0 of the result is kept; a null or empty result leaves
                // firstVisibleItem unchanged
                int[] firstVisibleItems = staggeredLayoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisibleItem = firstVisibleItems[0];
                }

                // request the next page once the end of the list comes into view
                if (!loading) {
                    // Example: 20 items in the adapter, 6 attached children and first visible
                    // position 14 give 6 + 14 >= 20, so page goes up and a load is scheduled.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        loading = true;
                        page++;
                        progressLayout.setVisibility(View.VISIBLE);

                        // The 100 ms delay on the main looper moves the request out of the scroll
                        // callback.
                        new Handler(getMainLooper()).postDelayed(this::loadNextPage, 100);

                    }
                }

                // Any downward movement fades the button in; an upward scroll or a dy of 0 hides
                // it.
                if (dy > 0) {
                    moveToTopButton.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                    moveToTopButton.setVisibility(View.VISIBLE);
                } else {
                    moveToTopButton.setVisibility(View.GONE);
                }
            }

            // Hides the progress view right after enqueuing. It is therefore visible only during
            // the 100 ms delay, not while the page downloads.
            private void loadNextPage() {
                loadMoreTemplates();
                progressLayout.setVisibility(View.GONE);
            }

        });
    }

    private void setupListeners() {
        // Pull-to-refresh reloads from page 1 with the same search term and category.
        swipeRefreshLayout.setOnRefreshListener(this::refreshTemplates);

        backButton.setOnClickListener(this::onBackClicked);

        // Starts with the fade-out animation attached; the scroll listener swaps in fade-in when
        // the user scrolls down.
        moveToTopButton.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        moveToTopButton.setOnClickListener(v -> scrollToTop(v));
    }
}
