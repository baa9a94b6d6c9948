/*
 * Turns gestures on a playing video into player and like actions. VideoTouchListener feeds it
 * touch events through a GestureDetector. Each handler reaches the activity, the video item, its
 * layout and its list position through that touch listener's fields. A single tap toggles
 * playback, a double tap resumes playback and shows the like animation, and a fling is consumed.
 */
package com.dorvotor.lyricalvideo.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorvotor.lyricalvideo.model.VideoStatus;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoTouchListener touchListener;

    VideoGestureListener(VideoTouchListener videoTouchListener) {
        this.touchListener = videoTouchListener;
    }

    /**
     * The local count rises at once. addLike's reply then overwrites it with the server count. An
     * already liked video gets only the animation.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // A double tap resumes a paused video but never pauses a playing one.
        if (!this.touchListener.online.videoPlayer.isPlaying()) {
            this.touchListener.online.player.setPlayWhenReady(true);
        }
        this.touchListener.online.showLikeAnimation(this.touchListener.status, this.touchListener.layout, motionEvent);
        VideoStatus videoStatus = this.touchListener.status;
        if (!videoStatus.isLiked) {
            videoStatus.likes++;
            this.touchListener.online.addLike(this.touchListener.position, videoStatus.video_id, videoStatus, true);
        }
        return super.onDoubleTap(motionEvent);
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
        // Returning true reports the fling as handled, whatever the superclass returned.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        super.onLongPress(motionEvent);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        super.onSingleTapUp(motionEvent);
        // Checks play state on videoPlayer but changes it on player; once playVideoAt has
        // finished, both fields hold the same instance.
        if (!this.touchListener.online.videoPlayer.isPlaying()) {
            this.touchListener.online.player.setPlayWhenReady(true);
        } else {
            this.touchListener.online.player.setPlayWhenReady(false);
        }
        return true;
    }
}
