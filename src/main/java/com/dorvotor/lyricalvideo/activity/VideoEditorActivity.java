package com.dorvotor.lyricalvideo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.dorvotor.lyricalvideo.GiftVideoView;
import com.dorvotor.lyricalvideo.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.yalantis.ucrop.UCrop;

import app.ads.AdManager;
import app.ads.NativeAdLoader;
import app.ads.RewardAdLoader;

import app.common.AppUtils;

import adapters.ImageListAdapter;

import exporter.LottieVideoExporter;
import exporter.VideoExporter;

import fileutils.UriPathResolver;

import dialogs.ReportDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;

public class VideoEditorActivity extends AppCompatActivity {

    /**
     * Set in loadProjectData as fixed sub-paths under basePath.
     */
    String dataJsonPath, imagesFolderPath, templateJsonPath;
    public CardView musicButton;
    String overlayVideoPath;
    private String audioFilePath;
    /**
     * Static list with one image path per editable slot. Slot i pairs with the i-th key in
     * editableKeys. It is cleared and rebuilt on each loadProjectData, and the crop result
     * overwrites entries in place.
     */
    public static ArrayList imagePaths = new ArrayList();
    private String templateJson;
    private LottieDrawable lottieDrawable;
    /**
     * Both values are whole seconds from onCompositionLoaded. durationSec is the -t limit in the
     * FFmpeg merge command, so the output is cut to that length.
     */
    public int halfDurationSec = 0;
    public int durationSec = 0;
    /**
     * Static audio source shared by the preview MediaPlayer and the FFmpeg amovie filter. The
     * music-picker result rebuilds the player from whatever this holds at that time.
     */
    public static String audioPath;
    private GiftVideoView giftVideoView;
    private String outputPath;
    RecyclerView imageRecycler;
    ImageListAdapter imageAdapter;
    /**
     * Shown on Save while the watermark has not been removed; it offers export with watermark or a
     * rewarded ad.
     */
    private ReportDialog watermarkDialog;
    /**
     * editableCount is counted from template.json, reset to 0, then incremented once per editable
     * image decoded by either asset delegate.
     */
    int imageCount = 0;
    int editableCount = 0;
    /**
     * Pixel height the watermark PNG is scaled to in FFmpeg; onSaveClicked sets it to 50 before
     * any export.
     */
    int watermarkHeight = 0;
    LottieAnimationView lottieView;
    MediaPlayer mediaPlayer;

    /**
     * Passed to amovie's loop option so audio shorter than the animation repeats; -t then trims
     * the output to durationSec.
     */
    String loopCount = "100";
    /**
     * editableKeys holds, in template order, every element key whose "editable" is 1. After a
     * crop, previousEditableKeys refers to the same list object, not a copy.
     */
    ArrayList previousEditableKeys = new ArrayList();
    ArrayList editableKeys = new ArrayList();
    private String tempOutputPath;
    private Dialog exportDialog;
    private ProgressBar exportProgressBar;
    ProgressDialog progressDialog;
    /**
     * Lottie duration in milliseconds. It is the denominator for FFmpeg progress, so it is read
     * again just before export in case the composition loaded late.
     */
    int videoDurationMs = 0;
    /**
     * Frame-render progress halved into 0–50; FFmpeg progress is added on top of it.
     */
    private int exportBaseProgress;
    private CardView addMusicButton;
    private Activity hostActivity;
    /**
     * Asset "w" and "h" values from data.json, kept as strings in asset order. They are parsed to
     * ints only when a cropped image is rescaled.
     */
    ArrayList imageWidths = new ArrayList();
    ArrayList imageHeights = new ArrayList();
    private AdManager adHelper;

    private AlertDialog exitDialog;
    private ImageView playButton;
    private ImageView watermarkView;
    /**
     * Set true by both reward callbacks.
     */
    boolean adWatched = false;
    /**
     * Fixed output size, also written into the output file name; onSaveClicked resets both before
     * export.
     */
    private int videoWidth = 480;
    private int videoHeight = 852;
    CardView saveButton;
    private Dialog watermarkOptionDialog;
    /**
     * Cleared before every resume; audio starts only while it is false and a player exists.
     */
    private boolean playbackBlocked = false;
    private TextView progressText;
    /**
     * Frame rate from data.json "fr", truncated, so "29.97" becomes 29. It stays 30 if parsing
     * fails before that key is read.
     */
    private int frameRate = 30;
    /**
     * Chooses between the two FFmpeg merge commands. It is set true by onExportWithWatermark, and
     * handleAdResult sets it to whether the ad failed.
     */
    private boolean exportWithWatermark = false;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Once a rewarded ad succeeds this stays true, and later Saves skip the watermark dialog.
     */
    private boolean watermarkRemoved = false;
    public static int musicRequestCode = 1253;

    /**
     * Toggles the music button: false opens the picker, true resets to the template's audio.mp3.
     */
    private boolean musicSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        bindTitleViews();
        // hostActivity must be set before the dialogs below are built, since they use it as their
        // context.
        hostActivity = this;
        adHelper = new AdManager(VideoEditorActivity.this);
        createWatermarkDialog();
        createWatermarkOptionDialog();
        createExitDialog();
        AppUtils.saveWatermarkToCache(VideoEditorActivity.this);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            String title = intent.getStringExtra("videoTitle");
            titleView.setText(title);
        }
        // Must run after bindTitleViews, whose views it wires, and before loadProjectData, which
        // uses the views it finds.
        bindViews();
        loadProjectData();
    }

    /**
     * Builds project paths, fills imagePaths, reads frame rate, asset sizes and editable keys,
     * then starts an asynchronous composition load. When that load finishes it sets durations and
     * plays. Asset delegates supply bitmaps, and listeners keep the overlay video and audio in
     * step with the animation.
     */
    private void loadProjectData() {
        // For example, filepath "/t" and code "42" give "/t/42". A missing extra is concatenated
        // as the text "null".
        String basePath = getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code");
        overlayVideoPath = basePath + "/overlay.mp4";
        audioFilePath = basePath + "/audio.mp3";
        dataJsonPath = basePath + "/res/data.json";
        imagesFolderPath = basePath + "/res/images";
        templateJsonPath = basePath + "/template.json";

        // Starts each load with the template's own audio; a picked track later replaces it.
        audioPath = audioFilePath;
        lottieView = findViewById(R.id.lottieAnimationView);
        lottieView.setRenderMode(RenderMode.HARDWARE);
        lottieDrawable = new LottieDrawable();
        // Tapping the preview pauses it; only the play button resumes.
        lottieView.setOnClickListener(v -> onPreviewClicked(v));

        // The list is static, so entries from a previous editor instance are dropped first.
        imagePaths.clear();
        if (SelectImageActivity.selectedImages != null && SelectImageActivity.imagePaths != null){
            // Only pairs present in both lists are used; for example, 5 selected images and 4
            // template paths give 4 slots.
            int count = Math.min(
                    SelectImageActivity.selectedImages.size(),
                    SelectImageActivity.imagePaths.size()
            );
            for (int i = 0; i < count; i++) {
                // A user image with a null or empty path falls back to the template's original
                // image for that slot.
                String newPath = SelectImageActivity.selectedImages.get(i).getPath();
                if (newPath == null || newPath.equals("")) {
                    String oldPath = SelectImageActivity.imagePaths.get(i);
                    imagePaths.add(oldPath);
                } else {
                    imagePaths.add(newPath);
                }
            }
        } else {
            Log.e("Error", "replaceImageList or templateImagesPath is null");
        }

        String jsonString;
        try {
            jsonString = UriPathResolver.readText(dataJsonPath);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ParsingErrorCheck", "" + e);
            // On a read failure the empty string makes the JSONObject constructor throw, so sizes
            // stay empty and frameRate keeps 30.
            jsonString = "";
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // Getting JSONArray from it
            JSONArray jsonArray = jsonObject.getJSONArray("assets");
            String fr = jsonObject.getString("fr");
            frameRate = (int) Double.parseDouble(fr);
            // Iterating JSON array
            for (int i = 0; i < jsonArray.length(); i++) {
                // Asset sizes are taken in the same order as assets appear in data.json.
                JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                imageWidths.add(jsonObjectData.getString("w"));
                imageHeights.add(jsonObjectData.getString("h"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("ParsingErrorCheck", "" + e);
        }

        try {
            // MediaPlayer.create returns null on failure, which is why later uses check for null.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        // The composition below is built from this data.json text.
        templateJson = UriPathResolver.loadJson(dataJsonPath);
        // The value given is the images folder's last-modified time as text, not a path; bitmaps
        // come from the delegates set below.
        lottieView.setImageAssetsFolder(String.valueOf(new File(imagesFolderPath).lastModified()));

        imageAdapter = new ImageListAdapter(VideoEditorActivity.this, imagePaths, imageWidths, imageHeights, lottieView);
        imageRecycler.setLayoutManager(new LinearLayoutManager(VideoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        imageRecycler.setAdapter(imageAdapter);


        // falls back to the data.json content when the template cannot be read
        String jsonInput = jsonString;
        try {
            jsonInput = SelectImageActivity.readFileText(templateJsonPath);
            Log.i("templateJson", templateJson);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        JSONObject rootObject;
        try {

            rootObject = new JSONObject(jsonInput);
            // A missing "elements" array, or an element without "editable" or "key", throws and
            // stops the loop; keys already collected are kept.
            JSONArray elements = rootObject.getJSONArray("elements");

            editableCount = 0;

            for (int i = 0; i < elements.length(); i++) {
                JSONObject element = elements.getJSONObject(i);
                int editable = element.getInt("editable");
                String key = element.getString("key");
                if (editable == 1) {
                    editableKeys.add(key);
                    editableCount++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Load json in memory
        LottieComposition.Factory.fromJsonString(templateJson, result -> onCompositionLoaded(result));

        imageCount = imagePaths.size();
        // Reset because the delegates count editable images again as they decode them.
        editableCount = 0;

        // Both delegates pass editableKeys as additionalKeys, so a key's index in that list
        // selects the imagePaths entry.
        lottieDrawable.setImageAssetDelegate(assetModel -> loadLottieImage(editableKeys, basePath, assetModel));
        lottieView.setImageAssetDelegate(assetModel -> loadLottieImageDelegate(editableKeys, basePath, assetModel));

        // This may be 0 while the composition is still loading; onSaveClicked and startExport read
        // it again.
        videoDurationMs = (int) lottieView.getDuration(); // Get duration in milliseconds

        imageAdapter.notifyDataSetChanged();
        // The overlay is loaded paused; the animation-start listener starts it.
        giftVideoView.setVideoFromSD(overlayVideoPath);
        giftVideoView.pause();
        playButton.setOnClickListener(v -> onPlayClicked(v));

        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Starts the overlay only if it is not already playing, so a resume does not
                // restart it.
                if (!giftVideoView.isPlaying()) {
                    giftVideoView.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // When the animation ends, audio and overlay rewind and pause, and editingIndex
                // goes back to 0.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.pause();
                }

                playButton.setVisibility(View.VISIBLE);
                editingIndex = 0;
                giftVideoView.seekTo(0);
                giftVideoView.pause();
            }

        });
        // Must exist before Save is clicked, since startExport shows this dialog and
        // ExportCallback writes into its views.
        createExportDialog();

        saveButton.setOnClickListener(v -> onSaveClicked(v));

        // If the player is null the exception is caught and the play button stays visible.
        try {
            mediaPlayer.start();
            playButton.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        addMusicButton.setOnClickListener(v -> onAddMusicClicked(v));
        musicButton.setOnClickListener(v -> onChangeMusicClicked(basePath, v));
    }

    /**
     * Integer percent capped at 100. For example, 4500 of 9000 gives 50, and 12000 of 9000 gives
     * 133, which is capped to 100.
     */
    private int calcProgressPercent(int current, int total) {
        float ratio = (float) current / total;
        int percent = (int) (ratio * 100);
        return percent >= 100 ? 100 : percent;
    }

    /**
     * Asks the media scanner to index the file, opens SaveVideoActivity with it as "finalVideo",
     * then finishes the editor.
     */
    private void openSavedVideo(String finalVideoPath) {
        File file = new File(finalVideoPath);
        Uri contentUri = Uri.fromFile(file);
        sendBroadcast(new Intent().setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(contentUri));
        Intent i = new Intent(hostActivity, SaveVideoActivity.class);
        i.putExtra("finalVideo", finalVideoPath);
        startActivity(i);
        finish();
    }

    private void bindTitleViews() {
        titleView = findViewById(R.id.videoTitle);
        backButton = findViewById(R.id.back);
        watermarkView = findViewById(R.id.ivWatermark);
        addMusicButton = findViewById(R.id.btn_added_music);
        addMusicLabel = findViewById(R.id.tv_btn_textView);
        musicNameView = findViewById(R.id.bv_changed_music);
    }

    /**
     * outputPath holds the compressed file's full path here, because onFfmpegResult sets it first.
     */
    private void openFinalVideo() {
        openSavedVideo(outputPath);
    }

    /**
     * Completion handler for compressVideo. Return code 0 removes the uncompressed file and moves
     * on, 1 closes the export dialog, and 255 and any other code are only logged.
     */
    private void onFfmpegResult(String path, long executionId, int returnCode) {
        if (returnCode == 1) {
            exportDialog.dismiss();
            FFmpeg.cancel(executionId);
        } else if (returnCode == 0) {
            FFmpeg.cancel(executionId);
            // outputPath still holds the base name from onExportSuccess, so this names the
            // uncompressed "...p.mp4". The delete must come before outputPath is reassigned below.
            if (new File(AppUtils.getVideoOutputDir(hostActivity) + "/" + outputPath + "p.mp4").exists()) {
                new File(AppUtils.getVideoOutputDir(hostActivity) + "/" + outputPath + "p.mp4").delete();
            }
            exportDialog.dismiss();
            outputPath = path;
            // The result screen opens only after the ad flow calls back.
            adHelper.showAdThen(() -> openFinalVideo());
        } else if (returnCode == 255) {
            Log.e("finalProcess__", "Command execution cancelled by user.");
        } else {
            Log.i("finalProcess__", String.format("Command execution failed with rc=%d and the output below.", returnCode));
        }
    }

    private void onPlayClicked(View v) {
        playbackBlocked = false;
        if (giftVideoView != null) {
            giftVideoView.start();
        }
        lottieView.resumeAnimation();
        playButton.setVisibility(View.GONE);
        // If not blocked start playing audio
        if (!playbackBlocked && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Static accessors give the package's callback classes access to private editor state.
     */
    static boolean isExportWithWatermark(VideoEditorActivity a) {
        return a.exportWithWatermark;
    }

    static void handleAdResultFor(VideoEditorActivity a, ProgressBar pb, boolean failed) {
        a.handleAdResult(pb, failed);
    }

    private void cropImage(Uri sourceUri) {
        // A null URI, from a cancelled or empty picker result, is ignored.
        if (sourceUri == null) return;
        try {
            // A URI with no path gives new File(null), whose NullPointerException is caught below.
            File sourceFile = new File(sourceUri.getPath());
            // The cropped copy goes to the cache dir under the source's file name; UCrop returns
            // it to onActivityResult with REQUEST_CROP.
            File destFile = new File(hostActivity.getCacheDir(), sourceFile.getName());
            Uri destUri = Uri.fromFile(destFile);
            UCrop.of(sourceUri, destUri)
                    .withAspectRatio(VideoEditorActivity.aspectRatioX, VideoEditorActivity.aspectRatioY)
                    .start(hostActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void compressVideo(String path) {
        // Every ".mp4" is removed and "output.mp4" appended, so ".../App1_480p.mp4" becomes
        // ".../App1_480poutput.mp4".
        String compressedPath = path.replace(".mp4", "") + "output.mp4";
        TextView title = exportDialog.findViewById(R.id.tvTitle);
        title.setText("Compressing video...");
        // Video is re-encoded with libx264 at CRF 20, and audio is copied unchanged.
        String[] commands = new String[]{"-i", path, "-c:v", "libx264", "-c:a", "copy", "-crf", "20", compressedPath};
        FFmpeg.executeAsync(commands, (id, rc) -> onFfmpegResult(compressedPath, id, rc));
    }

    private void onSaveClicked(View v) {
        // Output size and watermark height are fixed here before either export route runs.
        videoWidth = 480;
        videoHeight = 852;
        videoDurationMs = (int) lottieView.getDuration(); // Get duration in milliseconds
        watermarkHeight = 50;

        // checking ad watch status
        if (watermarkRemoved) {
            // With the watermark already removed, export starts at once; otherwise the user
            // chooses first.
            startExport();
        } else {
            watermarkDialog.show();
        }
    }

    private void onAddMusicClicked(View v) {
        startActivityForResult(new Intent(this, SelectMusicActivity.class), musicRequestCode);
    }

    private void onChangeMusicClicked(String basePath, View v) {
        // After a track has been picked, this button resets to the template's audio.mp3 and
        // restarts the preview from the start.
        if (musicSelected) {
            addMusicLabel.setText("Change Music");
            audioPath = audioFilePath = basePath + "/audio.mp3";
            if (mediaPlayer != null) {
                // The old player is released before replacement to free its native resources.
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(hostActivity, Uri.fromFile(new File(audioPath)));
            musicSelected = false;
            addMusicButton.setVisibility(View.GONE);
            playbackBlocked = false;
            giftVideoView.seekTo(0);
            giftVideoView.start();
            lottieView.playAnimation();
            playButton.setVisibility(View.GONE);
            if (mediaPlayer != null && !playbackBlocked) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        } else {
            startActivityForResult(new Intent(this, SelectMusicActivity.class), musicRequestCode);
        }
    }

    private void onPreviewClicked(View v) {
        // Pausing happens only while animating, so a tap on a paused preview does nothing.
        if (lottieView.isAnimating()) {
            giftVideoView.pause();
            lottieView.pauseAnimation();
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view and the offscreen drawable share one composition, so both resolve the same asset
     * ids.
     */
    private void onCompositionLoaded(LottieComposition composition) {
        lottieView.setComposition(composition);
        lottieDrawable.setComposition(composition);

        // Calculate duration in seconds
        double durationMs = lottieView.getDuration();
        // The cast applies to the rounded value before the halving. For example, 9500 ms rounds to
        // 10, giving 10 and 5, while 7400 ms gives 7 and 3.
        halfDurationSec = (int) Math.round(durationMs / 1000) / 2;
        durationSec = (int) Math.round(durationMs / 1000);

        lottieView.playAnimation();
    }

    /**
     * Delegate for lottieDrawable. It resolves an asset to a file, decodes and rescales it to the
     * asset's size, pushes the bitmap into both the view and the drawable, and returns it.
     */
    private Bitmap loadLottieImage(ArrayList additionalKeys, String basePath, LottieImageAsset asset) {
        Bitmap bitmap = null;
        try {
            File file;
            // An editable asset takes the user's image at its key's index, so imagePaths needs an
            // entry for that index or the get throws.
            if (editableKeys.contains(asset.getId())) {
                file = new File((String) imagePaths.get(additionalKeys.indexOf(asset.getId())));
                editableCount++;
            } else {
                // Assets that are not editable load from the template's own images folder by file
                // name.
                file = new File(basePath + "/res/images", asset.getFileName());
            }

            // Decode, re-encode at quality 90 and decode again. PNG is used only when
            // AppUtils.toUpperCase of the path contains "PNG", otherwise JPEG. Scaling is done
            // with filtering off.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            String filePath = file.getAbsolutePath();
            Bitmap.CompressFormat format = AppUtils.toUpperCase(filePath).contains("PNG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 90, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
            // Scaled to the asset's declared size, for example 600x600, whatever the source size.
            bitmap = Bitmap.createScaledBitmap(bitmap, asset.getWidth(), asset.getHeight(), false);
            lottieView.updateBitmap(asset.getId(), bitmap);
            lottieDrawable.updateBitmap(asset.getId(), bitmap);
        } catch (FileNotFoundException e) {
            // Only a missing file is caught, returning null. A file that exists but does not
            // decode gives a null bitmap, and the next call then throws.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Delegate for lottieView; it does the same work as loadLottieImage.
     */
    private Bitmap loadLottieImageDelegate(ArrayList additionalKeys, String basePath, LottieImageAsset asset) {
        Bitmap bitmap = null;
        try {
            File file;
            if (editableKeys.contains(asset.getId())) {
                file = new File((String) imagePaths.get(additionalKeys.indexOf(asset.getId())));
                editableCount++;
            } else {
                file = new File(basePath + "/res/images", asset.getFileName());
            }

            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            String filePath = file.getAbsolutePath();
            Bitmap.CompressFormat format = AppUtils.toUpperCase(filePath).contains("PNG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 90, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
            bitmap = Bitmap.createScaledBitmap(bitmap, asset.getWidth(), asset.getHeight(), false);
            lottieView.updateBitmap(asset.getId(), bitmap);
            lottieDrawable.updateBitmap(asset.getId(), bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void onWatchAdForWatermark(RelativeLayout bodyLayout, ProgressBar progressBar, View view) {
        // The button is disabled while the ad loads.
        bodyLayout.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // AdWatermarkCallback only removes the watermark; it does not start an export.
        new RewardAdLoader(hostActivity, new AdWatermarkCallback(this, progressBar));
    }

    private void onDismissWatermarkOptions(View v) {
        watermarkOptionDialog.dismiss();
    }

    private void onExitConfirmed(View v) {
        finish();
    }

    private void onExitCancelled(View v) {
        if (exitDialog.isShowing()) exitDialog.dismiss();
    }

    private void onBackPressed(View v) {
        onBackPressed();
    }

    /**
     * Shared result path for both reward callbacks. A failure shows the watermark and marks the
     * export to include it; success removes it for the rest of this screen.
     */
    private void handleAdResult(ProgressBar progressBar, boolean failed) {
        progressBar.setVisibility(View.GONE);
        exportWithWatermark = failed;
        if (failed) {
            Toast.makeText(hostActivity, "Ad not loaded, Try Again", Toast.LENGTH_SHORT).show();
            watermarkView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(hostActivity, "Congratulations, You Removed watermark.", Toast.LENGTH_SHORT).show();
            watermarkRemoved = true;
            watermarkOptionDialog.dismiss();
            watermarkView.setVisibility(View.GONE);
        }
    }

    private void showWatermarkOptions(View v) {
        watermarkOptionDialog.show();
    }

    private void onExportWithWatermark(View v) {
        exportWithWatermark = true;
        videoDurationMs = (int) lottieView.getDuration(); // Get duration in milliseconds

        // Showing a dialog on a finishing activity is skipped.
        if (!isFinishing()) {
            exportDialog.show();
        }
        // Exports with the watermark without any ad.
        startExport();
    }

    private void onWatchAdClicked(ProgressBar progressBar, View view) {
        progressBar.setVisibility(View.VISIBLE);
        // AdWatchCallback starts the export itself after a reward.
        new RewardAdLoader(hostActivity, new AdWatchCallback(this, progressBar));
    }

    /**
     * The preview music stops with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is null when MediaPlayer.create failed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit confirmation instead of finishing directly.
        if (exitDialog != null) exitDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request 1005 sends the picked image to the cropper,
        // REQUEST_CROP places the cropped image, and musicRequestCode reloads audio.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1005) {
                if (data != null) cropImage(data.getData());
            } else if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {
                    // Converts the crop output URI to a file path.
                    Uri resultUri = UCrop.getOutput(data);
                    String newest_path = UriPathResolver.getPath(this, resultUri);
                    // editingIndex picks the slot being replaced and must be a valid index into
                    // imagePaths.
                    imagePaths.set(editingIndex, newest_path);
                    // A new adapter is built so the list shows the updated paths.
                    imageAdapter = new ImageListAdapter(VideoEditorActivity.this, imagePaths, imageWidths, imageHeights, lottieView);
                    imageAdapter.notifyDataSetChanged();
                    imageRecycler.setAdapter(imageAdapter);
                    previousEditableKeys = editableKeys;
                    try {
                        Log.d("FilePathCheck", "" + newest_path);
                        Bitmap croppedBitmap = BitmapFactory.decodeStream(new FileInputStream(newest_path));
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        Bitmap image = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                        // The bitmap goes to the editable key at editingIndex, scaled to the asset
                        // size at the same index. Only lottieView is updated here.
                        String keyToBitmap = (String) previousEditableKeys.get(editingIndex);
                        lottieView.updateBitmap(keyToBitmap, Bitmap.createScaledBitmap(image, Integer.parseInt((String) imageWidths.get(editingIndex)), Integer.parseInt((String) imageHeights.get(editingIndex)), false));
                    } catch (Exception ex) {
                        // Any failure, including a bad size string or a missing file, is caught,
                        // and the preview still restarts below.
                        ex.printStackTrace();
                    }
                }
                playbackBlocked = false;
                giftVideoView.seekTo(0);
                giftVideoView.start();
                // The preview restarts from frame 0, with overlay and audio also rewound, so the
                // new image is seen from the beginning.
                lottieView.setProgress(0f);
                lottieView.playAnimation();
                playButton.setVisibility(View.GONE);
                // If not blocked start playing audio
                if (!playbackBlocked && mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            } else if (requestCode == musicRequestCode) {
                try {
                    // audioPath is read again, so it must already name the picked track when this
                    // result arrives. The old player is released before it is replaced.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                playbackBlocked = false;
                // Marks a custom track as chosen, so the music button next acts as a reset.
                musicSelected = true;
                giftVideoView.seekTo(0);
                giftVideoView.start();
                lottieView.playAnimation();
                playButton.setVisibility(View.GONE);
                // If not blocked start playing audio
                if (mediaPlayer != null && !playbackBlocked) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
                addMusicLabel.setText("Reset Music");
                addMusicButton.setVisibility(View.VISIBLE);
                // Concatenating a null title with the empty string shows the text "null".
                musicNameView.setText(musicTitle + "");
                // A selected TextView can run a marquee, if its layout sets one.
                musicNameView.setSelected(true);
            }
        }
    }

    /**
     * Read by cropImage for UCrop's aspect ratio.
     */
    public static int aspectRatioX, aspectRatioY;

    public static String musicTitle;

    /**
     * Starts at -1 and is reset to 0 when the animation ends; the crop result uses it as the slot
     * index.
     */
    public static int editingIndex = -1;

    /**
     * Stops the preview, then renders the Lottie frames into a timestamped temp MP4.
     * ExportCallback takes over when rendering finishes. It is public because AdWatchCallback
     * calls it.
     */
    public void startExport() {
        if (watermarkDialog.isShowing()) {
            watermarkDialog.dismiss();
        }
        lottieView.pauseAnimation();
        if (giftVideoView != null) {
            giftVideoView.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        videoDurationMs = (int) lottieView.getDuration(); // Get duration in milliseconds

        // The frame count is the composition's max frame, truncated to an int.
        LottieVideoExporter videoConverter = new LottieVideoExporter(this, findViewById(R.id.lottieAnimationView), lottieView, (int) lottieView.getMaxFrame());
        // Rendering progress goes to exportProgressBar, which createExportDialog must have
        // created.
        VideoExporter.ExportListener listener = new ExportCallback(exportProgressBar);// For conversion progress
        videoConverter.setListener(listener);
        exportDialog.show();
        String internalDir = AppUtils.getInternalDir(hostActivity, "VideoOutput/.tmp");
        // The temp name carries the current time in milliseconds, so each export writes a new
        // file.
        tempOutputPath = internalDir + "/tmp_" + System.currentTimeMillis() + ".mp4";
        File tempOutputFile = new File(tempOutputPath);
        videoConverter.export(tempOutputFile);
    }

    /**
     * Save-time dialog. One option exports with the watermark; the other loads a rewarded ad that
     * exports after a reward.
     */
    public void createWatermarkDialog() {
        watermarkDialog = new ReportDialog(hostActivity);
        watermarkDialog.setContentView(R.layout.item_watermark);
        CardView withWatermarkButton = watermarkDialog.findViewById(R.id.withWatermark);
        ProgressBar progressBar = watermarkDialog.findViewById(R.id.pb_loading);
        CardView rewardLayout = watermarkDialog.findViewById(R.id.watchAd);
        withWatermarkButton.setOnClickListener(v -> onExportWithWatermark(v));
        rewardLayout.setOnClickListener(v -> onWatchAdClicked(progressBar, v));
    }

    private TextView titleView, musicNameView, addMusicLabel;
    private ImageView backButton;

    /**
     * Wires the watermark and back views found by bindTitleViews, then finds the main preview
     * views.
     */
    private void bindViews() {
        watermarkView.setOnClickListener(v -> showWatermarkOptions(v));
        backButton.setOnClickListener(v -> onBackPressed(v));

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        playButton = findViewById(R.id.btn_play);
        saveButton = findViewById(R.id.btn_save);
        giftVideoView = findViewById(R.id.gift_video_view);
        imageRecycler = findViewById(R.id.image_rv);
        musicButton = findViewById(R.id.btn_music);

    }

    /**
     * Create the export progress dialog
     */
    public void createExportDialog() {
        exportDialog = new Dialog(VideoEditorActivity.this, R.style.MyAlertDialog);
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setContentView(R.layout.dialog_export);
        exportDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by touch or back, so it stays up until a handler
        // dismisses it.
        exportDialog.setCancelable(false);

        // The bar and label are updated by ExportCallback in both export phases.
        exportProgressBar = exportDialog.findViewById(R.id.progress_download_video);
        progressText = exportDialog.findViewById(R.id.progressExported);

        // Load native ad into the dialog
        NativeAdLoader adLoader = new NativeAdLoader(hostActivity);
        // A native ad loads into the dialog's placeholder while a shimmer layout is shown.
        FrameLayout adPlaceholder = exportDialog.findViewById(R.id.fl_adplaceholder);
        ShimmerFrameLayout shimmerLayout = exportDialog.findViewById(R.id.shimmer);
        adLoader.loadFrameAd(hostActivity, adPlaceholder, shimmerLayout);

        // The bar runs 0–100: rendering fills up to 50 and FFmpeg fills the rest.
        exportProgressBar.setMax(100); // Progress range 0-100
        exportProgressBar.setProgress(0); // Initial progress
    }

    /**
     * Create watermark removal options dialog
     */
    public void createWatermarkOptionDialog() {
        watermarkOptionDialog = new Dialog(hostActivity, R.style.MyAlertDialog);
        watermarkOptionDialog.setContentView(R.layout.dialog_watermark_option);
        View cancelLayout = watermarkOptionDialog.findViewById(R.id.cv_no);
        watermarkOptionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ProgressBar progressBar = watermarkOptionDialog.findViewById(R.id.pb_loading);
        RelativeLayout bodyLayout = watermarkOptionDialog.findViewById(R.id.cv_yes);
        // "Yes" starts the rewarded ad for watermark removal, and "no" closes the dialog.
        bodyLayout.setOnClickListener(v -> onWatchAdForWatermark(bodyLayout, progressBar, v));
        cancelLayout.setOnClickListener(v -> onDismissWatermarkOptions(v));
    }

    /**
     * Create exit confirmation dialog
     */
    public void createExitDialog() {
        // The custom layout supplies both buttons: yes finishes the activity, no closes the
        // dialog.
        View exitDialogView = LayoutInflater.from(this).inflate(R.layout.discart_dialog, null);
        dialogBuilder = new AlertDialog.Builder(this);


        dialogBuilder.setView(exitDialogView);
        exitDialog = dialogBuilder.create();
        // The transparent background lets the layout's own background show.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button yesButton = exitDialogView.findViewById(R.id.btn_yes);
        Button noButton = exitDialogView.findViewById(R.id.btn_no);

        yesButton.setOnClickListener(v -> onExitConfirmed(v));
        noButton.setOnClickListener(v -> onExitCancelled(v));
    }

    /**
     * Receives frame-rendering progress and the finished temp file, then runs the FFmpeg merge. On
     * success the merge hands off to compressVideo.
     */
    public class ExportCallback implements VideoExporter.ExportListener {
        public final ProgressBar progressBar;

        public ExportCallback(ProgressBar bar) {
            progressBar = bar;
        }

        @Override
        public void onProgressChange(float percent) {
            // Renderer percent is truncated and halved, so 73.6 gives 36.
            int progress = (int) percent;
            exportBaseProgress = progress / 2;
            progressBar.setProgress(exportBaseProgress);
            progressText.setText(exportBaseProgress + "%");
            Log.i("POIU", "onProgressChange: " + progress);
        }

        /**
         * Names the output "<app_name><millis>_<width>p.mp4" in the video output dir, then merges
         * the rendered frames, overlay and audio, adding the watermark when required. If the temp
         * file is missing, no command runs.
         */
        @Override
        public void onExportSuccess(final File file) {
            progressBar.setProgress(50);
            // outputPath here is the base name only; onFfmpegResult later uses it to find and
            // delete this file.
            outputPath = getString(R.string.app_name) + System.currentTimeMillis() + "_" + videoWidth;
            final String outputFile = AppUtils.getVideoOutputDir(hostActivity) + "/" + outputPath + "p.mp4";
            tempOutputPath = file.getAbsolutePath();
            // Watermark image read from the external cache dir as input 2.
            File watermarkFile = new File(hostActivity.getExternalCacheDir(), "water_mark.png");
            tempOutputPath = file.getAbsolutePath();
            if (new File(tempOutputPath).exists()) {
                // the overlay video carries colour in its left half and alpha in its right half
                String[] command;
                // Inputs are 0 overlay, 1 rendered Lottie and 2 watermark. Audio comes from
                // amovie, looped and re-timestamped, and -t cuts it to durationSec. The watermark
                // is scaled to watermarkHeight with an even width and placed 10 px from the
                // top-right corner.
                if (isExportWithWatermark(VideoEditorActivity.this)) {
                    command = new String[]{"-i", overlayVideoPath, "-i", tempOutputPath, "-i", watermarkFile.getAbsolutePath(), "-filter_complex", "amovie=" + audioPath + ":loop=" + loopCount + ",asetpts=N/SR/TB[aud];[1]scale=" + videoWidth + ":" + videoHeight + "[sp1];[0]split[a][b];[a]crop=iw/2:ih:0:0[color];[b]crop=iw/2:ih:iw/2:0[tmp];[color][tmp]alphamerge[vTop];[vTop]scale=" + videoWidth + ":" + videoHeight + "[sp0];[sp1][sp0]overlay[videoOutt];[2]scale=-2:" + watermarkHeight + "[png_watermark];[videoOutt][png_watermark]overlay=main_w-overlay_w-10:10", "-map", "[aud]", "-t", "" + durationSec, "-vcodec", "libx264", "-profile:v", "high444", "-refs", "16", "-preset", "ultrafast", "-tune", "stillimage", "-crf", "28", outputFile};

                } else {
                    // Same graph without the watermark input, encoded at CRF 20 instead of 28.
                    command = new String[]{"-i", overlayVideoPath, "-i", tempOutputPath, "-filter_complex", "amovie=" + audioPath + ":loop=" + loopCount + ",asetpts=N/SR/TB[aud];[1]scale=" + videoWidth + ":" + videoHeight + "[sp1];[0]split[a][b];[a]crop=iw/2:ih:0:0[color];[b]crop=iw/2:ih:iw/2:0[tmp];[color][tmp]alphamerge[vTop];[vTop]scale=" + videoWidth + ":" + videoHeight + "[sp0];[sp1][sp0]overlay", "-map", "[aud]", "-t", "" + durationSec, "-vcodec", "libx264", "-profile:v", "high444", "-refs", "16", "-preset", "ultrafast", "-crf", "20", outputFile};
                }

                Log.d("ParsingErrorCheck", "" + String.valueOf(Arrays.asList(command)));

                FFmpeg.executeAsync(command, (id, rc) -> onExportFinished(outputFile, id, rc));
                // Statistics drive the second half of the progress bar.
                Config.enableStatisticsCallback(newStatistics -> postStatistics(newStatistics));

            }
        }

        private void onExportFinished(String outputFile, long id, int rc) {
            // Success goes on to compression; any other code closes the dialog and shows the code
            // in a toast.
            if (rc == 0) compressVideo(outputFile);
            else {
                exportDialog.dismiss();
                Toast.makeText(hostActivity, "Failed " + rc, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * View updates are posted to the main looper before touching the bar and label.
         */
        private void postStatistics(Statistics newStatistics) {
            new Handler(getMainLooper())
                    .post(() -> onStatisticsUpdate(newStatistics));
        }

        private void onStatisticsUpdate(Statistics s) {
            // FFmpeg time against the Lottie duration, halved and added to the render half. For
            // example, 6000 of 12000 ms gives 50, then 25, plus a base of 50 gives 75.
            int videoPercentage = calcProgressPercent(s.getTime(), videoDurationMs) / 2;
            int totalProgress = exportBaseProgress + videoPercentage;
            progressBar.setProgress(totalProgress);
            progressText.setText(String.valueOf(totalProgress) + "%");
        }
    }
}
