/*
 * Stand-in for Google Mobile Ads (play-services-ads): its public API (play-services-ads-api) is not
 * served, and ads need an AdMob account. No native ad ever arrives; a rewarded ad loads, shows
 * nothing and reports shown, reward earned and dismissed.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the content; the SDK's MediaView displays its image or video.
     */
    public void setMediaContent(MediaContent content) {
        mediaContent = content;
    }
}
