/*
 * Plays one video full screen with the platform's playback controls. The source is the "PathVideo"
 * string extra parsed as a URI, and playback is requested right after the URI is set.
 */
package com.dorvotor.lyricalvideo.wpsaver.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvotor.lyricalvideo.R;

public class VideoPlayerActivity extends AppCompatActivity {


    private static void onPrepared(MediaPlayer mp) {
    }

    private static void onCompletion(MediaPlayer mp) {
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title feature must be requested before setContentView, which comes later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = findViewById(R.id.videoView);
        String videoPath = getIntent().getStringExtra("PathVideo");
        // Any exception during setup is printed, and the screen then stays open without a video.
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri videoUri = Uri.parse(videoPath);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(videoUri);
            videoView.start();
            // Both listeners are attached after start and do nothing.
            videoView.setOnPreparedListener(mediaPlayer -> onPrepared(mediaPlayer));
            videoView.setOnCompletionListener(mediaPlayer -> onCompletion(mediaPlayer));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
