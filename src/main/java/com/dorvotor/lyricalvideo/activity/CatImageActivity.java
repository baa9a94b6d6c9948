/*
 * Shows the images of one category in a two-column staggered grid and loads them page by page from
 * the API. onCreate reads the category id and label, starts the first fetch and installs a scroll
 * listener that requests the next page near the end of the list. statuses holds every item loaded
 * across pages. Refreshing resets the list and sets page back to 1, and tapping an item opens
 * ImageDetailActivity with the whole list. When the screen was opened from a notification, back
 * relaunches MainActivity as a new task.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.dorvotor.lyricalvideo.network.APIClient;

import app.ads.NativeAdLoader;

import app.common.AppUtils;

import adapters.VideoStatusAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatImageActivity extends AppCompatActivity {

   VideoStatusAdapter adapter;
    /**
     * Grows with each page appended, and the same list goes to the adapter and to
     * ImageDetailActivity.
     */
    private ArrayList statuses = new ArrayList();
    private int catId=-1;
    /**
     * Page number to request next. The scroll listener increments it before a fetch, and a failed
     * fetch decrements it again.
     */
    private int page=1;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Blocks a second page request while one is pending, and each response callback resets it.
     */
    private boolean isLoading=false;
    private int visibleItemCount, totalItemCount, firstVisiblePosition;
    private LinearLayout loadingLayout;
    private Activity activity;
    private SwipeRefreshLayout swipeRefresh;
    private TextView searchTermText;
    private ImageView backButton;
boolean fromNotification=false;

    /**
     * Copies only the thumbnail, like state, like count, category name and video id of each
     * returned item into new objects. Callers check that the body is non-null first.
     */
    private void appendStatuses(Response<List<VideoStatus>> response) {
        for (int i = 0; i < response.body().size(); i++) {
            VideoStatus status = new VideoStatus();
            status.setThumbImage(response.body().get(i).getThumbImage());
            status.setLiked(response.body().get(i).isLiked);
            status.setLikes(response.body().get(i).likes);
            status.setCatName(response.body().get(i).catName);
            status.setVideo_id(response.body().get(i).getVideo_id());

            statuses.add(status);

        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.back);
        searchTermText = findViewById(R.id.searched_term);
        swipeRefresh = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.all_videos);
        loadingLayout = findViewById(R.id.progreee);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_image);

        bindViews();
        activity = this;
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.loadBottomAd(this);

        Intent i = getIntent();
        if (i.getExtras() != null) {
            String searchedItem = i.getStringExtra("tag_search");
            searchTermText.setText(searchedItem);

            // -1 is used when the extra is missing. The first fetch starts only when the intent
            // carries extras.
            catId = i.getIntExtra("SELECTED_CAT", -1);
            fromNotification = i.getBooleanExtra("notify", false);
            fetchCategoryImages();
        }




        swipeRefresh.setOnRefreshListener(this::refreshList);

        backButton.setOnClickListener(this::onBackClick);


        setupScrollListener();
    }

    /**
     * Starts over from page 1 with a fresh list. The refresh indicator is hidden at once and the
     * fetch runs 100 ms later, building a new adapter on the new list.
     */
    private void refreshList() {

        statuses = new ArrayList();
        this.page = 1;
        isLoading = false;
        swipeRefresh.setRefreshing(false);
        new Handler().postDelayed(() -> fetchCategoryImages(),
                100);
    }

    private void onBackClick(View view) {
        if (fromNotification) {
            finish();
            startActivity(new Intent(activity, MainActivity.class).putExtra("notify_image",true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            onBackPressed();
        }
    }

    /**
     * Fetches the current page and builds a new adapter over the whole list. Without a network
     * connection nothing is requested and the views stay unchanged.
     */
    private void fetchCategoryImages() {

        if(AppUtils.isNetworkConnected(activity)){
            APIClient.getInterface().getImagesbyCategory(page,catId,AppUtils.getAndroidId(activity)).enqueue(new Callback<List<VideoStatus>>() {
                @Override
                public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                    if (response.isSuccessful() && response.body()!=null) {
                        appendStatuses(response);

                        adapter = new VideoStatusAdapter(activity,statuses);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        adapter.setListener((pos, model, view) -> openDetail(pos, model, view));
                    }
                    isLoading=false;
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                    Log.d("error server", t.toString());
                    loadingLayout.setVisibility(View.GONE);

                }
            });
        }



    }

    /**
     * Passes the full list and the tapped position, so the detail screen gets every item loaded so
     * far.
     */
    private void openDetail(int position, VideoStatus templateModel, View view) {

        Intent i = new Intent(activity, ImageDetailActivity.class);
        i.putExtra("pos",position);
        i.putExtra("arr",statuses);
        activity.startActivity(i);


    }

    /**
     * Uses the page number the scroll listener has already advanced and adds results to the
     * existing adapter, which fetchCategoryImages must have created.
     */
    private void fetchNextPage() {
        APIClient.getInterface().getImagesbyCategory(page,catId,AppUtils.getAndroidId(activity)).enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {

                if(response.isSuccessful() && response.body()!=null){
                    appendStatuses(response);
                    adapter.setItems(statuses);
                } else {
                    // A rejected page is taken back, so the same number is requested on the next
                    // scroll.
                    page--;
                }
                loadingLayout.setVisibility(View.INVISIBLE);
                isLoading=false;
            }

            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                Log.d("error server", t.toString());
                loadingLayout.setVisibility(View.INVISIBLE);
                // the failed page is asked for again on the next scroll
                page--;
                isLoading=false;
            }
        });
    }

    private void setupScrollListener() {

        layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loading triggers once the last item is on screen; for example, 20 items with 6
                // visible and the first at 14 give 6 + 14 >= 20. Only the first column's first
                // position is used, and an empty list also passes as 0 + 0 >= 0.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItemPositions!=null && firstVisibleItemPositions.length>0) {
                    firstVisiblePosition = firstVisibleItemPositions[0];
                }

                if (!isLoading) {
                    if ((visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                        isLoading = true;
                        page++;
                        loadingLayout.setVisibility(View.VISIBLE);

                        // The loading view is hidden as soon as the request is sent, 100 ms later,
                        // and the response callbacks hide it too.
                        new Handler(getMainLooper()).postDelayed(() -> {
                                    fetchNextPage();
                                    loadingLayout.setVisibility(View.GONE);
                                },
                                100);

                    }
                }

            }
        });

    }


    /**
     * Matches the back button in the layout, so the system back key follows the same notification
     * rule.
     */
    @Override
    public void onBackPressed() {
        if (fromNotification) {
            finish();
            startActivity(new Intent(activity, MainActivity.class).putExtra("notify_image",true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            super.onBackPressed();
        }
    }
}
