/*
 * Passes every touch on a video's PlayerView to a GestureDetector backed by VideoGestureListener.
 * It also exposes the activity, item, layout and index that the gesture listener reads.
 * playVideoAt builds one for each item it plays.
 */
package com.dorvotor.lyricalvideo.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvotor.lyricalvideo.model.VideoStatus;

class VideoTouchListener implements View.OnTouchListener {
    final VideoStatusListActivityOnline online;
    final VideoStatus status;
    final RelativeLayout layout;
    final int position;
    private GestureDetector gestureDetector;

    VideoTouchListener(VideoStatusListActivityOnline videoStatusListActivity,
                       VideoStatus videoStatus,
                       RelativeLayout relativeLayout,
                       int i) {
        this.online = videoStatusListActivity;
        this.status = videoStatus;
        this.layout = relativeLayout;
        this.position = i;
        this.gestureDetector = new GestureDetector(videoStatusListActivity.activity, new VideoGestureListener(this));
    }

    @Override
    public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        // Returning true claims the whole gesture, so later events such as the lift and a second
        // tap still reach the detector.
        return true;
    }
}
