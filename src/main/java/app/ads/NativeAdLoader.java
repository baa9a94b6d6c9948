/*
 * Loads Google Mobile Ads native ads and places each one either in a caller-supplied FrameLayout,
 * with a media view, or in the activity's bottom LinearLayout, with a shimmer placeholder running
 * while the load is in progress. Each load method starts the shimmer, checks ADS_ENABLE, builds an
 * AdLoader for the NATIVE_AD_ID unit and attaches a listener that hides the shimmer on failure.
 * When consent is non-personalized, it also adds the npa extra. A loaded ad goes to
 * populateFrameAd or populateBottomAd, which hide the shimmer, inflate a layout, bind the ad's
 * assets into a NativeAdView and replace the container's children. The only instance state is the
 * AdConfig built in the constructor.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvotor.lyricalvideo.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import config.AdConfig;

import com.google.android.gms.ads.nativead.NativeAdOptions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

public class NativeAdLoader {
    /**
     * Read at the start of every load call, so ADS_ENABLE and the ad unit are looked up for each
     * request rather than fixed at construction.
     */
    AdConfig config;

    public NativeAdLoader(Activity activity) {
        config = new AdConfig(activity);

    }

    private void populateFrameAd(ShimmerFrameLayout shimmerFrameLayout, Activity activity, FrameLayout adContainer, NativeAd nativeAd) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // The inflated layout must hold a NativeAdView with id unified. Its assets are bound
        // before the layout is attached, and removeAllViews makes a later load replace the
        // previous ad instead of stacking a second one.
        RelativeLayout adLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.native_ads_list, null);
        bindMediaAdView(nativeAd, adLayout.findViewById(R.id.unified));
        adContainer.removeAllViews();
        adContainer.addView(adLayout);
    }

    private static void populateBottomAd(ShimmerFrameLayout shimmerFrameLayout, Activity activity, LinearLayout linearLayout, NativeAd nativeAd) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        // The root of item_bottom_native must itself be a NativeAdView, or this cast throws
        // ClassCastException.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.item_bottom_native, null);
        bindAdView(nativeAd, adView);
        linearLayout.removeAllViews();
        linearLayout.addView(adView);
    }

    /**
     * Registers each asset view with the NativeAdView, fills it from the ad, and hides the view
     * whose asset is null. The icon is hidden with GONE so its space collapses, while the other
     * assets use INVISIBLE so the layout keeps its shape. The layout must contain every id looked
     * up here; a missing view makes the later visibility calls throw NullPointerException.
     */
    public static void bindAdView(NativeAd nativeAd, NativeAdView adView2) {

        TextView headline = adView2.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView2.setHeadlineView(headline);
        // The call-to-action view must be a Button here, because the later setText on the else
        // branch casts it to Button, not just TextView.
        TextView cta = (Button) adView2.findViewById(R.id.ad_call_to_action);
        cta.setText(nativeAd.getCallToAction());
        adView2.setCallToActionView(cta);
        adView2.setIconView(adView2.findViewById(R.id.ad_app_icon));
        adView2.setPriceView(adView2.findViewById(R.id.ad_price));
        adView2.setStarRatingView(adView2.findViewById(R.id.ad_stars));
        adView2.setStoreView(adView2.findViewById(R.id.ad_store));
        adView2.setAdvertiserView(adView2.findViewById(R.id.ad_advertiser));
        ((TextView) adView2.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getCallToAction() == null) {
            adView2.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView2.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView2.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView2.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView2.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView2.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView2.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getStoreView()).setText(nativeAd.getStore());
        }
        // The rating arrives as a Double and is narrowed for the RatingBar; for example, 4.5
        // becomes 4.5f and shows four and a half stars.
        if (nativeAd.getStarRating() == null) {
            adView2.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView2.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView2.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView2.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView2.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView2.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view has been registered and filled, so the view is handed the
        // ad with its assets already in place.
        adView2.setNativeAd(nativeAd);
    }

    /**
     * With ADS_ENABLE false no request is made and the container is left untouched; the shimmer
     * stops and hides then, and when a load fails.
     */
    public void loadFrameAd(Activity activity, FrameLayout adContainer, ShimmerFrameLayout shimmerFrameLayout) {
        // Started before the config check so that the disabled branch has a running placeholder to
        // stop and hide.
        shimmerFrameLayout.startShimmer();

        if (config.getBoolean("ADS_ENABLE")) {
            AdLoader.Builder builder = new AdLoader.Builder(activity, config.getString("NATIVE_AD_ID"));
            // Runs on each ad the loader delivers and replaces whatever the container held.
            builder.forNativeAd(nativeAd -> populateFrameAd(shimmerFrameLayout, activity, adContainer, nativeAd));
            builder.withAdListener(hideOnFailure(shimmerFrameLayout));
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            if (AdConsentStatus.getConsentStatus() == AdConsentStatus.NON_PERSONALIZED) {
                // Ask for non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            // Video creatives start muted.
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            AdRequest adRequest = adRequestBuilder.build();
            // Returns at once; the result arrives later through the forNativeAd callback on
            // success or through the listener on failure.
            adLoader.loadAd(adRequest);

        } else {
            hideShimmer(shimmerFrameLayout);
        }
    }

    /**
     * Same binding steps as bindAdView, plus the MediaView, which is registered and given the ad's
     * media content. Here the call-to-action view only needs to be a TextView. The layout must
     * also contain an ad_media MediaView.
     */
    public void bindMediaAdView(NativeAd nativeAd, NativeAdView adView2) {
        TextView headline = adView2.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView2.setHeadlineView(headline);
        MediaView mediaView = (MediaView) adView2.findViewById(R.id.ad_media);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        TextView cta = (TextView) adView2.findViewById(R.id.ad_call_to_action);
        cta.setText(nativeAd.getCallToAction());
        adView2.setCallToActionView(cta);
        adView2.setMediaView(mediaView);
        adView2.setIconView(adView2.findViewById(R.id.ad_app_icon));
        adView2.setPriceView(adView2.findViewById(R.id.ad_price));
        adView2.setStarRatingView(adView2.findViewById(R.id.ad_stars));
        adView2.setStoreView(adView2.findViewById(R.id.ad_store));
        adView2.setAdvertiserView(adView2.findViewById(R.id.ad_advertiser));
        ((TextView) adView2.getHeadlineView()).setText(nativeAd.getHeadline());
        adView2.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getCallToAction() == null) {
            adView2.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView2.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView2.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView2.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView2.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView2.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView2.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView2.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView2.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView2.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView2.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView2.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView2.setNativeAd(nativeAd);
    }

    /**
     * Looks up its container and placeholder by fixed ids, so the activity's layout must contain
     * an adViewContainer LinearLayout and an mShimmerViewContainer; otherwise startShimmer throws
     * NullPointerException. After that it follows the same flow as loadFrameAd.
     */
    public void loadBottomAd(Activity activity) {
        LinearLayout linearLayout = activity.findViewById(R.id.adViewContainer);
        ShimmerFrameLayout shimmerFrameLayout = activity.findViewById(R.id.mShimmerViewContainer);
        shimmerFrameLayout.startShimmer();


        if (config.getBoolean("ADS_ENABLE")) {
            AdLoader.Builder builder = new AdLoader.Builder(activity, config.getString("NATIVE_AD_ID"));
            builder.forNativeAd(nativeAd -> populateBottomAd(shimmerFrameLayout, activity, linearLayout, nativeAd));
            builder.withAdListener(hideOnFailure(shimmerFrameLayout));
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            if (AdConsentStatus.getConsentStatus() == AdConsentStatus.NON_PERSONALIZED) {
                // Ask for non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            AdRequest adRequest = adRequestBuilder.build();
            adLoader.loadAd(adRequest);
        } else {
            hideShimmer(shimmerFrameLayout);
        }
    }

    /** Stops and hides the placeholder when no ad comes. */
    private static AdListener hideOnFailure(ShimmerFrameLayout shimmerFrameLayout) {
        // Only load failure is overridden; success is handled by the forNativeAd callback, so the
        // shimmer on that path is hidden inside the populate methods instead.
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                hideShimmer(shimmerFrameLayout);
            }
        };
    }

    /**
     * Stops the animation and sets GONE so the placeholder gives up its space. Shared by the
     * disabled path and the failure listener.
     */
    private static void hideShimmer(ShimmerFrameLayout shimmerFrameLayout) {
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
    }
}
