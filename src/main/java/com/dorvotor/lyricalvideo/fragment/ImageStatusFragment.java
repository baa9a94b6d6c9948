/*
 * Shows image statuses in a two-column staggered grid that loads page by page from the API, with a
 * horizontal category strip above it. onViewCreated binds the views, creates the ad config, wires
 * scrolling and pull-to-refresh, and then starts the category request and the first page request.
 * The first page goes through loadImages, which builds a new adapter over the shared items list.
 * Later pages are started by the scroll listener through fetchImages, which appends to that same
 * list and hands it to the existing adapter. The page counter and the loading flag are shared by
 * the scroll listener, both fetch paths and refreshList.
 */
package com.dorvotor.lyricalvideo.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.CatImageActivity;
import com.dorvotor.lyricalvideo.activity.ImageDetailActivity;
import com.dorvotor.lyricalvideo.model.CategoryImg;
import com.dorvotor.lyricalvideo.model.CategoryResponse;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.google.gson.JsonObject;

import adapters.CategoryAdapter;
import adapters.VideoStatusAdapter;

import app.common.AppUtils;

import config.AdConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageStatusFragment extends Fragment {
    /**
     * Kept as a field so that onScrolled can read the child count, item count and first visible
     * positions from it.
     */
    StaggeredGridLayoutManager staggeredLayoutManager;
    private RecyclerView recyclerView;
    VideoStatusAdapter imageAdapter;
    AdConfig adConfig;
    private ProgressBar progressBar;
    private ProgressBar progressBarMain;
    private RecyclerView categoryRecycler;
    private CategoryAdapter categoryAdapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * These scroll metrics are rewritten on every onScrolled call and are only read there.
     */
    private int visibleItemCount;
    private int firstVisiblePosition;
    private int totalItemCount;
    /**
     * The 1-based page number sent to getImagesbyCategory. It is raised before each next-page
     * request and lowered again when that request fails, so it names the page in flight or the
     * last page loaded.
     */
    int page=1;
    private Activity activity;
    /**
     * Holds VideoStatus objects and null ad markers. It is created in onViewCreated, filled by
     * addStatuses, given to the adapter and sent whole to the detail screen.
     */
    ArrayList items;
    private ArrayList unusedList;
    int lastLoadedPosition=-1;
    /**
     * Set while a next-page request is pending, so that onScrolled queues only one page at a time.
     */
    private boolean loading = false;
    public ImageStatusFragment() {

    }



    /**
     * Must run after bindViews, because it uses recyclerView and swipeRefresh.
     */
    private void setupRecyclerView(){
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = staggeredLayoutManager.getChildCount();
                totalItemCount = staggeredLayoutManager.getItemCount();
                // With a null argument the manager returns one first-visible position per span,
                // which is two here. Only the first span's value is used.
                int []firstPositions=staggeredLayoutManager.findFirstVisibleItemPositions(null);
                // If the array is empty, the previous firstVisiblePosition is kept.
                if(firstPositions!=null && firstPositions.length>0)
                    firstVisiblePosition = firstPositions[0];

                // load the next page once the end of the list is reached
                if (!loading && (visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                    // loading is set before the request is queued. Further scroll events during
                    // the 100 ms delay and the network call then cannot start a second page.
                    // fetchImages clears it when the response or failure arrives.
                    loading = true;
                    // Example: page 1 is loaded and the user reaches the end, so page becomes 2
                    // and fetchImages asks for page 2.
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // fetchImages runs on the main thread 100 ms later and reads page at that
                    // moment.
                    handler.postDelayed(ImageStatusFragment.this::fetchImages,100);

                }
            }
        });
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        // The refresh spinner starts at offset 0 and settles 200 px below the top.
        swipeRefresh.setProgressViewOffset(false,0, 200);
        swipeRefresh.setOnRefreshListener(this::refreshList);
    }
    /**
     * Looks up the views of fragment_image_status by id. This must happen before any method that
     * touches them.
     */
    private void bindViews(View view) {
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        progressBarMain=view.findViewById(R.id.progressBarMain);
        categoryRecycler= view.findViewById(R.id.recyclerViewCat);
    }

    /**
     * Clears items in place and resets the page to 1 and the loading flag, then reloads through
     * loadImages, which builds a fresh adapter.
     */
    private void refreshList() {
        items.clear();
        // No adapter exists yet when the first load failed.
        if (imageAdapter != null)
            imageAdapter.notifyDataSetChanged();
        lastLoadedPosition=-1;
        loading = false;
        page = 1;
        Handler handler = new Handler(Looper.getMainLooper());
        // The reload is posted to the main looper 10 ms later, so it runs after this listener
        // returns.
        handler.postDelayed(this::loadImages, 10);
        // The spinner is hidden at once. The load callbacks also hide it when they finish.
        swipeRefresh.setRefreshing(false);

    }
    /**
     * Restarts the host activity by finishing it and starting its own launching intent, which
     * reruns the whole setup, including the connectivity check.
     */
    private void onRetryClick(DialogInterface dialog, int i) {
        getActivity().finish();
        startActivity(getActivity().getIntent());
    }

    private void onExitClick(DialogInterface dialog, int i) {
        getActivity().finish();
    }

    /**
     * The detail screen receives the tapped position under "pos" and the whole items list, null ad
     * markers included, under "arr".
     */
    private void openImageDetail(int position, VideoStatus video, View view) {
        Intent imageDetail = new Intent(activity, ImageDetailActivity.class);
        imageDetail.putExtra("pos", position);
        imageDetail.putExtra("arr", items);
        activity.startActivity(imageDetail);
    }
    /**
     * Requests the next page with the arguments page, -1 and the device's Android id. On success
     * it appends through addStatuses and passes items to imageAdapter.setItems. On failure, or on
     * a response without a body, it rolls page back. Both paths clear loading.
     */
    private void fetchImages() {

        APIClient.getInterface().getImagesbyCategory(page,-1, AppUtils.getAndroidId(activity))
                .enqueue(new Callback<List<VideoStatus>>() {
                    @Override
                    public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                        Log.d("error server", t.toString());
                        progressBar.setVisibility(View.INVISIBLE);
                        // the failed page is asked for again on the next scroll
                        page--;
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                        // Only a successful HTTP status with a non-null body counts as a loaded
                        // page.
                        if (response.isSuccessful() && response.body() != null) {
                            swipeRefresh.setRefreshing(false);
                            addStatuses(response);
                            imageAdapter.setItems(items);
                        } else {
                            // Rolling back means the next scroll asks for the same page again.
                            page--;
                        }
                        loading = false;
                        // Hides the footer progress bar that the scroll listener showed.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }
    /**
     * Copies each response entry into a new VideoStatus and appends it to items. When ads are
     * enabled and native_ad_click is nonzero, a null goes before every entry whose index is a
     * positive multiple of it. Example: with native_ad_click 4 and 10 entries, nulls go before
     * indices 4 and 8, so 12 items are added. The index restarts at 0 for each page. The zero
     * check keeps i % 0 from throwing ArithmeticException.
     */
    private void addStatuses(Response<List<VideoStatus>> response) {
        for (int i = 0; i < response.body().size(); i++) {
            VideoStatus status = new VideoStatus();
            status.setThumbImage(response.body().get(i).getThumbImage());
            String link=response.body().get(i).getVideoUrl();
            if(link!=null && link.contains("http"))
                link=link.replace("http","https");
            status.setVideoUrl(response.body().get(i).getVideoUrl());
            status.setDownloads(response.body().get(i).downloads);
            status.setLiked(response.body().get(i).isLiked);
            status.setLikes(response.body().get(i).likes);
            status.setShares(response.body().get(i).shares);
            status.setCatName(response.body().get(i).catName);
            status.setVideo_id(response.body().get(i).getVideo_id());
            status.setTags(response.body().get(i).getTags());
            // a null entry marks a native ad slot
            if (adConfig.isEnabled("ADS_ENABLE") && (adConfig.getInt("native_ad_click") != 0 && i % adConfig.getInt("native_ad_click") == 0) && i != 0)
                items.add(null);
            items.add(status);
        }
        
    }
    /**
     * Requests the "image-category-list" categories. On success it fills the horizontal strip with
     * a CategoryAdapter. A failure leaves the strip empty.
     */
    public void loadCategories() {

        JsonObject params = new JsonObject();
        params.addProperty("app", "com.dorvotor.lyricalvideo");
        APIClient.getInterface().getAllCategory("image-category-list").enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    categoryAdapter = new CategoryAdapter(activity, response.body().getMsg());
                    LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    categoryRecycler.setLayoutManager(llm);
                    categoryRecycler.setAdapter(categoryAdapter);
                    // Also stops the refresh spinner, since this request can finish after the
                    // image load.
                    swipeRefresh.setRefreshing(false);
                    categoryAdapter.setOnCategoryClickListener((position,catList) -> {

                        Intent categoryIntent = new Intent(activity, CatImageActivity.class);
                        categoryIntent.putExtra("tag_search", ((CategoryImg) catList.get(position)).getCategory());
                        // The category id is parsed with Integer.parseInt, which throws
                        // NumberFormatException if the id is not numeric.
                        categoryIntent.putExtra("SELECTED_CAT", Integer.parseInt(((CategoryImg) catList.get(position)).getId()));
                        startActivity(categoryIntent);

                    });
                }

            }


            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {


            }
        });
    }
    /**
     * Loads the first page. When the device is online, it requests the current page, appends the
     * results and installs a new adapter. When it is offline, it shows a dialog instead. The
     * failure callback only hides the progress bars and leaves page and loading unchanged.
     */
    public void loadImages() {
        if (AppUtils.isNetworkConnected(activity)) {


            APIClient.getInterface().getImagesbyCategory(page,-1, AppUtils.getAndroidId(activity))
                    .enqueue(new Callback<List<VideoStatus>>() {
                        @Override
                        public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                            Log.d("error server", t.toString());
                            progressBar.setVisibility(View.INVISIBLE);
                            progressBarMain.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                addStatuses(response);
                                    // A new adapter is created on every successful first load,
                                    // including each refresh.
                                    setupAdapter();
                            }
                            swipeRefresh.setRefreshing(false);
                            // progressBarMain is the full-screen indicator for the first load. It
                            // is hidden after any response, successful or not.
                            progressBarMain.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
        }else {
            // The dialog cannot be cancelled, so the user must choose either to retry or to leave
            // the activity.
            new AlertDialog.Builder(activity)
                    .setTitle("Internet Connection Error")
                    .setIcon(R.drawable.logo)
                    .setCancelable(false)
                    .setMessage("Please turn on Internet to Enjoy " +getString(R.string.app_name))
                    .setPositiveButton("Try Again",
                            this::onRetryClick)
                    .setNegativeButton("Later",
                            this::onExitClick)
                    .create()
                    .show();
        }


    }

    /**
     * Creates a VideoStatusAdapter over items, attaches it to the grid and sends taps to
     * openImageDetail.
     */
    public void setupAdapter() {
        imageAdapter = new VideoStatusAdapter(activity, items);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        imageAdapter.setListener((position, video, view) -> openImageDetail(position, video, view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        items = new ArrayList();
        unusedList = new ArrayList();
        bindViews(view);
        activity = getActivity();
        adConfig = new AdConfig(activity);
        setupRecyclerView();
        loadCategories();
        loadImages();
    }
}
