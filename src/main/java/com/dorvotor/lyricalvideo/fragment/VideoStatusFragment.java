/*
 * Shows a two-column grid of video statuses loaded page by page from a remote API, with a
 * horizontal category row and an auto-cycling banner slider above it. onViewCreated binds the
 * views, sets up infinite scroll and pull-to-refresh, then starts the category, first-page video
 * and banner requests, each independent and asynchronous. loadVideos fetches the first page and
 * builds the adapter. fetchVideos appends later pages to the same shared videos list and passes it
 * to that adapter. Both go through addVideos, and they coordinate through the page and loading
 * fields, which refreshVideos resets.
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.CategoryImg;
import com.dorvotor.lyricalvideo.model.CategoryResponse;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.dorvotor.lyricalvideo.videostatus.CatVideoListActivity;
import com.dorvotor.lyricalvideo.videostatus.VideoStatusListActivityOnline;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smarteist.autoimageslider.SliderView;

import adapters.CategoryAdapter;
import adapters.VideoStatusAdapter;
import adapters.SliderAdapter;

import app.ads.AdManager;
import app.common.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import config.AdConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class VideoStatusFragment extends Fragment {

    /**
     * Host activity, taken from getActivity in onViewCreated when not already set; used as the
     * context for adapters, intents, toasts, dialogs and the network and device-id helpers.
     */
    private Activity activity;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Main spinner for the first load, hidden once loadVideos gets any response; progressBar is
     * the smaller indicator shown while a scroll-triggered page is fetched.
     */
    private ProgressBar progressBarMain;
    private ArrayList pendingList;

    private RecyclerView categoryRecyclerView;
    private CategoryAdapter categoryAdapter;
    /**
     * The banner slider, its loading spinner and its enclosing card are driven only by
     * loadBanners.
     */
    SliderView imageSlider;
    ProgressBar sliderProgress;
    CardView slideBanner;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page number of the most recent video request. It starts at 1, is raised before each
     * scroll-triggered fetch, lowered again when that fetch fails, and is reset to 1 on refresh.
     */
    int page = 1;
    int currentPosition = -1;


    /**
     * Supplies the ADS_ENABLE flag and the native_ad_click interval that addVideos uses to place
     * ad slots.
     */
    AdConfig configHelper;
    AdManager adManager;

    /**
     * Shared grid contents in display order: VideoStatus entries mixed with null ad markers; both
     * load paths append to it and refreshVideos clears it.
     */
    ArrayList videos;
    VideoStatusAdapter videoAdapter;

    /**
     * Recomputed on every scroll event to decide when the end of the grid is on screen.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Set when a scroll-triggered page request starts and cleared when it ends, so that only one
     * next-page request is in flight at a time.
     */
    private boolean loading = false;

    /**
     * Two spans laid out vertically, so findFirstVisibleItemPositions returns one position per
     * column.
     */
    StaggeredGridLayoutManager staggeredLayoutManager;
    private boolean menuVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_video_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are created before any request starts, so the callbacks always have a list to
        // append to.
        videos = new ArrayList<>();
        pendingList = new ArrayList<>();
        configHelper = new AdConfig(getContext());

        initializeViews(view);
        adManager = new AdManager(getActivity());

        if (activity == null) {
            activity = getActivity();
        }

        // The scroll and refresh listeners are registered before the first page loads, and the
        // three loads below run concurrently with no ordering between their callbacks.
        setupRecyclerView();
        loadCategories();
        loadVideos();
        loadBanners();
    }

    /**
     * Copies each returned item into a new VideoStatus and appends it to videos, putting a null ad
     * slot before item i when ads are enabled, i is nonzero and i is a multiple of
     * native_ad_click. With an interval of 4 and 10 items, nulls go before items 4 and 8, adding
     * 12 entries. i restarts at 0 for each page, so slots are placed per page. The interval is
     * read only when ads are enabled and must then be nonzero, or the modulo throws
     * ArithmeticException.
     */
    private void addVideos(Response<List<VideoStatus>> response) {

        for (int i = 0; i < response.body().size(); i++) {
            VideoStatus status = new VideoStatus();
            status.setThumbImage(response.body().get(i).getThumbImage());
            String videoUrl = response.body().get(i).getVideoUrl();
            if (videoUrl != null) {
                boolean isServerVideo = videoUrl.contains("http");
            }

            status.setVideoUrl(response.body().get(i).getVideoUrl());
            status.setDownloads(response.body().get(i).downloads);
            status.setLiked(response.body().get(i).isLiked);
            status.setLikes(response.body().get(i).likes);
            status.setShares(response.body().get(i).shares);
            status.setCatName(response.body().get(i).catName);

            status.setVideo_id(response.body().get(i).getVideo_id());
            status.setTags(response.body().get(i).getTags());

            // a null entry marks a native ad slot
            if (configHelper.getBoolean("ADS_ENABLE") && i % configHelper.getInt("native_ad_click") == 0 && i != 0) {
                videos.add(null);
            }
            videos.add(status);

        }
    }


    /**
     * Sets up infinite scroll: when the end of the grid is reached, page is raised and fetchVideos
     * loads the next page. It also wires pull-to-refresh to refreshVideos.
     */
    private void setupRecyclerView() {

        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = staggeredLayoutManager.getChildCount();
                totalItemCount = staggeredLayoutManager.getItemCount();
                // Passing null lets the layout manager allocate an array sized to the span count.
                int[] firstVisibleItems = null;
                firstVisibleItems = staggeredLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisibleItem = firstVisibleItems[0];
                }
                // Fires when the last item is on screen. For example, with 20 items, 6 children
                // visible and a first visible position of 14, 6 + 14 >= 20 triggers a load. Only
                // the first column's position is used.
                if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // loading is set before the delayed fetch is posted, so further scroll events
                    // skip this block until a callback clears it.
                    loading = true;
                    page++;
                    progressBar.setVisibility(View.VISIBLE);
                    // The request is posted 100 ms later on the main thread; it reads page when it
                    // runs, not when it is posted.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        fetchVideos();

                    }, 100);
                }


            }

        });
        // The refresh spinner cycles through the primary and accent colours and is drawn 200
        // pixels from the top.
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshVideos());
    }

    private void initializeViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        slideBanner = view.findViewById(R.id.slideBanner);
        sliderProgress = view.findViewById(R.id.sliderProgress);
        imageSlider = view.findViewById(R.id.imageSlider);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        progressBarMain = view.findViewById(R.id.progressBarMain);
        categoryRecyclerView = view.findViewById(R.id.recyclerViewCat);
    }

    /**
     * Fetches banners and, for a successful non-empty body, fills the slider, enables indicators
     * and auto-cycle, hides its spinner and shows the card. An empty or unsuccessful response
     * leaves the views unchanged, and a network failure hides the card.
     */
    public void loadBanners() {
        Call b = APIClient.getInterface().getAllBanners();
        b.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    List bannerList = new ArrayList<>((Collection) response.body());
                    // Logs the banner list as JSON under the bannerlist tag.
                    Log.d("bannerlist", new Gson().toJson(bannerList));
                    if (!bannerList.isEmpty()) {
                        SliderAdapter adapter = new SliderAdapter(activity, bannerList);
                        imageSlider.setSliderAdapter(adapter);
                        imageSlider.setIndicatorEnabled(true);
                        imageSlider.setAutoCycle(true);
                        imageSlider.setIndicatorAnimation(IndicatorAnimationType.FILL);
                        sliderProgress.setVisibility(View.GONE);
                        if (bannerList.size() != 0) {
                            slideBanner.setVisibility(View.VISIBLE);
                        } else {
                            slideBanner.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                slideBanner.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Requests the video-category-list categories and, on success, shows them in a horizontal row.
     * Tapping a category opens CatVideoListActivity with its name and its id parsed as an int, so
     * a non-numeric id throws NumberFormatException. Failures are ignored and the row stays empty.
     */
    public void loadCategories() {
        JsonObject body = new JsonObject();
        body.addProperty("app", "com.dorvotor.lyricalvideo");
        Call<CategoryResponse> cat = APIClient.getInterface().getAllCategory("video-category-list");
        cat.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    CategoryResponse catRes = response.body();
                    categoryAdapter = new CategoryAdapter(activity, catRes.getMsg());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    categoryRecyclerView.setLayoutManager(layoutManager);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                    categoryAdapter.setOnCategoryClickListener(((position, categoryList) -> {
                        Intent i = new Intent(activity, CatVideoListActivity.class);
                        i.putExtra("tag_search", ((CategoryImg) categoryList.get(position)).getCategory());
                        i.putExtra("SELECTED_CAT", Integer.parseInt(((CategoryImg) categoryList.get(position)).getId()));
                        startActivity(i);
                    }));
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Handler for the Try Again button: finishes the host activity and starts it again with the
     * same intent, which repeats the connectivity check.
     */
    private void restartActivity(DialogInterface dialog, int which) {
        getActivity().finish();
        startActivity(getActivity().getIntent());
    }

    /**
     * Handler for the Later button: finishes the host activity.
     */
    private void closeActivity(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    /**
     * Clearing and notifying first empties the grid, if the first load built one. Then page,
     * loading and currentPosition are reset so that loadVideos starts again from page 1 and builds
     * a fresh adapter.
     */
    private void refreshVideos() {
        videos.clear();
        if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
        currentPosition = -1;
        loading = false;
        page = 1;
        // loadVideos is posted 100 ms later on the main thread. The spinner is stopped right away,
        // and loadVideos' callback also stops it.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadVideos, 100);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only the video id is passed; VideoStatusListActivityOnline receives it as the videoId extra.
     */
    private void openVideo(VideoStatus videoStatus) {
        Intent intent = new Intent(activity, VideoStatusListActivityOnline.class);
        intent.putExtra("videoId", videoStatus.getVideo_id());
        activity.startActivity(intent);
    }

    /**
     * Opening the video is handed to the ad manager as a callback, so it runs through showAdThen
     * rather than directly.
     */
    private void onVideoClick(int position, VideoStatus videoStatus, View view) {

        adManager.showAdThen(
                () -> openVideo(videoStatus));

    }

    /**
     * Requests the current page with the device's Android id and appends the result through
     * addVideos, then passes the whole list to the adapter built by setupVideoAdapter. Either
     * callback clears loading. onFailure also lowers page, so after page 3 fails page is 2 again,
     * and the next scroll trigger asks for page 3 again.
     */
    private void fetchVideos() {

        APIClient.getInterface()
                .getVideosList(page, AppUtils.getAndroidId(activity))
                .enqueue(new Callback<List<VideoStatus>>() {
                    @Override
                    public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            addVideos(response);
                            videoAdapter.setItems(videos);
                        }

                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }


                    @Override
                    public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                        Log.d("error server", t.toString());
                        loading = false;
                        page--;
                        progressBar.setVisibility(View.INVISIBLE);

                    }

                });
    }

    /**
     * Loads the current page, normally page 1, when a network connection is present. On success it
     * appends the items and builds a new adapter over the list, and on failure it shows a toast.
     * Offline, it shows a non-cancelable dialog whose buttons either restart or close the host
     * activity.
     */
    public void loadVideos() {
        if (AppUtils.isNetworkConnected(activity)) {
            APIClient.getInterface()
                    .getVideosList(page, AppUtils.getAndroidId(activity))
                    .enqueue(new Callback<List<VideoStatus>>() {
                        @Override
                        public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                addVideos(response);
                                setupVideoAdapter();
                            }
                            // The spinners are reset whether or not the body was usable, so the
                            // screen never stays in a loading state after a response.
                            swipeRefreshLayout.setRefreshing(false);
                            progressBarMain.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                            Log.d("error server", t.toString());
                            Toast.makeText(activity, "Videos Not found " + t.getMessage(), Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                            progressBarMain.setVisibility(View.GONE);
                        }
                    });
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("Internet Connection Error")
                    .setIcon(R.drawable.logo)
                    .setCancelable(false)
                    .setMessage("Please turn on Internet to Enjoy " + getString(R.string.app_name))
                    .setPositiveButton("Try Again", ((dialog, which) -> restartActivity(dialog, which))).setNegativeButton("Later", ((dialog, which) -> closeActivity(dialog, which))).create().show();
        }
    }

    /**
     * Creates a fresh adapter over the shared videos list each time loadVideos succeeds, replacing
     * any earlier adapter, and routes item clicks to onVideoClick.
     */
    public void setupVideoAdapter() {
        videoAdapter = new VideoStatusAdapter(activity, videos);
        recyclerView.setAdapter(videoAdapter);
        videoAdapter.setListener(this::onVideoClick);
    }

    /**
     * Keeps the visibility the framework reports for this fragment's menu in menuVisible.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        menuVisible = visible;
    }
}
