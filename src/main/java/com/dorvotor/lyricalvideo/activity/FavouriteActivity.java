/*
 * Lists the favourites saved in the local Room database in a two-column staggered grid, with null
 * ad markers mixed in. onCreate reads every item into favorites synchronously and shows the
 * empty-state layout when there are none. It then builds the adapter over that same list, which is
 * not reloaded afterwards.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.room.Room;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.favorite.FavoriteDatabase;

import entity.FavoriteItem;

import adapters.FavoriteAdapter;

import app.ads.NativeAdLoader;
import config.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private ImageView backButton;
    /**
     * Holds favourite items and null ad markers in grid order; loadFavorites fills it once, before
     * the adapter is created.
     */
    List favorites = new ArrayList<>();
    Activity activity;
    AdConfig appConfig;

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.recyclerView = (RecyclerView) findViewById(R.id.rec);
        this.noDataLayout = (LinearLayout) findViewById(R.id.no_data);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupRecyclerView() {
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets the list already filled by loadFavorites, which onCreate calls first.
        this.recyclerView.setAdapter(new FavoriteAdapter(this.activity, this.favorites));
    }

    private void loadFavorites() {
        new NativeAdLoader(this).loadBottomAd(this);
        // The database file is named after the app_name string. allowMainThreadQueries lets getAll
        // run on the UI thread, and fallbackToDestructiveMigration rebuilds the tables, losing
        // saved items, when the schema version changes without a migration.
        FavoriteDatabase database = Room.databaseBuilder(this.activity, FavoriteDatabase.class, this.activity.getString(R.string.app_name)).allowMainThreadQueries().fallbackToDestructiveMigration().build();
        // getAll() runs again for the bound check and for each item, so every step is a fresh
        // query.
        for (int i = 0; i < database.getFavoriteDao().getAll().size(); i++) {
            FavoriteItem item = database.getFavoriteDao().getAll().get(i);
            // A null entry marks a native ad slot
            if (i % this.appConfig.getInt("native_ad_click") == 0 && i !=0) {
                this.favorites.add(null);
            }
            this.favorites.add(item);
        }
        database.close();
        // Ad markers are only added from index 1 onward, so the size is zero only when the
        // database has no items.
        this.noDataLayout.setVisibility(this.favorites.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        this.activity = this;
        initViews();
        this.appConfig = new AdConfig(this.activity);
        backButton.setOnClickListener((view)-> {
            FavouriteActivity.this.onBackClicked(view);
        });
        loadFavorites();
        setupRecyclerView();
    }
}
