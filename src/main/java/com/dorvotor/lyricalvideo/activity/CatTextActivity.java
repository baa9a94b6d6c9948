/*
 * Shows a paged list of quotes for one category, with native ad slots mixed in. onCreate reads the
 * category and the notification flag from the Intent. setupRecyclerView then attaches a scroll
 * listener and, when online, has fetchQuotes load page 1 and build the adapter. Scrolling near the
 * end raises page and, after a short delay, fetchSearchQuotes appends the next page to the same
 * quotes list. A swipe refresh resets the list and page and loads page 1 again, while the loading
 * flag and page counter are shared by the scroll listener and both request callbacks.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.QuotesModel;
import com.dorvotor.lyricalvideo.network.APIClient;

import app.ads.NativeAdLoader;
import app.common.AppUtils;
import config.AdConfig;

import adapters.QuotesAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatTextActivity extends AppCompatActivity {

    private RecyclerView videosRecycler;
    private SwipeRefreshLayout refreshLayout;
    private ImageView backButton;
    private TextView searchedTermView;
    private LinearLayoutManager layoutManager;
    /**
     * A snapshot of the layout manager, taken on each scroll event; only the end-of-list check
     * reads these three values.
     */
    private int totalCount;
    private int firstVisible;
    private int lastVisible;
    private Activity activity;
    private LinearLayout progressLayout;
    QuotesAdapter quotesAdapter;
    AdConfig appConfig;
    /**
     * Set from the "notify" extra; when true, leaving this screen restarts MainActivity as a fresh
     * task instead of going back.
     */
    boolean fromNotification = false;
    /**
     * Holds quotes and null ad markers in display order; both fetch methods append to it, and the
     * adapter is given this same list.
     */
    private ArrayList quotes = new ArrayList<>();
    /**
     * Sent to the API as the query string; it stays "-1" when the Intent carries no extras.
     */
    private String catId = "-1";
    /**
     * A 1-based page number; the scroll listener raises it before each next-page request.
     */
    private int page = 1;
    /**
     * Set when a next-page request is scheduled and cleared when it ends. This stops further
     * scrolling from queuing the same page again.
     */
    private boolean loading = false;

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.searchedTermView = (TextView) findViewById(R.id.searched_term);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        this.videosRecycler = (RecyclerView) findViewById(R.id.all_videos);
        this.progressLayout = (LinearLayout) findViewById(R.id.progreee);
    }

    private void refreshQuotes() {
        // Starts a new list so that fetchQuotes appends page 1 into an empty list and hands that
        // list to a fresh adapter.
        quotes = new ArrayList();
        this.page = 1;
        fetchQuotes(this.catId);
        // The spinner stops at once rather than when the response arrives; the progress layout is
        // not shown on this path.
        this.refreshLayout.setRefreshing(false);
    }

    private void onBackClicked(View view) {
        if (this.fromNotification) {
            finish();
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so MainActivity becomes
            // the only screen, and finish() runs first so this one is not kept.
            startActivity(new Intent(this.activity, MainActivity.class).putExtra("notify_text", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return;
        }
        // onBackPressed repeats the notification check, so both back paths behave the same.
        onBackPressed();
    }

    private void fetchSearchQuotes(String searchQery) {
        // Requests whatever page already holds, so the caller must raise page first; catId is
        // passed as the query.
        APIClient.getInterface().getAllQuotes(this.page,searchQery).enqueue(new Callback<List<QuotesModel>>() {
            public void onFailure(Call<List<QuotesModel>> call, Throwable t) {
                Log.d("error server", t.toString());
                progressLayout.setVisibility(View.GONE);
                // the failed page is asked for again on the next scroll
                page--;
                loading = false;
            }

            public void onResponse(Call<List<QuotesModel>> call, Response<List<QuotesModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (int i = 0; i < response.body().size(); i++) {
                        QuotesModel quote = response.body().get(i);
                        // Ad counting restarts for each page because i is the index within this
                        // response: with a config value of 5, a 12-item page gets markers before
                        // items 5 and 10.
                        if (i % appConfig.getInt("native_ad_click") == 0 && i != 0) {
                            quotes.add(null);
                        }
                        quotes.add(quote);
                    }
                    // Reuses the adapter built by fetchQuotes, so that first load must have
                    // succeeded before any next page arrives.
                    quotesAdapter.setQuotes(quotes);
                } else {
                    // An error reply also rolls page back, the same as onFailure.
                    page--;
                }
                loading = false;
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        this.videosRecycler.setLayoutManager(this.layoutManager);
        // setHasFixedSize(true) tells RecyclerView that content changes don't alter its own size,
        // so it can skip relayout of itself.
        this.videosRecycler.setHasFixedSize(true);
        this.videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                CatTextActivity.this.totalCount = CatTextActivity.this.layoutManager.getItemCount();
                CatTextActivity.this.firstVisible = CatTextActivity.this.layoutManager.findFirstVisibleItemPosition();
                CatTextActivity.this.lastVisible = CatTextActivity.this.layoutManager.findLastVisibleItemPosition();
                // Fires when firstVisible + lastVisible reaches totalCount, for example 8 + 12 >=
                // 20. The loading flag blocks repeats until the request ends.
                if (!CatTextActivity.this.loading && CatTextActivity.this.firstVisible + CatTextActivity.this.lastVisible >= CatTextActivity.this.totalCount) {
                    CatTextActivity.this.loading = true;
                    CatTextActivity.this.page=CatTextActivity.this.page+1;
                    CatTextActivity.this.progressLayout.setVisibility(View.VISIBLE);
                    // The 100 ms delay runs loadMore on the main thread after the current scroll
                    // callback returns.
                    Handler handler = new Handler(CatTextActivity.this.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            loadMore();
                        }
                    }, 100);
                }
            }

            private void loadMore() {
                fetchSearchQuotes(catId);
                // Hides the progress layout as soon as the request is queued; the response
                // callbacks hide it again.
                progressLayout.setVisibility(View.GONE);
            }
        });
        // With no connection nothing is fetched, and the list stays empty until a swipe refresh.
        if (AppUtils.isNetworkConnected(this.activity)) {
            this.progressLayout.setVisibility(View.VISIBLE);
            fetchQuotes(this.catId);
        }
    }

    private void setupListeners() {
        this.refreshLayout.setOnRefreshListener(() -> {
                CatTextActivity.this.refreshQuotes();
        });
        this.backButton.setOnClickListener((view) -> {
            CatTextActivity.this.onBackClicked(view);
        });
    }

    /**
     * Loads the current page and, on success, appends it and builds a new adapter over quotes,
     * replacing any earlier one. A failure only hides the progress layout and leaves page and
     * loading as they are.
     */
    public void fetchQuotes(String searchQery) {
        APIClient.getInterface().getAllQuotes(page,searchQery).enqueue(new Callback<List<QuotesModel>>() {
            public void onFailure(Call<List<QuotesModel>> call, Throwable t) {
                Log.d("error server", t.toString());
                progressLayout.setVisibility(View.GONE);
            }

            public void onResponse(Call<List<QuotesModel>> call, Response<List<QuotesModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (int i = 0; i < response.body().size(); i++) {
                        QuotesModel quote = response.body().get(i);
                        // A null entry marks a native ad slot
                        if (i % appConfig.getInt("native_ad_click") == 0 && i !=0) {
                            quotes.add(null);
                        }
                        quotes.add(quote);

                    }
                    quotesAdapter = new QuotesAdapter(activity,quotes);
                    videosRecycler.setAdapter(quotesAdapter);
                    quotesAdapter.notifyDataSetChanged();
                }
                // Clears loading even after an error reply, so that scrolling can request again.
                loading = false;
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Takes the same restart path as onBackClicked, so the system back key also returns to
        // MainActivity after a notification launch.
        if (fromNotification) {
            finish();
            startActivity(new Intent(activity, MainActivity.class).putExtra("notify_text", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        // activity is assigned here, before setupRecyclerView reads it for the network check and
        // fetchQuotes passes it to the adapter.
        activity=this;
        appConfig = new AdConfig(this);
        new NativeAdLoader(this).loadBottomAd(this);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            this.searchedTermView.setText(intent.getStringExtra("tag_search"));
            // The int extra becomes a string, and -1 is kept when the extra is absent.
            this.catId = "" + intent.getIntExtra("SELECTED_CAT", -1);
            this.fromNotification = intent.getBooleanExtra("notify", false);
            Log.d("get_cat_value", "onCreate: " + this.catId);
        }
        // Listeners are set before the first fetch is queued.
        setupListeners();
        setupRecyclerView();
    }
}
