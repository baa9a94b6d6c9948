/*
 * Shows one finished video, looping it in a VideoView, with a back button and a share button.
 * onCreate reads the path from the intent, starts playback and wires both buttons. Leaving the
 * screen pauses the video in onPause.
 */
package com.dorvotor.lyricalvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.lyricalvideo.R;

import app.common.AppUtils;

/**
 * Result screen for a finished video: plays the file named by the "finalVideo" extra in a loop and
 * shares it.
 */
public class SaveVideoActivity extends AppCompatActivity {
    private VideoView videoView;
    private ImageView backButton;
    private TextView shareButton;
    private String videoPath;

    private void bindViews() {
        videoView = findViewById(R.id.videoView);
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_video);
        bindViews();
        videoPath = getIntent().getStringExtra("finalVideo");

        videoView.setVideoPath(videoPath);
        // Looping is set on the MediaPlayer handed to the prepared listener, because that player
        // is only reachable once the file is prepared.
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        // VideoView holds a start requested before preparation and starts playback once the file
        // is ready.
        videoView.start();

        backButton.setOnClickListener(this::onBackClicked);
        shareButton.setOnClickListener(this::onShareClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onShareClicked(View view) {
        // Shares the path read in onCreate, so it is the same file that is playing.
        AppUtils.shareMedia(this, videoPath, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
