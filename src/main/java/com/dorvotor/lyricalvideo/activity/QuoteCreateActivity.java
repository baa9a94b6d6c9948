/*
 * Lets the user type a quote over a background image, swap in random backgrounds and fonts, and
 * capture the framed view as a bitmap to save or share. Backgrounds arrive asynchronously from a
 * Retrofit call into bgQuotes, and the font names are read from the fonts asset folder in
 * onCreate. changeBackground and changeFont do nothing until these lists are filled. Save and
 * share both wait for AdManager.showAdThen, then post a capture of rootLayout 100 ms later. The
 * watermarkRemoved flag, set through WatermarkCallback, decides whether the second watermark view
 * is shown before capture.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.ModelQuotesBg;
import com.dorvotor.lyricalvideo.network.APIClient;

import app.ads.AdManager;
import app.ads.NativeAdLoader;
import app.ads.RewardAdLoader;
import app.common.AppUtils;

import adapters.QuotesAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuoteCreateActivity extends AppCompatActivity {
    private FrameLayout rootLayout;
    private ImageView imagePlaceHolder;
    private EditText quotesInput;
    private LinearLayout changeBgLayout, changeFontLayout, shareLayout, saveLayout;
    private ImageView backButton;
    private FrameLayout watermarkLayout, watermarkLayout12;
    /**
     * Raw list of ModelQuotesBg entries, cast on every read; onResponse replaces the whole list
     * rather than adding to it.
     */
    List bgQuotes = new ArrayList<>();
    private String[] fontFiles;
    private AdManager adHelper;
    private Dialog watermarkDialog;
    /**
     * Once set to true it is never reset within this activity instance.
     */
    private boolean watermarkRemoved = false;
    Activity context;

    // Called from WatermarkCallback once the reward ad flow finishes.
    static void notifyWatermarkRemoved(QuoteCreateActivity activity, ProgressBar bar) {
        // Forwards to the private handler so WatermarkCallback, a separate class in the same
        // package, can reach it.
        activity.onWatermarkRemoved(bar);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rlsQ);
        imagePlaceHolder = findViewById(R.id.imagePlaceHolder);
        saveLayout = findViewById(R.id.saveQ);
        shareLayout = findViewById(R.id.shareQ);
        changeBgLayout = findViewById(R.id.changeBg);
        changeFontLayout = findViewById(R.id.changeFontQ);
        quotesInput = findViewById(R.id.quotes);
        backButton = findViewById(R.id.back);
        watermarkLayout = findViewById(R.id.ivWatermark);
        watermarkLayout12 = findViewById(R.id.ivWatermark12);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_create);
        initViews();
        // Must be assigned before setupWatermarkDialog, loadBackgrounds and the asset listing
        // below, because all of them read context.
        context = QuoteCreateActivity.this;
        new NativeAdLoader(QuoteCreateActivity.this).loadBottomAd(QuoteCreateActivity.this);
        adHelper = new AdManager(QuoteCreateActivity.this);


        // The dialog has to exist before the watermark click listener can show it.
        setupWatermarkDialog();
        watermarkLayout.setOnClickListener(this::showWatermarkDialog);
        loadBackgrounds();
        // If listing fails, fontFiles stays null and changeFont becomes a no-op.
        try {
            fontFiles = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(view -> {
            onBackPressed();
        });
        quotesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save and share hide the cursor for capture, so typing shows it again.
                quotesInput.setCursorVisible(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled after any edit, even one that leaves the text empty again.
                saveLayout.setEnabled(true);
                shareLayout.setEnabled(true);
            }
        });

        changeBgLayout.setOnClickListener(view -> changeBackground(view));


        changeFontLayout.setOnClickListener(view -> {
            changeFont(view);
        });
        // Both actions stay disabled until the first edit triggers afterTextChanged.
        saveLayout.setEnabled(false);
        shareLayout.setEnabled(false);


        shareLayout.setOnClickListener(view -> {

            onShareClicked(view);
        });

        saveLayout.setOnClickListener(view -> {
            onSaveClicked(view);
        });

    }

    private void onSaveAdClosed() {
        // Runs the capture on the main thread 100 ms after the ad flow hands control back.
        new Handler(getMainLooper()).postDelayed(() -> {
            saveQuoteImage();
        }, 100);

    }

    private void saveQuoteImage() {
        // Captures rootLayout as currently drawn, including any visible watermark and with the
        // cursor hidden.
        Bitmap bitmap = QuotesAdapter.captureView(rootLayout);
        File imagesDir = new File(AppUtils.getVideoOutputDir(context));
        File imagePath = AppUtils.saveBitmapToFile(context, bitmap, imagesDir);
    }

    private void onSaveClicked(View view) {
        quotesInput.setCursorVisible(false);
        if (!watermarkRemoved) {
            // Shown so the watermark is part of the captured bitmap; nothing here hides it again
            // except onWatermarkRemoved.
            watermarkLayout12.setVisibility(View.VISIBLE);
        }
        adHelper.showAdThen(this::onSaveAdClosed);
        Toast.makeText(context, "Quote Saved", Toast.LENGTH_SHORT).show();
    }

    private void showWatermarkDialog(View view) {
        watermarkDialog.show();
    }

    private void onShareAdClosed() {
        // Same 100 ms deferral as saving, but the Handler is bound to the looper of the calling
        // thread.
        new Handler().postDelayed(this::shareQuoteImage, 100);
    }

    private void shareQuoteImage() {
        Bitmap bitmap = QuotesAdapter.captureView(rootLayout);
        // Shared images go to an images folder under the cache directory, not the output directory
        // used by save.
        File outputFile = new File(context.getCacheDir(), "images");
        File imagePath = AppUtils.saveBitmapToFile(context, bitmap, outputFile);
        AppUtils.shareMedia(context, imagePath, true);

    }

    private void onShareClicked(View view) {
        quotesInput.setCursorVisible(false);
        if (!watermarkRemoved) {
            watermarkLayout12.setVisibility(View.VISIBLE);
        }
        adHelper.showAdThen(this::onShareAdClosed);
        Toast.makeText(context, "Please Wait...", Toast.LENGTH_SHORT).show();
    }

    private void changeFont(View view) {

        // Guards against null from a failed listing and against an empty folder; with 5 fonts,
        // nextInt(5) yields 0 to 4, and the same font can be picked twice in a row.
        if (fontFiles != null && fontFiles.length > 0) {
            Random random = new Random();
            String randomFont = fontFiles[random.nextInt(fontFiles.length)];
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + randomFont);
            quotesInput.setTypeface(typeface);
        }
    }

    private void changeBackground(View view) {
        // Before the background response arrives the list is empty, so a tap does nothing.
        if (!bgQuotes.isEmpty()) {
            Random random = new Random();
            ModelQuotesBg randomBg = (ModelQuotesBg) bgQuotes.get(random.nextInt(bgQuotes.size()));
            Glide.with(context)
                    .load(randomBg.getBgpath())
                    .placeholder(R.drawable.ic_quote)
                    .into(imagePlaceHolder);
        }
    }

    private void onWatermarkRemoved(ProgressBar bar) {
        watermarkRemoved = true;
        // Hides the dialog's progress bar, both watermark views and the dialog itself in one step.
        bar.setVisibility(View.GONE);
        Toast.makeText(context, "Congratulations, You Removed watermark.", Toast.LENGTH_SHORT).show();
        watermarkLayout.setVisibility(View.GONE);
        watermarkLayout12.setVisibility(View.GONE);
        watermarkDialog.dismiss();
    }

    private void removeWatermarkWithAd(ProgressBar bar, View view) {
        // The bar stays visible until WatermarkCallback reports back and onWatermarkRemoved hides
        // it.
        bar.setVisibility(View.VISIBLE);
        new RewardAdLoader(QuoteCreateActivity.this, new WatermarkCallback(QuoteCreateActivity.this, bar));
    }

    private void dismissWatermarkDialog(View view) {
        watermarkDialog.dismiss();
    }

    public void loadBackgrounds() {
        APIClient.getInterface().getAllBgQuotes().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("get_error", "onFailure: " + t.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A failed, empty-bodied or empty-list response leaves bgQuotes as it was.
                if (response.isSuccessful() && response.body() != null && !((Collection) response.body()).isEmpty()) {
                    // Copies the body into a new list so it can be shuffled in place.
                    bgQuotes = new ArrayList<>((Collection<ModelQuotesBg>) response.body());
                    Collections.shuffle(bgQuotes);
                    // Shows a random entry as the first background; the log line below picks its
                    // own random entry, which need not be the one displayed.
                    Glide.with(context).load(((ModelQuotesBg) bgQuotes.get(new Random().nextInt(bgQuotes.size()))).getBgpath()).placeholder(R.drawable.ic_quote).into(imagePlaceHolder);
                    Log.d("get_responce", "onSuccess: " + ((ModelQuotesBg) bgQuotes.get(new Random().nextInt(bgQuotes.size()))).getBgpath());
                }

            }
        });
    }

    public void setupWatermarkDialog() {
        // Built once in onCreate and reused for every show and dismiss.
        watermarkDialog = new Dialog(context, R.style.MyAlertDialog);
        watermarkDialog.setContentView(R.layout.dialog_watermark_option);
        LinearLayout cvCancel = watermarkDialog.findViewById(R.id.cv_no);
        ProgressBar progressBar = watermarkDialog.findViewById(R.id.pb_loading);

        cvCancel.setOnClickListener(view -> {
            dismissWatermarkDialog(view);
        });

        RelativeLayout cvWatch = watermarkDialog.findViewById(R.id.cv_yes);
        cvWatch.setOnClickListener(view -> {
            removeWatermarkWithAd(progressBar, view);
        });

    }
}
