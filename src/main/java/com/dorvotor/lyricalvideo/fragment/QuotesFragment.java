/*
 * Shows quotes in a vertical list that loads page by page from the API, with a horizontal category
 * strip and a button that opens quote creation. onViewCreated starts the category request, then
 * runs setupRecyclerView, which creates adConfig and wires scrolling, refresh and the create
 * button, and finally loadQuotes for the first page. loadQuotes builds a new adapter over the
 * shared items list. Later pages come from the scroll listener through fetchQuotes, which appends
 * to the same list and passes it to setQuotes. The page counter and the loading flag are shared by
 * the scroll listener, fetchQuotes and refreshList.
 */
package com.dorvotor.lyricalvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.CatTextActivity;
import com.dorvotor.lyricalvideo.activity.QuoteCreateActivity;
import com.dorvotor.lyricalvideo.model.CategoryImg;
import com.dorvotor.lyricalvideo.model.CategoryResponse;
import com.dorvotor.lyricalvideo.model.QuotesModel;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import adapters.CategoryAdapter;
import adapters.QuotesAdapter;

import config.AdConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuotesFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    FloatingActionButton createButton;
    private RecyclerView recyclerView;
    QuotesAdapter quotesAdapter;
    AdConfig adConfig;
    private ProgressBar progressBar;
    private FrameLayout loadingLayout;
    private RecyclerView categoryRecycler;
    private int visibleItemCount;
    /**
     * Holds the last visible adapter position, written in onScrolled.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * The 1-based page sent to getAllQuotes. It is raised before each next-page request and
     * lowered when that request fails.
     */
    int page=1;
    private Activity activity;
    /**
     * Holds QuotesModel objects and null ad markers. It is created in onViewCreated and filled by
     * both quote callbacks.
     */
    ArrayList items;
    LinearLayoutManager layoutManager;
    /**
     * Set while a next-page request is pending, so that onScrolled starts only one at a time.
     */
    private boolean loading = false;
    public QuotesFragment() {

    }
    private void setupRecyclerView(){
        // adConfig is created here and the quote callbacks read it, so this must run before
        // loadQuotes.
        adConfig = new AdConfig(activity);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            // enqueue returns at once, so the progress bar is hidden right after the request is
            // queued rather than when it completes.
            private void loadNextPage() {
                fetchQuotes();
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();
                // The trigger below adds the visible count to the last visible position. Example:
                // with 20 items, 8 on screen and the last visible at 12, the sum is 20, which is
                // at least 20, so the next page is requested while 7 items are still below.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // load the next page once the end of the list is reached
                if (!loading && (visibleItemCount + lastVisibleItem) >= totalItemCount) {
                    // loading blocks further page requests until fetchQuotes reports back, after a
                    // response or a failure.
                    loading = true;
                    // Example: after page 1 the user scrolls down, page becomes 2, and fetchQuotes
                    // asks for page 2.
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The request is posted to the main looper 100 ms later and reads page at that
                    // moment.
                    handler.postDelayed(this::loadNextPage, 100);

                }
            }
        });
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        swipeRefresh.setProgressViewOffset(false,0, 200);
        swipeRefresh.setOnRefreshListener(this::refreshList);
        // The floating button opens QuoteCreateActivity.
        createButton.setOnClickListener(this::openCreateQuote);
    }
    private void bindViews(View view) {
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        createButton = view.findViewById(R.id.createButton);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        loadingLayout = view.findViewById(R.id.fl_loading);
        categoryRecycler= view.findViewById(R.id.recyclerViewCat);

    }
    /**
     * Clears items in place, resets the page to 1 and the loading flag, then reloads through
     * loadQuotes 10 ms later on the main looper.
     */
    private void refreshList() {
        items.clear();
        // No adapter exists yet when the first load failed.
        if (quotesAdapter != null)
            quotesAdapter.notifyDataSetChanged();
        loading = false;
        page = 1;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::loadQuotes, 10);
        swipeRefresh.setRefreshing(false);
    }
    private void openCreateQuote(View view) {
        Intent createIntent=new Intent(activity, QuoteCreateActivity.class);
        startActivity(createIntent);
    }
    /**
     * Requests the next page with page and "-1". On success it appends and calls setQuotes. On
     * failure, or on a response without a body, it rolls page back. Both paths clear loading.
     */
    private void fetchQuotes() {

        APIClient.getInterface().getAllQuotes(page,"-1")
                .enqueue(new Callback<List<QuotesModel>>() {
                    @Override
                    public void onFailure(Call<List<QuotesModel>> call, Throwable t) {
                        Log.d("error server", t.toString());
                        loadingLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);
                        // the failed page is asked for again on the next scroll
                        page--;
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call<List<QuotesModel>> call, Response<List<QuotesModel>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // A null goes before every entry whose index is a positive multiple of
                            // native_ad_click. The ads-enabled flag is not consulted.
                            // native_ad_click is the divisor here, so a value of 0 throws
                            // ArithmeticException. Example: with a value of 5 and 12 entries,
                            // nulls go before indices 5 and 10.
                            for (int i = 0; i < response.body().size(); i++) {
                                QuotesModel quote = response.body().get(i);
                                // a null entry marks a native ad slot
                                if (i % adConfig.getInt("native_ad_click") == 0 && i != 0)
                                    items.add(null);
                                items.add(quote);
                            }
                            // setQuotes needs the adapter that loadQuotes created.
                            quotesAdapter.setQuotes(items);
                        } else {
                            // Rolling back means the next scroll asks for the same page again.
                            page--;
                        }
                        // Hides the first-load overlay, in case this response arrives before the
                        // one from loadQuotes.
                        loadingLayout.setVisibility(View.GONE);
                        loading=false;
                        swipeRefresh.setRefreshing(false);

                    }
                });
    }
    /**
     * Requests the "quote_category" categories. On success it fills the horizontal strip. A tap
     * opens CatTextActivity with the category name and the numeric id.
     */
    public void loadCategories() {

        JsonObject params = new JsonObject();
        params.addProperty("app", "com.dorvotor.lyricalvideo");
        APIClient.getInterface().getAllCategory("quote_category").enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    CategoryAdapter adapter = new CategoryAdapter(activity, response.body().getMsg());
                    LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    categoryRecycler.setLayoutManager(llm);
                    categoryRecycler.setAdapter(adapter);
                    adapter.setOnCategoryClickListener((position, catList) -> {
                        // Integer.parseInt throws NumberFormatException if the category id is not
                        // numeric.
                        Intent categoryIntent = new Intent(activity, CatTextActivity.class).putExtra("tag_search", ((CategoryImg) catList.get(position)).getCategory()).putExtra("SELECTED_CAT", (Integer.parseInt(((CategoryImg) catList.get(position)).getId())));
                        startActivity(categoryIntent);
                    });
                }

            }


            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // A failure only prints the stack trace and leaves the strip empty.
                t.printStackTrace();

            }
        });
    }
    /**
     * Loads the first page without checking connectivity. On success it appends the results and
     * installs a new adapter. On failure it only hides the loading overlay and the progress bar,
     * leaving page and loading unchanged.
     */
    public void loadQuotes() {

        APIClient.getInterface().getAllQuotes(page,"-1")
                .enqueue(new Callback<List<QuotesModel>>() {
                    @Override
                    public void onFailure(Call<List<QuotesModel>> call, Throwable t) {
                        Log.d("error server", t.toString());
                        loadingLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onResponse(Call<List<QuotesModel>> call, Response<List<QuotesModel>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            for (int i = 0; i < response.body().size(); i++) {
                                QuotesModel quote = response.body().get(i);
                                // a null entry marks a native ad slot
                                if (i % adConfig.getInt("native_ad_click") == 0 && i != 0)
                                    items.add(null);
                                items.add(quote);
                            }
                            // A new adapter is created on every successful first load, including
                            // each refresh.
                            setupAdapter();
                        }
                        // The overlay and the refresh spinner are hidden after any response,
                        // successful or not.
                        loadingLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);

                    }
                });
    }

    /**
     * Creates a QuotesAdapter over items and attaches it to the list. No tap listener is set here.
     */
    public void setupAdapter() {
        quotesAdapter = new QuotesAdapter(activity, items);
        recyclerView.setAdapter(quotesAdapter);
        quotesAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_latest_quotes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        items = new ArrayList();
        bindViews(view);
        activity = getActivity();
        loadCategories();
        setupRecyclerView();
        loadQuotes();
    }
}
