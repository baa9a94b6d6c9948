/*
 * Shows a swipeable, zoomable pager of image statuses passed in by Intent, with a like button, a
 * like count and save, share and wallpaper actions for the current page. A null entry in the list
 * is an ad slot: the pager adapter fills it with a native ad, and onPageSelected hides the footer
 * on it. position tracks the shown page, and every button reads the status at that index. Likes go
 * to the API through addLike or removeLike, whose replies update the stored status, the count text
 * and the button icon, while one loaded native ad is kept in nativeAd and reused by later ad
 * slots.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.TotalCreated;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.squareup.picasso.Picasso;

import app.ads.NativeAdLoader;
import app.common.AppUtils;
import config.AdConfig;
import tasks.DownloadTask;
import misc.ZoomImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageDetailActivity extends AppCompatActivity {
    ImagePagerAdapter pagerAdapter;
    FloatingActionButton likeButton;
    FloatingActionButton saveButton;
    FloatingActionButton shareButton;
    Activity activity;
    LinearLayout adContainer;
    ProgressDialog progressDialog;
    /**
     * The index of the shown page; it is set from the "pos" extra and updated by onPageSelected.
     */
    int position;
    ViewPager viewPager;
    private FloatingActionButton wallpaperButton;
    private ImageView backButton;
    /**
     * VideoStatus items and null ad markers deserialized from the "arr" extra; the pager and the
     * like calls both read this list.
     */
    ArrayList statuses;
    final int permissionRequestCode;
    private TextView likesText;
    private AdConfig appConfig;
    Boolean liking;
    /**
     * The first native ad delivered by AdLoader; it is null until then, and afterwards ad slots
     * reuse it instead of loading another.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        initViews();
        activity = this;
        new NativeAdLoader(this).loadBottomAd(this);
        appConfig = new AdConfig(this);

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading");
        // The Intent must carry the "pos" int and the "arr" serializable list.
        this.position = getIntent().getExtras().getInt("pos");
        this.statuses = (ArrayList) getIntent().getSerializableExtra("arr");
        this.adContainer = (LinearLayout) findViewById(R.id.ll_adView);
        this.saveButton = (FloatingActionButton) findViewById(R.id.button_save);
        this.shareButton = (FloatingActionButton) findViewById(R.id.button_share_image);
        this.likeButton = (FloatingActionButton) findViewById(R.id.button_likeDislike);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager_extended);

        // Only an index inside the list gets its like state shown; otherwise the count and icon
        // keep their layout defaults.
        if (position >= 0 && position < this.statuses.size()) {
            // Position is valid
            updateLikeState(this.position, "" + ((VideoStatus) this.statuses.get(this.position)).getLikes());
            Log.e("get_position", "Invalid position: " + this.position);
        } else {
            // Position is out of bounds
            Log.e("Error", "Invalid position: " + this.position);
        }

        this.pagerAdapter = new ImagePagerAdapter(this, this.statuses);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Opens the pager on the item that was tapped.
        this.viewPager.setCurrentItem(this.position, true);
        this.viewPager.setOffscreenPageLimit(0);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {
                Log.e("scroll", "PageScrollStateChanged");
            }

            // Resets liking on every page change. A real item refreshes the count and icon and
            // returns early, so only an ad marker reaches the line that makes the footer with the
            // buttons invisible.
            public void onPageSelected(int position) {
                ImageDetailActivity.this.position = position;
                ImageDetailActivity.this.liking = Boolean.valueOf(false);
                if (ImageDetailActivity.this.statuses.get(position) != null) {
                    ImageDetailActivity.this.findViewById(R.id.ll_footer).setVisibility(View.VISIBLE);
                    ImageDetailActivity.this.updateLikeState(ImageDetailActivity.this.position, "" + ((VideoStatus) ImageDetailActivity.this.statuses.get(ImageDetailActivity.this.position)).getLikes());
                    return;
                }
                ImageDetailActivity.this.findViewById(R.id.ll_footer).setVisibility(View.INVISIBLE);
            }
        });
        this.saveButton.setOnClickListener((view)-> {
            onSaveClicked(view);
        });
        this.shareButton.setOnClickListener((view)-> {
            onShareClicked(view);
        });
        this.wallpaperButton.setOnClickListener((view)-> {
            onWallpaperClicked(view);
        });
        this.likeButton.setOnClickListener((view)-> {
            onLikeClicked(view);
        });
        this.backButton.setOnClickListener((view)-> {
            onBackClicked(view);
        });
    }

    private void initViews() {
        this.likesText = (TextView) findViewById(R.id.textview_likes);
        this.wallpaperButton = (FloatingActionButton) findViewById(R.id.button_wp);
        this.backButton = (ImageView) findViewById(R.id.back);
    }

    private void onSaveClicked(View view) {
        // The three download buttons pass the same image URL and differ only in the two int
        // arguments given to DownloadTask.
        new DownloadTask(this.activity, ((VideoStatus) this.statuses.get(this.position)).getThumbImage(), 0, 0);
    }

    private void onShareClicked(View view) {
        new DownloadTask(this.activity, ((VideoStatus) this.statuses.get(this.position)).getThumbImage(), 1, 1);
    }

    private void onWallpaperClicked(View view) {
        new DownloadTask(this.activity, ((VideoStatus) this.statuses.get(this.position)).getThumbImage(), 1, 2);
    }

    private void onLikeClicked(View view) {
        // Passes the status at the shown page, so toggleLike chooses add or remove from that
        // status's own state.
        toggleLike(this.position, ((VideoStatus) this.statuses.get(this.position)).getVideo_id(), (VideoStatus) this.statuses.get(this.position));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Builds one page per statuses entry: an inflated ad layout for a null entry, otherwise a
     * ZoomImageView loaded by Picasso.
     */
    class ImagePagerAdapter extends PagerAdapter {
        Context context;
        ArrayList items;
        LayoutInflater inflater;

        ImagePagerAdapter(Context context, ArrayList statuses) {
            this.items = statuses;
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View layout = this.inflater.inflate(R.layout.layout_viewpager, container, false);
            if (this.items.get(position) == null) {
                View adView = this.inflater.inflate(R.layout.adview_slider, container, false);
                container.addView(adView);
                loadNativeAd((FrameLayout) adView.findViewById(R.id.fl_adplaceholder));
                return adView;
            }
            ZoomImageView imageView = new ZoomImageView(container.getContext());
            imageView.setTag(Integer.valueOf(position));
            Picasso.get().load(((VideoStatus) this.items.get(position)).getThumbImage()).placeholder(R.drawable.logo).into(imageView, new com.squareup.picasso.Callback() {
                public void onError(Exception e) {
                }

                public void onSuccess() {
                }
            });
            ((ViewGroup) layout).addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(layout);
            return layout;
        }

        private void loadNativeAd(FrameLayout adPlaceHolder) {
            // With no cached ad, a load starts and bindNativeAd fills this placeholder when the ad
            // arrives. Each slot built before then starts its own load, and the last ad to arrive
            // stays in nativeAd.
            if ( ImageDetailActivity.this.nativeAd == null) {
                new AdLoader.Builder(ImageDetailActivity.this.activity, ImageDetailActivity.this.appConfig.getString("NATIVE_AD_ID")).forNativeAd((NativeAd unifiedNativeAd) -> {
                    bindNativeAd(adPlaceHolder, unifiedNativeAd);
                }).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).build().loadAd(new AdRequest.Builder().build());
                return;
            }
            // With an ad cached, a fresh NativeAdView is inflated for this slot and filled from
            // the same NativeAd.
            NativeAdView adView = (NativeAdView) ImageDetailActivity.this.activity.getLayoutInflater().inflate(R.layout.ad_native_admob_slider,  null);
            AppUtils.populateNativeAd(ImageDetailActivity.this.nativeAd, adView);
            // Clearing first leaves the placeholder holding only this ad view.
            adPlaceHolder.removeAllViews();
            adPlaceHolder.addView(adView);
        }

        private void bindNativeAd(FrameLayout adPlaceHolder, NativeAd unifiedNativeAd) {
             // Caching the ad here lets later ad slots skip loading.
             ImageDetailActivity.this.nativeAd = unifiedNativeAd;
            NativeAdView adView = (NativeAdView) ImageDetailActivity.this.activity.getLayoutInflater().inflate(R.layout.ad_native_admob_slider, null);
            AppUtils.populateNativeAd(unifiedNativeAd, adView);
            adPlaceHolder.removeAllViews();
            adPlaceHolder.addView(adView);
        }

        public int getCount() {
            // Ad markers are counted too, so each one becomes a page.
            return this.items.size();
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which is also the key object it
            // returned.
            container.removeView((View) object);
        }
    }

    /**
     * Sends a like for the item with the device's Android ID and type "image". Only a reply whose
     * body and likes are both non-null updates the list item's count and liked flag, the count
     * text and the icon; a failure only shows a toast.
     */
    public void addLike(final int position, int likedVideo_id, final VideoStatus originalItem, final boolean isChecked) {
        APIClient.getInterface().addLike(likedVideo_id, AppUtils.getAndroidId(this.activity), "image").enqueue(new Callback<TotalCreated>() {
            public void onFailure(Call<TotalCreated> call, Throwable t) {
                Toast.makeText(ImageDetailActivity.this.activity, "Failed to Add the Like", Toast.LENGTH_SHORT).show();
            }

            public void onResponse(Call<TotalCreated> call, Response<TotalCreated> response) {
                if (!(response.body() == null || response.body().likes == null)) {
                    ((VideoStatus) ImageDetailActivity.this.statuses.get(position)).setLikes(response.body().likes);
                    ImageDetailActivity.this.likesText.setText("" + response.body().likes);
                    Toast.makeText(ImageDetailActivity.this.activity, "Liked", Toast.LENGTH_SHORT).show();
                    ImageDetailActivity.this.likeButton.setImageResource(R.mipmap.ic_like_hover);
                    // Sets the public field that toggleLike reads, while setLiked below updates
                    // the value that updateLikeState reads through isLiked().
                    originalItem.isLiked = isChecked;
                    ((VideoStatus) ImageDetailActivity.this.statuses.get(position)).setLiked(Boolean.valueOf(true));
                    // Makes the pager recheck its pages; the shown page keeps its view, since
                    // getItemPosition keeps its default.
                    ImageDetailActivity.this.pagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Chooses by the isLiked field: a liked item is unliked with isChecked false, otherwise it is
     * liked with true, and the server reply then stores that value.
     */
    public void toggleLike(int position, int id, VideoStatus videoStatus) {
        if (videoStatus.isLiked) {
            removeLike(position, id, videoStatus, false);
        } else {
            addLike(position, id, videoStatus, true);
        }
    }

    /**
     * Works like addLike but unlikes; the reply is applied whenever the body is non-null, with no
     * separate check on likes.
     */
    public void removeLike(final int position, int likedVideo_id, final VideoStatus originalItem, final boolean isChecked) {
        APIClient.getInterface().removeLike(likedVideo_id, AppUtils.getAndroidId(this.activity), "image").enqueue(new Callback<TotalCreated>() {
            public void onFailure(Call<TotalCreated> call, Throwable t) {
                Toast.makeText(ImageDetailActivity.this.activity, "Failed to Add the Like", Toast.LENGTH_SHORT).show();
            }

            public void onResponse(Call<TotalCreated> call, Response<TotalCreated> response) {
                if (response.body() != null) {
                    ((VideoStatus) ImageDetailActivity.this.statuses.get(position)).setLikes(response.body().likes);
                    ImageDetailActivity.this.likesText.setText("" + response.body().likes);
                    Toast.makeText(ImageDetailActivity.this.activity, "Disliked", Toast.LENGTH_SHORT).show();
                    ImageDetailActivity.this.likeButton.setImageResource(R.mipmap.ic_like);
                    originalItem.isLiked = isChecked;
                    ((VideoStatus) ImageDetailActivity.this.statuses.get(position)).setLiked(Boolean.valueOf(false));
                    ImageDetailActivity.this.pagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets the count text from the given string and picks the hover icon when the status at
     * position reports isLiked().
     */
    public void updateLikeState(int position, String count) {
        this.likesText.setText("" + count);
        if (((VideoStatus) this.statuses.get(position)).isLiked()) {
            this.likeButton.setImageResource(R.mipmap.ic_like_hover);
        } else {
            this.likeButton.setImageResource(R.mipmap.ic_like);
        }
    }


    /**
     * permissionRequestCode is final, so the constructor must assign it; liking starts false, and
     * nativeAd stays empty until the first ad loads.
     */
    public ImageDetailActivity() {
        this.permissionRequestCode = 102;
        this.liking = Boolean.valueOf(false);
        this.nativeAd = null;
    }

    /**
     * Reacts only to request code 1, showing a toast when the result array is empty or the first
     * result is not PackageManager.PERMISSION_GRANTED (0).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != 0)) {
            Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }
}
