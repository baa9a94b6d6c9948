/*
 * Shows a vertically paged feed of online videos, one per screen, and plays whichever item is in
 * view. onCreate binds views, loads a bottom ad, sets up the list and its scroll listener, then
 * requests page 1 for the video and category ids from the intent. Each scroll event works out the
 * shown index, releases the old ExoPlayer and builds a new one for that item. When the end of the
 * list is reached, it also asks for the next page. Replies become a list where null slots mark
 * native ads, and like, share and download taps go to the server, whose replies overwrite the
 * item's counts.
 */
package com.dorvotor.lyricalvideo.videostatus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.ads.AdManager;
import app.ads.NativeAdLoader;
import app.common.AppUtils;

import adapters.VideoAdapter;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.dorvotor.lyricalvideo.MyApplication;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.activity.MainActivity;
import com.dorvotor.lyricalvideo.model.TotalCreated;
import com.dorvotor.lyricalvideo.model.VideoStatus;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import config.AdConfig;
import tasks.DownloadTask;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;

/**
 * Registered as a listener on each new player, so buffering state drives the progress layout.
 */
public class VideoStatusListActivityOnline extends AppCompatActivity implements Player.Listener {

    VideoAdapter adapter;
    /**
     * Holds VideoStatus entries and null ad slots in the order the adapter shows them. The first
     * page replaces it, and later pages are appended.
     */
    ArrayList videos;
    /**
     * Index of the item now playing. It starts at -1 so that the first computed index, 0, differs
     * from it and starts playback.
     */
    int currentPosition = -1;
    RelativeLayout progressLayout;
    /**
     * Lifecycle methods pause, resume and release this field. playVideoAt points it at the same
     * instance as videoPlayer once that player is set up.
     */
    ExoPlayer player;

    Activity activity;

    AdManager adHelper;
    AdConfig configHelper;
    LinearLayoutManager layoutManager;

    /**
     * The first three are refreshed on every scroll event. videoId comes from the launching intent
     * and is 0 without the extra; every page request sends it.
     */
    private int visibleCount, totalCount, firstVisible, videoId;
    /**
     * True while a next-page request is pending, which stops the scroll listener from asking for
     * another.
     */
    private boolean loading = false;
    /**
     * The first request uses page 1. selectedCategoryId stays -1 unless the intent carries
     * SELECTED_CAT.
     */
    int page = 1, selectedCategoryId = -1;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    ProgressBar loadMoreProgress;
    ExoPlayer videoPlayer;

    /**
     * Builds fresh VideoStatus copies of the reply's items and needs configHelper, so
     * setupRecyclerView must run first. Each page restarts i at 0, so ad slots never fall before a
     * page's first item. With native_ad_click 3 and seven items, the result is v0 v1 v2 null v3 v4
     * v5 null v6.
     */
    private ArrayList convertVideos(Response<List<VideoStatus>> response) {

        ArrayList<Object> videoStatusArrayList = new ArrayList<>();
        for (int i = 0; i < response.body().size(); i++) {
            VideoStatus videoStatus = new VideoStatus();
            videoStatus.setThumbImage(response.body().get(i).getThumbImage());
            videoStatus.setVideoUrl(response.body().get(i).getVideoUrl());
            videoStatus.setDownloads(response.body().get(i).downloads);
            videoStatus.setLiked(response.body().get(i).isLiked);
            videoStatus.setLikes(response.body().get(i).likes);
            videoStatus.setShares(response.body().get(i).shares);
            videoStatus.setCatName(response.body().get(i).catName);
            videoStatus.setVideo_id(response.body().get(i).getVideo_id());
            // a null entry marks the place of a native ad
            if (i % configHelper.getInt("native_ad_click") == 0 && i != 0) {
                videoStatusArrayList.add(null);
            }
            videoStatusArrayList.add(videoStatus);
        }

        return videoStatusArrayList;
    }

    /**
     * Creates the ad and config helpers and an empty list, reads the ids from the intent, and
     * wires the list for paging. PagerSnapHelper settles each fling on one item, so the scroll
     * offset comes to rest on a multiple of the list height.
     */
    private void setupRecyclerView() {
        adHelper = new AdManager(this);
        configHelper = new AdConfig(this);
        videos = new ArrayList();
        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getIntExtra("videoId", 0);
            selectedCategoryId = intent.getIntExtra("SELECTED_CAT", -1);
            Toast.makeText(activity, "Swipe Up for More Videos", Toast.LENGTH_SHORT).show();
        }
        closeButton.setOnClickListener(this::onCloseClicked);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setHasFixedSize(false);
        new PagerSnapHelper().attachToRecyclerView(this.recyclerView);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisible = layoutManager.findFirstVisibleItemPosition();

                // loading is cleared when a page arrives with items, or when the request fails and
                // page is lowered again. After an empty page or an unsuccessful reply, no further
                // page is requested while this screen lives, and page keeps its raised value.
                if (!loading && firstVisible + visibleCount >= totalCount) {
                    // The flag and page change before the request is posted, so scroll events
                    // during the 100 ms wait do not ask again. Example: with 10 items, first
                    // visible index 9 and one child on screen, 9 + 1 >= 10, so page 2 is
                    // requested.
                    loading = true;
                    page++;

                    loadMoreProgress.setVisibility(View.VISIBLE);

                    new Handler(Looper.getMainLooper()).postDelayed(() -> triggerLoadMore(), 100L);
                }

                // each item fills the whole list height, so this is the shown item's index
                int position = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // An index change swaps players: the old one is released and a new one is built
                // for the shown item. Example: a list height of 1920 and an offset of 3840 give
                // index 2.
                if (position != currentPosition) {
                    currentPosition = position;
                    releasePlayer();
                    playVideoAt(currentPosition);
                }
            }

            private void triggerLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * Must run before setupRecyclerView, which uses recyclerView and closeButton directly and
     * loadMoreProgress from its scroll listener.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerview);
        progressLayout = findViewById(R.id.progressbar_rl);
        loadMoreProgress = findViewById(R.id.progressbar_loadmore);
        closeButton = findViewById(R.id.im_close);
    }

    private void onCloseClicked(android.view.View view) {
        // When launched with the notify extra, closing starts MainActivity as a new task that
        // clears the back stack and passes notify_text. Otherwise it goes back as usual.
        if (getIntent().hasExtra("notify")) {
            finish();
            startActivity(
                    new Intent(activity, MainActivity.class)
                            .putExtra("notify_text", true)
                            .addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
            );
        } else {
            onBackPressed();
        }
    }

    /**
     * Restarts this screen with the same intent, so the ids are read again and loading starts over
     * from page 1.
     */
    private void onRetryClicked(DialogInterface dialog, int which) {
        finish();
        startActivity(getIntent());
    }

    private void onLaterClicked(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * The three DownloadTask callers differ only in the two int arguments, and none keeps a
     * reference to the task.
     */
    private void downloadVideo(VideoStatus videoStatus) {
        new DownloadTask(activity, videoStatus.videoUrl, 0, 0);
    }

    private void shareVideo(VideoStatus videoStatus) {
        new DownloadTask(activity, videoStatus.videoUrl, 1, 1);
    }

    private void shareToWhatsApp(VideoStatus videoStatus) {
        new DownloadTask(activity, videoStatus.videoUrl, 1, 2);
    }

    /**
     * Routes a tap on an item's control by view id. The download and share counts are recorded
     * outside the ad callback, download's just after showAdThen is called and share's just before.
     * The WhatsApp control records nothing, and other ids are ignored.
     */
    private void onItemAction(int position, com.dorvotor.lyricalvideo.model.VideoStatus videoStatus, View view) {
        switch (view.getId()) {
            case R.id.download:
                adHelper.showAdThen(() -> downloadVideo(videoStatus));
                recordDownload(videoStatus.video_id, position, videoStatus);
                break;
            case R.id.like:
            case R.id.like_button:
                toggleLike(position, videoStatus.video_id, videoStatus);
                break;
            case R.id.share:
                recordShare(videoStatus.video_id, position, videoStatus);
                adHelper.showAdThen(() -> shareVideo(videoStatus));
                break;
            case R.id.wpDownload:
                adHelper.showAdThen(() -> shareToWhatsApp(videoStatus));
                break;
        }
    }

    /**
     * Requests the page number the scroll listener has already raised. On a reply with items, it
     * appends the converted entries and hands the whole list to the adapter. The load-more bar is
     * hidden whatever the reply.
     */
    private void loadNextPage() {
        APIClient.getInterface()
                .getVideosListByVideoId(page, AppUtils.getAndroidId(activity), videoId, selectedCategoryId)
                .enqueue(new Callback<List<VideoStatus>>() {
                    @Override
                    public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            Log.d("dataList " + page, new Gson().toJson(response.body()));
                            videos.addAll(convertVideos(response));
                            adapter.setItems(videos);
                            loading = false;
                        }
                        loadMoreProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                        Log.d("error_server", t.toString());
                        // Lowering page again makes the next scroll request the same page number.
                        loading = false;
                        page--;
                        loadMoreProgress.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Sends the first request only when AppUtils reports a connection. Otherwise it shows a dialog
     * that can only be left through Try Again or Later.
     */
    private void loadVideos() {
        if (AppUtils.isNetworkConnected(activity)) {
            Log.d("video_id", videoId + ", selectedCategoryId " + selectedCategoryId);
            APIClient.getInterface()
                    .getVideosListByVideoId(page, AppUtils.getAndroidId(activity), videoId, selectedCategoryId)
                    .enqueue(new Callback<List<com.dorvotor.lyricalvideo.model.VideoStatus>>() {
                        @Override
                        public void onResponse(
                                Call<List<com.dorvotor.lyricalvideo.model.VideoStatus>> call,
                                Response<List<com.dorvotor.lyricalvideo.model.VideoStatus>> response
                        ) {
                            if (response.isSuccessful() && response.body() != null) {
                                Log.d("dataList", new Gson().toJson(response.body()));
                                // The first page replaces the list and gets a new adapter; an
                                // empty body still builds an empty adapter.
                                videos = convertVideos(response);
                                setupAdapter();
                                progressLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<com.dorvotor.lyricalvideo.model.VideoStatus>> call, Throwable t) {
                            Log.d("error server", t.toString());
                            // A failed first request only hides the progress layout, and the list
                            // stays empty.
                            progressLayout.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle("Internet Connection Error")
                    .setIcon(R.drawable.logo)
                    .setCancelable(false)
                    .setMessage("Please turn on Internet to Enjoy " + getString(R.string.app_name))
                    .setPositiveButton("Try Again", (dialog, which) -> onRetryClicked(dialog, which))
                    .setNegativeButton("Later", (dialog, which) -> onLaterClicked(dialog, which))
                    .create()
                    .show();
        }
    }


    public void releasePlayer() {
        // Detaches this activity before releasing, so the released player sends no more callbacks
        // here.
        if (this.player != null) {
            this.player.removeListener(this);
            this.player.release();
        }
    }


    /**
     * liked is the state to store once the server replies.
     */
    public void removeLike(int position,
                           int video_id,
                           VideoStatus videoStatus,
                           boolean liked
    ) {
        APIClient.getInterface().removeLike(
                video_id,
                AppUtils.getAndroidId(activity),
                "video"
        ).enqueue(new Callback<TotalCreated>() {
            @Override
            public void onResponse(
                    Call<TotalCreated> call,
                    Response<TotalCreated> response
            ) {
                // Writes the server count onto the list entry at position, then puts videoStatus
                // into that slot with the stored flag and redraws the whole list. A failure only
                // shows a toast and leaves isLiked unchanged.
                if (response.body() != null) {
                    ((VideoStatus) videos.get(position)).setLikes(response.body().likes);
                    videos.remove(position);
                    videoStatus.isLiked = liked;
                    videos.add(position, videoStatus);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<TotalCreated> call, Throwable t) {
                Toast.makeText(VideoStatusListActivityOnline.this, "Failed to Remove the Like", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setupAdapter() {
        // Builds a new adapter over the current list; each item tap reaches onItemAction with the
        // item's position and status.
        adapter = new VideoAdapter(activity, videos, (position, videoStatus, view) -> {
            onItemAction(position, videoStatus, view);
        });

        // Stable ids let the RecyclerView match item views to items across notifyDataSetChanged
        // calls.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new ExoPlayer for index i and binds it to that item's PlayerView. A null slot is an
     * ad, so the bottom ad is hidden and nothing plays. The item's view must already be laid out,
     * because findViewByPosition supplies both the PlayerView and the layout.
     */
    public void playVideoAt(int i) {
        VideoStatus videoStatus = ((VideoStatus) videos.get(i));
        if (videoStatus != null) {
            findViewById(R.id.bottamAds).setVisibility(View.VISIBLE);
            Log.d("videoPlayer", "video_url " + videoStatus.getVideoUrl());

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            videoPlayer = new ExoPlayer.Builder(activity, renderersFactory).setTrackSelector(trackSelector).build();
            videoPlayer.addListener(this);

            final View itemView = layoutManager.findViewByPosition(i);
            PlayerView simpleExoPlayerView = itemView.findViewById(R.id.player_view);
            simpleExoPlayerView.setPlayer(videoPlayer);

            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(activity, getString(R.string.app_name));
            // Reads go through the shared cache in MyApplication, with the default data source as
            // upstream, so a video seen before can be served from the cache.
            com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory factory = new com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory()
                    .setCache(MyApplication.cacheManager)
                    .setUpstreamDataSourceFactory(defaultDataSourceFactory);

            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoStatus.getVideoUrl()));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem);

            videoPlayer.setPlayWhenReady(true);
            // repeat mode
            videoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            player = videoPlayer;
            // A separate MediaPlayer is used only to read the video height, which picks the resize
            // mode, and is released after. Any exception falls back to RESIZE_MODE_FIXED_WIDTH.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(this.activity, Uri.parse(videoStatus.videoUrl));
                mediaPlayer.getVideoWidth();
                int height = mediaPlayer.getVideoHeight();
                // Example: a height of 1280 picks zoom, which fills the view and crops the edges,
                // while 720 picks fixed width.
                if (height >= 900) {
                    simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else {
                    simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                }
            } catch (Exception e) {
                e.printStackTrace();
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            } finally {
                mediaPlayer.release();
            }
            // This prepare overload resets the position to the start but keeps the player state.
            videoPlayer.prepare(mediaSource, true, false);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.mainlayout);

            // The touch listener carries this item, its layout and index i into gesture handling,
            // so a double tap likes this exact item.
            simpleExoPlayerView.setOnTouchListener(new VideoTouchListener(this, videoStatus, relativeLayout, i));
        } else {
            findViewById(R.id.bottamAds).setVisibility(View.GONE);

        }

    }

    @Override
    public void onPlayerError(PlaybackException error) {

    }


    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    /**
     * Shows the progress layout while buffering and hides it when ready; idle and ended states
     * leave it as it is.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        int visibility;

        switch (playbackState) {
            case Player.STATE_BUFFERING:
                visibility = View.VISIBLE;
                break;
            case Player.STATE_READY:
                visibility = View.GONE;
                break;
            default:
                return;
        }
        progressLayout.setVisibility(visibility);
    }


    /**
     * Adds an image 100 px up and to the left of the touch point and fades it out; FadeOutListener
     * then removes it. A tap at (400, 600) gives margins of 300 and 500. A drawable is set only
     * when the item is already liked.
     */
    public void showLikeAnimation(VideoStatus videoStatus,
                                  RelativeLayout relativeLayout,
                                  MotionEvent motionEvent) {
        final ImageView imageView = new ImageView(this.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int x = (int) motionEvent.getX() - 100;
        int y = (int) motionEvent.getY() - 100;

        layoutParams.setMargins(x, y, 0, 0);
        imageView.setLayoutParams(layoutParams);

        if (videoStatus.isLiked) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }
        relativeLayout.addView(imageView);

        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out);
        loadAnimation.setAnimationListener(new FadeOutListener(this, relativeLayout, imageView));
        imageView.startAnimation(loadAnimation);
    }

    /**
     * Uses the same write-then-replace step as removeLike. A failure leaves the shown count
     * unchanged.
     */
    public void recordDownload(int video_id, int position, VideoStatus videoStatus) {
        APIClient.getInterface().addDownloads(video_id)
                .enqueue(new Callback<TotalCreated>() {
                    @Override
                    public void onResponse(Call<TotalCreated> call, Response<TotalCreated> response) {
                        if (response.body() != null) {
                            ((VideoStatus) videos.get(position)).setDownloads(response.body().downloads);
                            videos.remove(position);
                            videos.add(position, videoStatus);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<TotalCreated> call, Throwable t) {

                    }
                });
    }

    /**
     * liked is the state to store once the server replies. On success the reply updates
     * the list the same way as removeLike.
     */
    public void addLike(int position,
                        int video_id,
                        VideoStatus videoStatus,
                        boolean liked
    ) {

        APIClient.getInterface().addLike(
                video_id,
                AppUtils.getAndroidId(activity),
                "video"
        ).enqueue(new Callback<TotalCreated>() {
            @Override
            public void onResponse(
                    Call<TotalCreated> call,
                    Response<TotalCreated> response
            ) {
                if (response.body() != null) {
                    ((VideoStatus) videos.get(position)).setLikes(response.body().likes);
                    videos.remove(position);
                    videoStatus.isLiked = liked;
                    videos.add(position, videoStatus);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<TotalCreated> call, Throwable t) {
                Toast.makeText(VideoStatusListActivityOnline.this, "Failed to Add the Like", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same write-then-replace step as recordDownload, for shares; a failure is only logged.
     */
    public void recordShare(int video_id, int position, VideoStatus videoStatus) {
        APIClient.getInterface()
                .addShares(video_id)
                .enqueue(new Callback<TotalCreated>() {
                    @Override
                    public void onResponse(Call<TotalCreated> call, Response<TotalCreated> response) {
                        if (response.body() != null) {
                            ((VideoStatus) videos.get(position)).setShares(response.body().shares);
                            videos.remove(position);
                            videos.add(position, videoStatus);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<TotalCreated> call, Throwable t) {
                        Log.d("get_share", "onFailure: " + t.getMessage());

                    }
                });
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    /**
     * Passes the state to store once the server replies: false when removing a like, true when
     * adding one.
     */
    public void toggleLike(int position, int video_id, VideoStatus videoStatus) {
        if (videoStatus.isLiked) {
            removeLike(position, video_id, videoStatus, false);
        } else {
            addLike(position, video_id, videoStatus, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as the close button.
        if (getIntent().hasExtra("notify")) {
            finish();
            startActivity(new Intent(activity, MainActivity.class)
                    .putExtra("notify_text", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.setTransparentStatusBar(this);
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_status_list_online);
        // The order matters here. activity must be set before setupRecyclerView and loadVideos use
        // it, and views must be bound before they are wired. setupRecyclerView also creates
        // configHelper and the list that the reply to loadVideos fills.
        this.activity = this;
        bindViews();
        new NativeAdLoader(this).loadBottomAd(this);
        setupRecyclerView();
        loadVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last player built by playVideoAt.
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, so onResume can continue the same player.
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.player != null) {
            // Resumes the player paused by onPause or onStop.
            this.player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
    }
}
