/*
 * Removes a temporary image view from its layout once that view's fade-out animation ends. The end
 * callback does not remove the view itself: it posts a RemoveViewTask to the activity's main
 * looper with a 100 ms delay, and that task reads this listener's layout and view fields.
 */
package com.dorvotor.lyricalvideo.videostatus;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class FadeOutListener implements Animation.AnimationListener {
    final VideoStatusListActivityOnline online;
    final RelativeLayout layout;
    final ImageView view;

    FadeOutListener(VideoStatusListActivityOnline videoStatusListActivity, RelativeLayout relativeLayout, ImageView imageView) {
        this.online = videoStatusListActivity;
        this.layout = relativeLayout;
        this.view = imageView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler(this.online.getMainLooper()).postDelayed(new RemoveViewTask(this), 100L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
