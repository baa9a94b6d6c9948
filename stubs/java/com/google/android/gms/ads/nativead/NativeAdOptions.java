/*
 * Stand-in for Google Mobile Ads (play-services-ads): its public API (play-services-ads-api) is not
 * served, and ads need an AdMob account. No native ad ever arrives; a rewarded ad loads, shows
 * nothing and reports shown, reward earned and dismissed.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private final VideoOptions videoOptions;

    private NativeAdOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    /**
     * Only video options exist here; the SDK also sets AdChoices placement and media aspect ratio.
     */
    public static class Builder {
        private VideoOptions videoOptions;

        public Builder setVideoOptions(VideoOptions options) {
            videoOptions = options;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(videoOptions);
        }
    }
}
