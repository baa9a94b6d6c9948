/*
 * Shows a looping, cached preview of the template held in AppUtils.currentTemplate, records a view
 * with the server, and lets the user report, share, download the video or start creating. Create
 * and edit taps check the premium flag; a locked premium template opens a dialog whose rewarded ad
 * unlocks it through RewardAdCallback. If the template folder is missing from the internal "ae"
 * directory, SelectImageActivity is started for a result while the zip downloads and unzip()
 * extracts it and sets downloaded. onActivityResult polls that flag before opening
 * VideoEditorActivity. The player is rebuilt in onStart and is paused, stopped or released in the
 * other lifecycle callbacks.
 */
package com.dorvotor.lyricalvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import app.ads.AdManager;
import app.ads.NativeAdLoader;
import app.ads.RewardAdLoader;
import app.common.AppUtils;

import com.dorvotor.lyricalvideo.MyApplication;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Priority;
import com.downloader.Progress;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import dialogs.ReportDialog;

import tasks.DownloadTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemplatePreviewActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate. It serves as the Context for dialogs, toasts, the player and
     * directory lookups, and RewardAdCallback reaches it through getActivity.
     */
    private Activity hostActivity;

    private ImageView backButton;
    private TextView titleText;
    private PlayerView playerView;
    private ExoPlayer player;
    private CardView createButton;
    private ProgressBar playerProgressBar;
    private TextView viewsText;
    private TextView createsText;
    /**
     * Copied from AppUtils.currentTemplate in onCreate. The handlers below read it without a null
     * check, so onCreate finishes the activity before attaching them when it is null.
     */
    TemplateModel template;
    private ImageView shareButton;
    private TextView userNameText;
    private GifImageView premiumIcon;
    /**
     * Names both the downloaded archive (code + ".zip") and the extracted folder that
     * openImageSelection looks for and that a failed unzip deletes.
     */
    String code;
    /**
     * Lets onActivityResult recognise the SelectImageActivity that was started while the template
     * was still downloading.
     */
    private final int requestCode = 1003;
    private ProgressBar downloadProgressBar;
    private TextView progressText;
    private ImageView editButton;
    private ImageView shareWpButton;
    private ImageView reportIcon;
    private Dialog premiumDialog;
    /**
     * Read back from the saved-state key "play_time" in onCreate.
     */
    private int playTime = 0;
    /**
     * Becomes true only at the end of a complete unzip(). onActivityResult polls it and
     * isDownloaded exposes it.
     */
    private boolean downloaded = false;
    /**
     * Holds the id PRDownloader returned for the current template download. It is 0 until
     * downloadTemplate runs.
     */
    public static int downloadId;
    /**
     * Set through setPremiumUnlocked after a rewarded ad. It is a plain field that is not saved in
     * the instance state, so it lasts only for this activity instance.
     */
    private boolean premiumUnlocked = false;
    AdManager adHelper;
    private Boolean isPremium = false;
    private Dialog downloadDialog;
    /**
     * Stays null until a radio button in the report dialog is checked; submitReport refuses to
     * send while it is null or empty.
     */
    private String reportReason = null;

    /**
     * The result for requestCode arrives from SelectImageActivity, which was started before the
     * template zip had finished extracting. The editor opens only once unzip() has set downloaded.
     * Until then the check repeats every 100 ms while the download dialog is up; a cancelled or
     * failed download closes it, which ends the checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // The no-argument Handler binds to the looper of the calling thread, here the main
            // thread, so each check runs on the UI thread.
            final Handler handler = new Handler();
            // Wait until the downloaded template has been extracted
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (downloaded) {
                        // Drops any pending post of this runnable before the editor is opened.
                        handler.removeCallbacks(this);
                        startActivity(new Intent(TemplatePreviewActivity.this, VideoEditorActivity.class)
                                .putExtra("filepath", AppUtils.getInternalDir(hostActivity, "ae"))
                                .putExtra("code", template.getCode())
                                .putExtra("numbers_of_images", template.getResImageNum()));
                        // Finishing here means that pressing back in the editor does not return to
                        // this preview.
                        finish();
                    } else if (downloadDialog.isShowing()) {
                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. The player is released right away so playback stops before
        // onDestroy runs.
        super.onBackPressed();
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_template);
        hostActivity = this;

        // Views and the premium dialog are built before template is read, so they exist even when
        // the activity finishes just below.
        initViews();
        setupPremiumDialog();

        // The template arrives through a static field in AppUtils, not through the intent extras.
        template = AppUtils.currentTemplate;
        if (savedInstanceState != null) {
            playTime = savedInstanceState.getInt("play_time");
        }

        adHelper = AdManager.getInstance(this);
        new NativeAdLoader(this).loadBottomAd(this);

        // The return skips every listener set below, because all of them read template.
        if (AppUtils.currentTemplate == null) {
            finish();
            Toast.makeText(hostActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        reportIcon.setOnClickListener(this::showReportDialog);
        isPremium = template.isPremium();
        premiumIcon.setVisibility(isPremium ? View.VISIBLE : View.GONE);
        // Tapping the premium badge goes through the same premium check as tapping create.
        premiumIcon.setOnClickListener(this::performCreateClick);

        // Views and created counts arrive as strings. Integer.valueOf throws NumberFormatException
        // on a non-numeric value, and the catch then also skips recordView.
        try {
            titleText.setText(AppUtils.currentTemplate.getTitle());
            code = AppUtils.currentTemplate.getCode();
            userNameText.setText("By " + template.getUser_name());
            viewsText.setText("" + AppUtils.formatCompactNumber(Integer.valueOf(template.getViews())));
            createsText.setText("" + AppUtils.formatCompactNumber(Integer.valueOf(template.getCreated())));
            // The server's reply later overwrites the compact count with the raw number it
            // returns.
            recordView(template.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(this::onBackClick);
        // The download dialog is created only here, after the null check. onActivityResult,
        // downloadTemplate and unzip all use it.
        setupDownloadDialog();

        createButton.setOnClickListener(v -> onCreateVideoClick(v));
        shareButton.setOnClickListener(this::onShareClick);
        editButton.setOnClickListener(this::onEditClick);
        shareWpButton.setOnClickListener(this::onShareWpClick);
    }

    private void downloadVideo() {
        new DownloadTask(hostActivity, template.getVideo_link(), 1, 2);
    }

    private void onShareWpClick(View v) {
        // The download starts only when AdManager.showAdThen runs this callback.
        adHelper.showAdThen(() -> downloadVideo());
    }

    private void performCreateClick(View v) {
        createButton.performClick();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onCreateVideoClick(View v) {
        // Free templates, and premium ones already unlocked, go straight to image selection; any
        // other case shows the rewarded-ad dialog.
        if (!isPremium || premiumUnlocked) {
            openImageSelection();
        } else {
            premiumDialog.show();
        }
    }

    private void onShareClick(View v) {
        showShareDialog();
    }

    private void onEditClick(View v) {
        if (!isPremium || premiumUnlocked) {
            openImageSelection();
        } else {
            premiumDialog.show();
        }
    }

    /**
     * Counts a create on the server on every call, then chooses its path by whether the folder
     * <internal ae dir>/<code> already exists.
     */
    private void openImageSelection() {
        recordCreated(template.getId());
        // Resets the static index in SelectImageActivity to 0 before that activity starts.
        SelectImageActivity.currentIndex = 0;
        File actualVideoFile = new File(AppUtils.getInternalDir(hostActivity, "ae"), code);

        // The folder exists, so the template was extracted earlier. SelectImageActivity starts
        // without a result and nothing is downloaded.
        if (actualVideoFile.exists()) {
            startActivity(new Intent(this, SelectImageActivity.class)
                    .putExtra("filepath", AppUtils.getInternalDir(hostActivity, "ae"))
                    .putExtra("code", code)
                    .putExtra("template", template.getTemplate_json())
                    .putExtra("numbers_of_images", template.getResImageNum())
                    .putExtra("videoTitle", template.getTitle()));
        } else {
            // The folder is missing, so SelectImageActivity opens for a result with the
            // fromDownloading extra while the zip downloads behind it. onActivityResult then waits
            // for extraction.
            startActivityForResult(new Intent(this, SelectImageActivity.class)
                    .putExtra("filepath", AppUtils.getInternalDir(hostActivity, "ae"))
                    .putExtra("code", code)
                    .putExtra("template", template.getTemplate_json())
                    .putExtra("fromDownloading", "")
                    .putExtra("numbers_of_images", template.getResImageNum())
                    .putExtra("videoTitle", template.getTitle()), requestCode);

            // The zip is saved in the same ae directory it is extracted into, and unzip() deletes
            // it afterwards.
            downloadTemplate(AppUtils.getInternalDir(hostActivity, "ae"));
        }

        // Playback stops when the user leaves for image selection. On return, onStart builds a new
        // player.
        if (player != null) {
            player.stop();
        }
    }

    private void onPremiumCancelClick(View v) {
        premiumDialog.dismiss();
    }

    /**
     * Shows the dialog's spinner while the ad loads. RewardAdLoader reports back through
     * RewardAdCallback, which hides the spinner on both outcomes.
     */
    private void watchAdToUnlock(ProgressBar progressBar, View v) {
        progressBar.setVisibility(View.VISIBLE);
        new RewardAdLoader(hostActivity, new RewardAdCallback(this, progressBar));
    }

    /**
     * Package-level accessors used by RewardAdCallback and the tests.
     */
    static Activity getActivity(TemplatePreviewActivity templatePreviewActivity) {
        return templatePreviewActivity.hostActivity;
    }

    static Dialog getPremiumDialog(TemplatePreviewActivity templatePreviewActivity) {
        return templatePreviewActivity.premiumDialog;
    }

    static boolean isDownloaded(TemplatePreviewActivity templatePreviewActivity) {
        return templatePreviewActivity.downloaded;
    }

    static ExoPlayer getPlayer(TemplatePreviewActivity templatePreviewActivity) {
        return templatePreviewActivity.player;
    }

    static void setPremiumUnlocked(TemplatePreviewActivity templatePreviewActivity, boolean unlocked) {
        templatePreviewActivity.premiumUnlocked = unlocked;
    }

    /**
     * Calls openImageSelection directly, with no premium check; RewardAdCallback calls it only
     * after setting the unlock flag.
     */
    static void proceedAfterUnlock(TemplatePreviewActivity templatePreviewActivity) {
        templatePreviewActivity.openImageSelection();
    }

    private void onPremiumDismissClick(View v) {
        premiumDialog.dismiss();
    }

    /**
     * Closing the dialog also ends the polling in onActivityResult. The cancel call uses the
     * stored static id to stop the PRDownloader request.
     */
    private void onDownloadCloseClick(View v) {
        try {
            if (!isFinishing()) downloadDialog.dismiss();
            PRDownloader.cancel(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView. The dialogs' own views are looked up in their setup methods.
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.videoTitle);
        playerView = findViewById(R.id.playerView);
        createButton = findViewById(R.id.createVideo);
        playerProgressBar = findViewById(R.id.progressBar_exoplayer);
        viewsText = findViewById(R.id.tv_views);
        createsText = findViewById(R.id.tv_creates);
        shareButton = findViewById(R.id.share);
        userNameText = findViewById(R.id.userName);
        premiumIcon = findViewById(R.id.ivPremium);
        reportIcon = findViewById(R.id.ivReport);
        editButton = findViewById(R.id.ic_edit);
        shareWpButton = findViewById(R.id.shareWp);
    }

    /**
     * A new ReportDialog is built on each tap. Its listeners are attached after show(), and the
     * views can be found because setContentView has already run on the dialog.
     */
    private void showReportDialog(View view) {
        ReportDialog dialog = new ReportDialog(hostActivity);
        dialog.setContentView(R.layout.dialog_report);
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroupReport);

        dialog.show();

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            setReportReason(group, checkedId);
        });

        EditText edtMessage = dialog.findViewById(R.id.edtMessageReport);
        EditText edtEmail = dialog.findViewById(R.id.edtMessageReport1);
        AppCompatButton sendButton = dialog.findViewById(R.id.btnSendReport);
        sendButton.setOnClickListener((v) -> submitReport(edtMessage, edtEmail, dialog, v));
    }

    private void setReportReason(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbSexual:
                reportReason = "Nudity or Sexuality";
                break;
            case R.id.rbOther:
                reportReason = "Other";
                break;
            case R.id.rbCopyRight:
                reportReason = "Copyright";
                break;
        }
    }

    /**
     * A report is sent only after a reason has been picked. The message and email fields may be
     * empty.
     */
    private void submitReport(EditText edtMessage, EditText edtEmail, ReportDialog dialog, View v) {
        if (reportReason != null && !reportReason.isEmpty()) {
            sendReport(template.getId(), reportReason, edtMessage.getText().toString(), edtEmail.getText().toString());
            dialog.dismiss();
        } else {
            Toast.makeText(hostActivity, "Please Select Report Reason.", Toast.LENGTH_SHORT).show();
        }
    }

    public void setupPremiumDialog() {
        premiumDialog = new Dialog(hostActivity, R.style.MyAlertDialog);
        premiumDialog.setContentView(R.layout.dialog_layout_premium);

        LinearLayout cvNo = premiumDialog.findViewById(R.id.cv_no);
        // The spinner is captured here and passed through watchAdToUnlock into RewardAdCallback,
        // which hides it.
        ProgressBar progressBar = premiumDialog.findViewById(R.id.pb_loading);
        cvNo.setOnClickListener(this::onPremiumCancelClick);

        LinearLayout cvYes = premiumDialog.findViewById(R.id.cv_yes);
        cvYes.setOnClickListener((v) -> watchAdToUnlock(progressBar, v));

        // This replaces the listener set on cv_no above. Both listeners only dismiss the dialog.
        premiumDialog.findViewById(R.id.cv_no).setOnClickListener(this::onPremiumDismissClick);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. It closes only through the close
     * icon, a download error, or the end of unzip(), successful or not.
     */
    @SuppressLint("SetTextI18n")
    public void setupDownloadDialog() {
        downloadDialog = new Dialog(this, R.style.MyAlertDialog);
        // Must come before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download);

        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        downloadProgressBar = downloadDialog.findViewById(R.id.progress_download_video);
        progressText = downloadDialog.findViewById(R.id.progressExported);

        downloadProgressBar.setProgress(0);

        ImageView closeButton = downloadDialog.findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this::onDownloadCloseClick);
    }

    @SuppressLint("SetTextI18n")
    private void updateDownloadProgress(Progress progress) {
        // Multiplying as a long before dividing keeps the value exact for large files. For
        // example, 52,428,800 of 104,857,600 bytes gives 50, whereas an int product would overflow
        // above about 21 MB.
        int percent = (int) (progress.currentBytes * 100L / progress.totalBytes);
        // 100% is never drawn. The dialog closes when unzip() finishes, so the bar stays at the
        // last lower value, for example 99%.
        if (percent != 100) {
            downloadProgressBar.setProgress(percent);
            progressText.setText(percent + "%");
        }
    }

    /**
     * Extracts zipFile into targetDirectory. Only a run that reaches the end of the entry loop
     * without a thrown exception removes the zip and sets downloaded. Any earlier failure removes
     * the partly extracted template, closes the dialog with a message, and downloaded stays false.
     */
    public void unzip(File zipFile, File targetDirectory) throws IOException {
        // The stream is opened before the try. If the zip cannot be opened, the exception goes
        // straight to the caller and the catch below does not run.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // Skip entries that would end up outside the target directory
                if (!file.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // For a file entry the parent directory is created, because a zip need not list
                // directory entries before the files inside them.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // isDirectory is checked first because mkdirs returns false for a directory that
                // already exists.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (ze.isDirectory()) continue;
                // A read or write error here ends extraction through the outer catch. The partly
                // written file is still closed.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive. getNextEntry then moves on to the next entry.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    Log.d("unZipException_file__", e + "");
                    throw e;
                } finally {
                    fout.close();
                }
            }
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            // The delete result is not checked. The zip is removed only after every entry has been
            // written.
            zipFile.delete();
            // Set last, so a poll in onActivityResult that sees true can rely on every entry being
            // on disk.
            downloaded = true;
        } catch (Exception e) {
            Log.d("unZipException_file__", e + "");
            // A partly extracted template would pass as downloaded on the next try.
            ((MyApplication) getApplication()).deleteRecursive(new File(targetDirectory, code));
            // Closing the dialog here also stops the polling in onActivityResult, so the editor
            // never opens for a failed extraction.
            downloadDialog.dismiss();
            Toast.makeText(hostActivity, "Unable to Download template. Please try again later.", Toast.LENGTH_SHORT).show();
        } finally {
            // An IOException from close is not caught here and reaches the caller.
            zis.close();
        }
    }

    /**
     * Sends the created count asynchronously. A successful reply replaces the shown figure with
     * the raw server value, and failures are only logged.
     */
    public void recordCreated(String templateId) {
        APIClient.getInterface().addCreated(templateId).enqueue(new Callback<TemplateModel>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<TemplateModel> call, Response<TemplateModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    createsText.setText("" + response.body().getCreated());
                }
            }

            @Override
            public void onFailure(Call<TemplateModel> call, Throwable th) {
                th.printStackTrace();
            }
        });
    }

    /**
     * The template id is sent in the videoId position together with the chosen reason and the two
     * free-text fields.
     */
    public void sendReport(String videoId, String reason, String message, String email) {
        APIClient.getInterface().addReport(videoId, reason, message, email).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The success toast appears only for a 2xx response that has a body.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(hostActivity, "Reported Successfully", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable th) {
                th.printStackTrace();
                Toast.makeText(hostActivity, "Reported Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the view count asynchronously. A successful reply replaces the shown figure with the
     * raw server value, and failures are only logged.
     */
    public void recordView(String templateId) {
        APIClient.getInterface().addViews(templateId).enqueue(new Callback<TemplateModel>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<TemplateModel> call, Response<TemplateModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    viewsText.setText("" + response.body().getViews());
                }
            }

            @Override
            public void onFailure(Call<TemplateModel> call, Throwable th) {
                th.printStackTrace();
            }
        });
    }

    /**
     * Created on first use and reused for later shares. Because setCancelable(false) is set, back
     * and outside taps do not close it. It is handed to AppUtils.shareTemplateLink along with the
     * share text.
     */
    private Dialog shareDialog;

    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new Dialog(hostActivity, R.style.MyAlertDialog);
            shareDialog.setContentView(R.layout.dialog_generate_link);
            shareDialog.setCancelable(false);
        }
        shareDialog.show();
        // The share text is the share_app string followed directly by this app's package name.
        AppUtils.shareTemplateLink(hostActivity, hostActivity.getString(R.string.share_app) + getPackageName(), template, shareDialog);
    }

    /**
     * The zip is saved as "<code>.zip" in dirPath. On completion it is extracted into the internal
     * "ae" directory. downloadId is kept static so the dialog's close button can cancel it.
     */
    public void downloadTemplate(String dirPath) {
        // The dialog is not shown while the activity is finishing, but the download still starts.
        if (!isFinishing()) {
            downloadDialog.show();
        }

        // Each progress callback goes to updateDownloadProgress. The returned id is stored before
        // the listeners can need it for cancelling.
        downloadId = PRDownloader.download(template.getZip_link(), dirPath, code + ".zip").setPriority(Priority.HIGH).build().setOnProgressListener(progress -> {
            updateDownloadProgress(progress);
        }).start(new OnDownloadListener() {
            @Override
            public void onError(Error error) {
                // The error path closes the dialog, which stops the polling in onActivityResult.
                // onBackPressed then finishes this activity and releases the player.
                Toast.makeText(hostActivity, "Unable to Download template. Please try again later.", Toast.LENGTH_SHORT).show();
                PRDownloader.cancel(downloadId);
                downloadDialog.dismiss();
                onBackPressed();
            }

            @Override
            public void onDownloadComplete() {
                try {
                    // The file is located with the same dirPath and code + ".zip" the download
                    // used. Extraction failures are handled inside unzip(); only an exception from
                    // opening or closing the zip reaches this catch.
                    unzip(new File(dirPath, code + ".zip"), new File(AppUtils.getInternalDir(hostActivity, "ae")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on every onStart and builds a new player each time, after releasing the previous one.
     * The preview is read through the application cache and loops endlessly.
     */
    public void initPlayer() {
        if (player != null) {
            player.release();
        }
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(hostActivity);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(hostActivity);

        player = new ExoPlayer.Builder(hostActivity, renderersFactory)
                .setTrackSelector(trackSelector)
                .build();

        playerView.setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(hostActivity, getString(R.string.app_name));
        // Reads go to MyApplication.cacheManager first and fall back to the network source, so the
        // looped playback and later visits can reuse cached bytes.
        CacheDataSource.Factory cacheDataSourceFactory =
                new CacheDataSource.Factory()
                        .setCache(MyApplication.cacheManager)
                        .setUpstreamDataSourceFactory(dataSourceFactory)
                ;
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(template.getVideo_link()));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.prepare(mediaSource);
        // The listener consumes every touch, so PlayerView's own controller handling never sees
        // the events. The gesture detector decides instead.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            private final GestureDetector gestureDetector = new GestureDetector(hostActivity, new GestureDetector.SimpleOnGestureListener() {
                private void pausePlayer() {
                    player.setPlayWhenReady(false);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap only resumes playback; it never pauses.
                    if (!player.isPlaying()) {
                        player.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // A single tap on a stopped preview resumes it and hides the controller. On a
                    // playing preview, it pauses after a 100 ms delay.
                    if (!player.isPlaying()) {
                        player.setPlayWhenReady(true);
                        playerView.hideController();
                    } else {
                        new Handler(getMainLooper()).postDelayed(() -> pausePlayer(), 100);
                    }
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // stop comes before release because this path also runs when the player was never
            // released by onBackPressed.
            player.stop();
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // stop() unloads the media but keeps the player instance.
            player.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh player is built on every start, so returning after onStop restarts the preview
        // from the beginning.
        initPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // Only pauses here. The next onStart releases this player and replaces it.
            player.setPlayWhenReady(false);
        }
    }
}
