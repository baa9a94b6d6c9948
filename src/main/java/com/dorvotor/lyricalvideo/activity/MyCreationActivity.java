/*
 * Lists the files in the app's video output directory and shows them in a two-column staggered
 * grid through AdAlbumAdapter, or shows a no-data layout when there are none. A bottom native ad
 * is loaded as the screen is created, and the back icon behaves like the Back key.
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

import com.dorvotor.lyricalvideo.R;

import app.common.AppUtils;

import app.ads.NativeAdLoader;

import adapters.AdAlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

    /**
     * Paths from the last directory scan; loadVideoFiles clears this list, refills it and returns
     * it.
     */
    ArrayList filePaths =new ArrayList();
    /**
     * Copy of the paths handed to the adapter, in reversed order.
     */
    ArrayList savedVideos =new ArrayList();
    StaggeredGridLayoutManager layoutManager;
    Activity activity;
    private RecyclerView videoList;
    private ImageView backButton;
    private LinearLayout noDataLayout;

    private void bindViews() {
        backButton = findViewById(R.id.back);
        videoList = findViewById(R.id.video_list);
        noDataLayout = findViewById(R.id.no_data);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public ArrayList loadVideoFiles() {
        filePaths.clear();
        String appDir = AppUtils.getVideoOutputDir(activity);
        File videoDirectory = new File(appDir);
        File direct = new File(videoDirectory.getAbsolutePath());
        File[] files = direct.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and that case is
        // treated as an empty listing. Only plain files are collected; subdirectories are skipped.
        if ((files != null ? files.length : 0) > 0) {

            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String fileName = files[i].getName();
                    String filePath = files[i].getPath();
                    filePaths.add(filePath);
                } else if (files[i].isDirectory()) {
                    String fileName = files[i].getName();
                }
            }
        }

        return filePaths;
    }

    public void showVideos() {
        filePaths = loadVideoFiles();
        if (filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                savedVideos.add((String) filePaths.get(i));
            }
            // Reverses the listing order, so paths [a, b, c] are shown as c, b, a.
            Collections.reverse(savedVideos);
            if (savedVideos != null && savedVideos.size() > 0) {

                AdAlbumAdapter adapter = new AdAlbumAdapter(this, savedVideos);
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                videoList.setLayoutManager(layoutManager);
                videoList.setAdapter(adapter);
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        bindViews();
        // Must be set before showVideos, since loadVideoFiles resolves the directory with it.
        activity=this;

        new NativeAdLoader(this).loadBottomAd(this);
        backButton.setOnClickListener(this::onBackClicked);
        showVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
