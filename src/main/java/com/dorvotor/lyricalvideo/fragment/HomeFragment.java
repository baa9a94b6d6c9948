/*
 * Shows a two-column staggered grid of templates fetched page by page from the API, with a
 * horizontal strip of categories above it. onViewCreated calls setupViews, which sets up the grid
 * and its scroll listener, and starts the first load only if the network is connected. The shared
 * fields items, page and loading tie the paths together. loadTemplates fills items and builds a
 * fresh adapter. The scroll listener raises page and sets loading before appendTemplates adds the
 * next page. Pull-to-refresh clears items and resets page to 1. Tapping a category opens
 * SearchActivity.
 */
package com.dorvotor.lyricalvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.common.AppUtils;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.SearchActivity;
import com.dorvotor.lyricalvideo.model.CategoryImg;
import com.dorvotor.lyricalvideo.model.CategoryResponse;
import com.dorvotor.lyricalvideo.model.TemplateResponse;
import com.dorvotor.lyricalvideo.network.APIClient;

import adapters.CategoryAdapter;
import adapters.TemplateAdapter;

import databinding.FragmentHomeBinding;

import config.AdConfig;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    /**
     * Raw list that mixes template entries with null ad placeholders; the adapter receives this
     * same list.
     */
    ArrayList items = new ArrayList<>();
    TemplateAdapter adapter;
    AdConfig remoteConfig;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Blocks a second page request while one is pending. It is set when a next page is requested
     * and cleared by a successful append or a refresh; after a failed append it stays true until a
     * refresh.
     */
    private boolean loading = false;
    /**
     * Starts at 1. The scroll listener increments it before appendTemplates reads it.
     */
    private int page = 1;
    private int firstVisibleItem;
    private int totalItemCount;
    private int visibleItemCount;
    private View noInternetLayout;
    private Activity activity;
    FragmentHomeBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's own inflater and does not attach the view to the container.
        binding = FragmentHomeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();

        findNoInternetLayout(view);
        setupViews();
    }

    private void findNoInternetLayout(View view) {
        noInternetLayout = view.findViewById(R.id.ll_internet);
    }

    private void refreshTemplates() {
        // Emptying the list and notifying the adapter clears the grid at once, before the reload
        // arrives.
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        page = 1;
        loading = false;

        // Posting loadTemplates with a 10 ms delay runs it after the refresh callback has
        // returned.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadTemplates, 10);
    }

    private void scrollToTop(View v) {
        // Smooth-scrolls to position 0, passing a freshly created RecyclerView.State.
        binding.templateList.getLayoutManager().smoothScrollToPosition
                (binding.templateList, new RecyclerView.State(), 0);
    }

    private void loadTemplates() {
        binding.swipeRefresh.setRefreshing(true);
        // Requests the current page; -1 and null are passed unchanged to the API.
        APIClient.getInterface().getAllTemplates(page, -1, null).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful() && response.body() != null && ((TemplateResponse) response.body()).msg != null) {
                    TemplateResponse responseBody = (TemplateResponse) response.body();

                    for (int i = 0; i < responseBody.getMsg().size(); i++) {
                        // A null ad slot goes before every index that is a nonzero multiple of
                        // native_ad_click. With native_ad_click 4 and 10 templates, nulls go
                        // before indices 4 and 8, giving 12 entries. The zero check avoids a
                        // modulo by zero.
                        if (remoteConfig.getBoolean("ADS_ENABLE") &&
                                remoteConfig.getInt("native_ad_click") != 0 &&
                                i % remoteConfig.getInt("native_ad_click") == 0 && i != 0) {
                            items.add(null);
                        }
                        items.add(responseBody.getMsg().get(i));
                    }

                    // A new adapter replaces any earlier one on every first load, so the grid
                    // starts again from the top.
                    adapter = new TemplateAdapter(activity, items);
                    binding.templateList.setAdapter(adapter);
                }

                // The loading view is hidden and the spinner stopped whether or not the response
                // was usable.
                binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                binding.loadingView.setVisibility(View.GONE);
                binding.swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                binding.loadingView.setVisibility(View.GONE);
                binding.swipeRefresh.setRefreshing(false);
                t.printStackTrace();
            }
        });
    }

    private void appendTemplates() {
        APIClient.getInterface().getAllTemplates(page, -1, null).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful() && response.body() != null &&
                        ((TemplateResponse) response.body()).msg != null) {

                    TemplateResponse responseBody = (TemplateResponse) response.body();

                    int i = 0;
                    // Same ad-slot rule as the first load. The index restarts at 0 for each page,
                    // so the spacing is counted per page.
                    while (i < responseBody.getMsg().size()) {
                        if (remoteConfig.getBoolean("ADS_ENABLE") &&
                                remoteConfig.getInt("native_ad_click") != 0 &&
                                i % remoteConfig.getInt("native_ad_click") == 0 && i != 0) {
                            items.add(null);
                        }

                        items.add(responseBody.getMsg().get(i));

                        i++;
                    }
                    // Passes the whole accumulated list, not just the new page, to the existing
                    // adapter.
                    adapter.updateList(items);

                    // Cleared only on a usable response, which allows the scroll listener to
                    // request the next page.
                    loading = false;
                }
                binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                binding.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                binding.loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void setupViews() {
        remoteConfig = new AdConfig(activity);

        // Two columns stacked vertically; items in a column can differ in height.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.templateList.setLayoutManager(layoutManager);

        binding.templateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The child count is the number of views currently laid out, not the number of
                // items in the data.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // Passing null lets the manager allocate one entry per span; index 0 is the first
                // column's first visible position.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                // If the array is null or empty, the previous firstVisibleItem is kept.
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisibleItem = firstVisibleItems[0];
                }

                // Near the end of the list: load the next page
                if (!loading && (visibleItemCount +
                        firstVisibleItem) >= totalItemCount) {
                    // With 6 children, first visible position 14 and 20 items, 6 + 14 >= 20
                    // triggers a load. Setting loading first makes later scroll events skip this
                    // block until the append succeeds.
                    loading = true;
                    page += 1;

                    binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                    binding.loadingView.setVisibility(View.VISIBLE);

                    // The 200 ms delay lets the fade-in of the loading view start before the
                    // request is sent.
                    new Handler(Looper.getMainLooper()).postDelayed(HomeFragment.this::appendTemplates, 200);
                }

                // The scroll-to-top button shows only while scrolling down; an upward or zero
                // scroll hides it.
                if (dy > 0) {
                    binding.scrollTopButton.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                    binding.scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    binding.scrollTopButton.setVisibility(View.GONE);
                }
            }
        });

        binding.swipeRefresh.setOnRefreshListener(() -> refreshTemplates());

        noInternetLayout.setVisibility(View.GONE);

        // Connectivity is checked only here, at setup. Categories load regardless of the result.
        if (AppUtils.isNetworkConnected(activity)) {
            noInternetLayout.setVisibility(View.GONE);
            loadTemplates();
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        loadCategories();

        binding.scrollTopButton.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        binding.scrollTopButton.setOnClickListener(this::scrollToTop);
    }

    public void loadCategories() {
        APIClient.getInterface().getAllCategory("animated").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    CategoryResponse categoryResponse = (CategoryResponse) response.body();
                    // The category list from the response is handed to the adapter and later
                    // passed back to the click listener.
                    CategoryAdapter categoryAdapter = new CategoryAdapter(activity,
                            categoryResponse.getMsg());

                    LinearLayoutManager layoutManager =
                            new LinearLayoutManager(activity,
                                    RecyclerView.HORIZONTAL, false);

                    binding.categoryList.setLayoutManager(layoutManager);
                    binding.categoryList.setAdapter(categoryAdapter);
                    categoryAdapter.setOnCategoryClickListener((pos, list) ->
                            openSearch(pos, list));
                }
            }

            private void openSearch(int pos, ArrayList<CategoryImg> list) {
                // The tapped category's name and id are sent as extras. The id must be numeric, or
                // parseInt throws NumberFormatException.
                startActivity(new Intent(activity,
                        SearchActivity.class)
                        .putExtra("tag_search", list.get(pos).getCategory())
                        .putExtra("SELECTED_CAT", Integer.parseInt(list.get(pos).getId())));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
