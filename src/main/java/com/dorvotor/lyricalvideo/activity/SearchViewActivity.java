/*
 * Lets the user start a template search either by typing a keyword or by tapping a category, and
 * opens SearchActivity in both cases. Categories of the animated type are fetched on start and on
 * pull-to-refresh. Each successful response builds a fresh vertical list and adapter. A typed
 * query travels as TEMPLATE_SEARCH_QUERY, while a tapped category travels as its label in
 * tag_search and its numeric id in SELECTED_CAT.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.NativeAdLoader;

import com.airbnb.lottie.LottieAnimationView;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.CategoryImg;
import com.dorvotor.lyricalvideo.model.CategoryResponse;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.google.gson.JsonObject;

import adapters.CategoryAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchViewActivity extends AppCompatActivity {

    private EditText searchEditText;
    private ArrayList categories;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView categoryRecyclerView;
    private Activity activity;
    private LinearLayout progressLayout;
    private ImageView backButton;

    private void bindViews() {
        backButton = findViewById(R.id.back);
        searchEditText = findViewById(R.id.search_bar_edit_text);
        LottieAnimationView searchAnimationView = findViewById(R.id.lottiAnimationNodata);
        // The animation is started once, when the views are bound.
        searchAnimationView.playAnimation();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        categoryRecyclerView = findViewById(R.id.recyclerview);
        progressLayout = findViewById(R.id.progreee);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search_view);
        bindViews();
        activity = this;

        // The adapter is filled from each response's msg list, not from the categories field.
        fetchCategories();
        categories = new ArrayList<>();

        new NativeAdLoader(this).loadBottomAd(this);
        setupListeners();
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }
    /**
     * Only the keyboard search action is handled and consumed; other actions return false so the
     * default handling runs. The text is not trimmed, so whitespace alone counts as a keyword.
     */
    private boolean onSearchSubmitted(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = searchEditText.getText().toString();
            if (!query.isEmpty()) {
                // No SELECTED_CAT extra is added, so SearchActivity searches with category -1.
                startActivity(new Intent(activity, SearchActivity.class).putExtra("TEMPLATE_SEARCH_QUERY", query));
            } else {
                Toast.makeText(activity, R.string.enter_keyword, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * The spinner is stopped right away rather than when the new categories arrive; the progress
     * view shown by fetchCategories covers the wait.
     */
    private void refreshCategories() {
        categories.clear();
        fetchCategories();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void setupListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        searchEditText.setOnEditorActionListener(this::onSearchSubmitted);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark)
        );
        swipeRefreshLayout.setOnRefreshListener(this::refreshCategories);
    }

    public void fetchCategories() {
        // Stays visible until either callback runs.
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject body = new JsonObject();
        body.addProperty("app", "com.dorvotor.lyricalvideo");
        // Requests the animated category set. Each successful call replaces the adapter and the
        // layout manager.
        APIClient.getInterface().getAllCategory("animated").enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onFailure(@NonNull Call<CategoryResponse> call, @NonNull Throwable t) {

                progressLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(@NonNull Call<CategoryResponse> call, @NonNull Response<CategoryResponse> response) {
                progressLayout.setVisibility(View.GONE);
                // A failed or bodiless response leaves the previously shown list in place.
                if (response.isSuccessful() && response.body() != null) {
                    CategoryResponse categoryResponse = response.body();
                    CategoryAdapter categoryAdapter = new CategoryAdapter(activity, categoryResponse.getMsg());
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                    categoryRecyclerView.setLayoutManager(mLayoutManager);
                    categoryRecyclerView.setAdapter(categoryAdapter);

                    swipeRefreshLayout.setRefreshing(false);
                    // The click handler receives the adapter's list along with the tapped
                    // position.
                    categoryAdapter.setOnCategoryClickListener((position, list) -> openCategory(position, list));
                }
            }

            private void openCategory(int position, ArrayList categories) {
                // The category id arrives as a string and must be a decimal integer, or
                // Integer.parseInt throws NumberFormatException. No search query is sent, so
                // SearchActivity filters by category alone.
                startActivity(new Intent(activity, SearchActivity.class)
                        .putExtra("tag_search", ((CategoryImg) categories.get(position)).getCategory())
                        .putExtra("SELECTED_CAT", Integer.parseInt(((CategoryImg) categories.get(position)).getId())));
            }

        });
    }
}
