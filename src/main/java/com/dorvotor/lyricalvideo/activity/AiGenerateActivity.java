/*
 * Generates an AI image from a prompt given in the starting intent, shows it, and lets the user
 * save or share it. onCreate reads the prompt, type, negative and size extras, and startGeneration
 * builds a request URL from a style template, that style's negative prompt and computed
 * dimensions, then submits it. The returned job id is polled, first after a 10 second timer and
 * then repeatedly, until the status is no longer "generating". showResult then loads the image and
 * wires the save and share buttons. Save and share download to the same file name, fixed in
 * onCreate, behind an ad and with a progress dialog.
 */
package com.dorvotor.lyricalvideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dorvotor.lyricalvideo.R;

import d3.RequestError;

import app.ads.AdManager;

import app.common.AppUtils;

import i4.ActivityAiGenerateBinding;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import n4.JsonRequester;
import n4.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Priority;
import com.downloader.Progress;

public class AiGenerateActivity extends AppCompatActivity {

    ActivityAiGenerateBinding binding;
    private Activity activity;

    AdManager adManager;

    /**
     * prompt, styleType and aspectRatio come from the "prompt", "type" and "size" extras in
     * onCreate. negativePrompt is read from "negative" but requestGeneration overwrites it with
     * the style's entry from buildNegativePrompts.
     */
    private String prompt;

    private String requestUrl;
    private String negativePrompt;
    private String styleType;
    private String aspectRatio;

    /**
     * computeDimensions overwrites both values before any request URL is built, so these starting
     * values are never sent.
     */
    int width=1024 , height =700;

    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * These name the one output file of this activity instance. Because fileName is fixed once in
     * onCreate, a second save or share on the same screen finds the file already there.
     */
    private String saveDirectory;
    private String fileName;


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        binding = ActivityAiGenerateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        activity = this;

        adManager = new AdManager(this);

        // The name joins the app name and the creation time in milliseconds, so each opening of
        // this screen gets its own file.
        fileName = getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".jpg";
        saveDirectory = AppUtils.getVideoOutputDir(activity);

        Intent intent = getIntent();

        // Without extras the fields stay null, but generation below still starts, and it needs
        // styleType and aspectRatio to be set.
        if (intent.getExtras() != null) {

            prompt = intent.getStringExtra("prompt");
            styleType = intent.getStringExtra("type");
            negativePrompt = intent.getStringExtra("negative");
            aspectRatio = intent.getStringExtra("size");

        }

        // The dialog must exist before any download, because downloadImage and onDownloadProgress
        // use it and its views.
        setupDialog();
        startGeneration();

    }

    /**
     * Dims the save button until showResult enables it again.
     */
    public void startGeneration() {
        setButtonEnabled(false);
        requestGeneration(prompt);
    }

    /**
     * Returns one random capital letter, 'A' plus a value from 0 to 25. requestGeneration appends
     * it right after the styled prompt with no separator.
     */
    public static abstract class RandomLetter {
        public static char nextLetter() {
            return (char) ('A' + new Random().nextInt(26));
        }
    }

    /**
     * Maps each style name that can arrive in the type extra to a template whose {prompt}
     * placeholder receives the encoded user prompt. A style that is not in the map yields null.
     */
    private static Map<String, String> buildStylePrompts() {
        Map<String, String> stylePrompts = new HashMap<>();
        stylePrompts.put("No Style", "{prompt}");
        stylePrompts.put("Realistic", "realistic photo {prompt}. highly detailed, high budget, highly details , epic , high quality");
        stylePrompts.put("Digital Art", "concept art {prompt} . digital artwork, illustrative, painterly, matte painting, highly detailed");
        stylePrompts.put("Colorful", "colorful style {prompt} . color , vibrant, high-energy, detailed , cover art, dreamy");
        stylePrompts.put("Anime", "anime artwork {prompt} . anime style, key visual, vibrant, studio anime,  highly detailed");
        stylePrompts.put("Cinematic", "cinematic still {prompt} . emotional, harmonious, vignette, highly detailed, high budget, bokeh, cinemascope, moody, epic, gorgeous, film grain, grainy");
        stylePrompts.put("Photographic", "cinematic photo {prompt} . 35mm photograph, film, bokeh, professional, 4k, highly detailed");
        stylePrompts.put("Fantasy", "ethereal fantasy concept art of  {prompt} . magnificent, celestial, ethereal, painterly, epic, majestic, magical, fantasy art, cover art, dreamy");
        stylePrompts.put("Robot", "robotic style {prompt} . robotic , vibrant, high-energy, detailed , cyber , futuristic");
        stylePrompts.put("Cartoon", "cartoon style {prompt} . cartoon , vibrant, high-energy, detailed");
        stylePrompts.put("Disney", "disney style {prompt} . disney cartoon , vibrant, high-energy, detailed , 3d , disney styles");
        stylePrompts.put("3D Model", "professional 3d model {prompt} . octane render, highly detailed, volumetric, dramatic lighting");
        stylePrompts.put("Neonpunk", "neonpunk style {prompt} . cyberpunk, vaporwave, neon, vibes, vibrant, stunningly beautiful, crisp, detailed, sleek, ultramodern, magenta highlights, dark purple shadows, high contrast, cinematic, ultra detailed, intricate, professional");
        stylePrompts.put("Pixel Art", "pixel-art {prompt} . low-res, blocky, pixel art style, 8-bit graphics");
        stylePrompts.put("Cyberpunk", "cyberpunk style {prompt} . cartoon , vibrant, high-energy, detailed , cyber , futuristic");
        stylePrompts.put("Manga", "manga style {prompt} . vibrant, high-energy, detailed, iconic, Japanese comic style");
        return stylePrompts;
    }

    /**
     * buildNegativePrompts sets this as a side effect and requestGeneration then fills in the
     * prompt, so the two steps must run in that order.
     */
    String promptTemplate;

    /**
     * Returns the style-to-negative-prompt map and also stores the template for styleType in
     * promptTemplate. The stylePrompts argument is used only for that lookup.
     */
    private Map<String, String> buildNegativePrompts(Map<String, String> stylePrompts) {
        Map<String, String> negativePrompts = new HashMap<>();
        negativePrompts.put("No Style", "extra hand , extra legs , ugly , glitch , bad eyes, low quality face, text, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Photographic", "drawing, painting, crayon, sketch, graphite, impressionist, noisy, blurry, soft, deformed, ugly");
        negativePrompts.put("Fantasy", "photographic, realistic, realism, 35mm film, dslr, cropped, frame, text, deformed, glitch, noise, noisy, off-center, deformed, cross-eyed, closed eyes, bad anatomy, ugly, disfigured, sloppy, duplicate, mutated, black and white");
        negativePrompts.put("Realistic", "anime, cartoon, graphic, text, painting, crayon, graphite, abstract, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Anime", "photo, deformed, black and white, realism, disfigured, low contrast");
        negativePrompts.put("Cinematic", "anime, cartoon, graphic, text, painting, crayon, graphite, abstract, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Cartoon", "ugly, deformed, noisy, blurry, low contrast, realism, photorealistic");
        negativePrompts.put("Cyberpunk", "anime, cartoon, graphic, text, painting, crayon, graphite, abstract, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Manga", "ugly, deformed, noisy, blurry, low contrast, realism, photorealistic, Western comic style");
        negativePrompts.put("Robot", "anime, cartoon, text, painting, crayon, graphite, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Disney", "graphic, text, painting, crayon, graphite, abstract, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Digital Art", "photo, photorealistic, realism, ugly");
        negativePrompts.put("Colorful", "graphic, text, painting, crayon, graphite, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("3D Model", "ugly, deformed, noisy, low poly, blurry, painting");
        negativePrompts.put("Neonpunk", "painting, drawing, illustration, glitch, deformed, mutated, cross-eyed, ugly, disfigured");
        negativePrompts.put("Pixel Art", "sloppy, messy, blurry, noisy, highly detailed, ultra textured, photo, realistic");

        promptTemplate = stylePrompts.get(styleType);
        return negativePrompts;
    }



    /**
     * Builds the generation URL in a fixed order: style template, prompt substitution, negative
     * prompt, dimensions, then the base URL. Example: prompt "red car", style "Anime", letter 'Q'
     * and size "16:9" give "anime artwork red%20car . anime style,
     * ...Q&style=Anime&negative_prompt=photo, deformed, ...&width=1024&height=576" after the base
     * URL.
     */
    private void requestGeneration(String submittedTxt) {
        char randomLetter = RandomLetter.nextLetter();

        Map<String, String> stylePrompts = buildStylePrompts();
        Map<String, String> negativePrompts = buildNegativePrompts(stylePrompts);


       // Uri.encode percent-encodes the user text before it is placed into the template, so a
       // space becomes %20.
       promptTemplate= promptTemplate.replace("{prompt}", Uri.encode(submittedTxt));

       negativePrompt = negativePrompts.get(styleType);
        computeDimensions();
        String generateUrlToken = "Zl+QHA1FTa2Owq62GbFnMQ+g2rGMzhwSYdq6lPl2FMbAE4ilR5jSC2bU4lhLJ9L6:ZmVkY2JhOTg3NjU0MzIxMA==";
        // The returned string is the prefix of the request URL, and the filled template follows it
        // directly.
        String generateUrl = StringHelper.transform(generateUrlToken);
        requestUrl = generateUrl + promptTemplate + randomLetter + "&style=" + styleType + "&negative_prompt=" + negativePrompt + "&width=" + width + "&height=" + height;
        // The prompt is encoded above; the spaces of the fixed texts are encoded here.
        submitGenerationRequest(requestUrl.replace(" ", "%20"));

    }


    /**
     * On success, waits for the job by handing its id to scheduleStatusCheck. A response without
     * the keys, or a request error, only shows a toast.
     */
    private void submitGenerationRequest(String urlString) {
        JsonRequester requester = new JsonRequester(AiGenerateActivity.this);
        requester.request(urlString, new JsonRequester.JsonCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        String jobId = null;
                        try {
                            // The response must carry "job" and "status"; a missing key is
                            // reported as a failure.
                            jobId = response.getString("job");
                            String jobStatus = response.getString("status");
                            Log.d("ymgsss",""+response);
                            scheduleStatusCheck(jobId);
                        } catch (JSONException e) {
                            Toast.makeText(activity, "Failed to Generate: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(RequestError error) {
                        Toast.makeText(activity, "Failed to Generate: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }


        });

    }

    /**
     * The Timer fires once after 10000 ms on its own background thread. runOnUiThread moves
     * checkStatus to the main thread, so the status request starts from there.
     */
    public void scheduleStatusCheck(String jobId) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkStatus(jobId);
                    }
                });
            }
        }, 10000);
    }

    private void checkStatus(String jobId) {
        checkJobStatus(jobId);
    }

    /**
     * Polls the job: while the status is "generating" it re-requests at once with no delay, and
     * any other status is treated as finished; one without "imageUrl" is reported as a failure.
     */
    public void checkJobStatus(String jobId) {
        JsonRequester requester = new JsonRequester(AiGenerateActivity.this);
        String statusUrlToken = "Zl+QHA1FTa2Owq62GbFnMfJue4N2zG6DxVl/hANCxhTB5YshJGO4fyc4M2VRw17S:ZmVkY2JhOTg3NjU0MzIxMA==";
        String url = StringHelper.transform(statusUrlToken);
        Log.d("url",""+url);
        requester.request(url + jobId, new JsonRequester.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // This local jobId shadows the parameter, so the next poll uses the id taken
                    // from the response.
                    String jobId = response.getString("job");
                    String jobStatus = response.getString("status");

                    Log.d("status",""+response);

                    if (jobStatus.equals("generating")) {
                        checkJobStatus(jobId);
                    } else {

                        String generatedImageUrl = response.getString("imageUrl");

                        showResult(generatedImageUrl);

                    }
                } catch (JSONException e) {
                    Toast.makeText(activity, "Failed to Generate: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(RequestError error) {
                Toast.makeText(activity, "Failed to Generate: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });



    }

    /**
     * Switches from the loading layout to the result and rewrites the image URL. The rewritten
     * value is used for display, save and share alike.
     */
    public void showResult(String imageUrl) {

        setButtonEnabled(true);
        binding.loadingLayout.setVisibility(View.GONE);
        binding.resultLayout.setVisibility(View.VISIBLE);
        binding.resultImage.setVisibility(View.VISIBLE);
        String targetToken="Fzqn6Ddu857RHPX/71A9Mw==:ZmVkY2JhOTg3NjU0MzIxMA==";
        String replacementToken="Zlvrfxx/Tr6CEPkKTsfT6A==:ZmVkY2JhOTg3NjU0MzIxMA==";
        String target = StringHelper.transform(targetToken);
        String replacement = StringHelper.transform(replacementToken);
        // Every occurrence of target in imageUrl is replaced by replacement. Both strings come
        // from StringHelper.transform of the tokens above.
        String newValue = imageUrl.replace(target,replacement);
        Log.d("url",""+newValue);

        // Glide loads the rewritten URL asynchronously into the result view, tied to this
        // activity.
        com.bumptech.glide.Glide.with(activity).load(newValue).into(binding.resultImage);

        binding.saveButton.setOnClickListener(v -> {

            onSaveClick(newValue,v);

        });

        binding.shareButton.setOnClickListener(v -> {

            onShareClick(newValue,v);
        });

    }




    /**
     * Only the save button is dimmed to 0.2 alpha and disabled. The share button is not touched
     * here.
     */
    private void setButtonEnabled(Boolean enabled) {


        if (enabled) {
            // Set the button's background opacity
            binding.saveButton.setEnabled(true);
            binding.saveButton.setAlpha(1.0f); // 1.0f indicates full opacity
        } else {
            // Set the button's background opacity to lower value to indicate disabled state
            binding.saveButton.setAlpha(0.2f);

            binding.saveButton.setEnabled(false);
        }

    }






    /**
     * The check uses this instance's fixed fileName, so once a download has completed the button
     * reports the file as saved instead of downloading again. Otherwise the download starts only
     * inside the callback passed to showAdThen.
     */
    private void onSaveClick(String url, View view) {
        File file = new File(saveDirectory, fileName);

        if (!file.exists()) {
            adManager.showAdThen(() -> downloadForSave(url));
        } else {
            Toast.makeText(activity, "File already saved", Toast.LENGTH_SHORT).show();
        }
    }
    private void downloadForSave(String url) {

        downloadImage(url, saveDirectory, fileName);

    }


    /**
     * A file from an earlier download is shared directly. Without one, the image is downloaded
     * first, after the ad.
     */
    private void onShareClick(String url, View view) {

        File file = new File(saveDirectory, fileName);

        if (!file.exists()) {
            adManager.showAdThen(() -> downloadForShare(url));
        } else {
            String path = new File(saveDirectory, fileName).getAbsolutePath();

            shareImage(activity,"",path);
        }
    }


    private void downloadForShare(String url) {
        downloadImage(url, saveDirectory, fileName);
    }


    /**
     * Shares the file through a FileProvider content URI for the given authority and grants the
     * receiving app read access. getUriForFile throws when the path lies outside the provider's
     * configured paths. Any exception here is printed, and no chooser is shown.
     */
    public static void shareImage(Activity activity, String shareStatusText, String path) {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            Uri fileUrl = FileProvider.getUriForFile(activity,
                    "com.dorvotor.lyricalvideo.provider", new File(path));

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareStatusText);
            activity.startActivity(Intent.createChooser(shareIntent, "Share !"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The percent is currentBytes*100/totalBytes in long arithmetic; for example, 350000 of 700000
     * bytes gives 50. The value 100 is not drawn, because onDownloadComplete dismisses the dialog
     * instead.
     */
    private void onDownloadProgress(Progress progress) {
        int percent = (int) ((progress.currentBytes * 100L) / progress.totalBytes);
        if (percent != 100) {

            progressBar.setProgress(percent);

            progressText.setText(percent + "%");
        }
    }

    /**
     * Runs from the dialog's close icon, which is the only user control that closes the
     * non-cancelable dialog. It cancels the download whose id is held in
     * TemplatePreviewActivity.downloadId.
     */
    private void onCloseClick(View view) {
        try {
            if (!isFinishing()) progressDialog.dismiss();
            PRDownloader.cancel(TemplatePreviewActivity.downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 1:1 gives 1024x1024, 9:16 gives 576x1024, 16:9 gives 1024x576, 3:4 gives 700x1024, 4:5 gives
     * 820x1024, and anything else gives 1024x1024. The early returns skip the shared height below.
     */
    private void computeDimensions() {
        // aspectRatio comes from the "size" extra and must be set here, because a null value
        // throws on equals.
        if (!aspectRatio.equals("1:1")) {
            if (aspectRatio.equals("9:16")) {
                width = 576;
            } else if (aspectRatio.equals("16:9")) {
                width = 1024;
                height = 576;
                return;
            } else if (aspectRatio.equals("3:4")) {
                width = 700;
            } else if (aspectRatio.equals("4:5")) {
                width = 820;
                height = 1024;
                return;
            } else {
                width = 1024;
            }
        } else {
            width = 1024;
        }
        height = 1024;
    }

    /**
     * Shows the progress dialog unless the activity is finishing, then starts a high-priority
     * download. Its id goes into the static TemplatePreviewActivity.downloadId, which onCloseClick
     * and the error path use to cancel it.
     */
    public void downloadImage(String url, String saveDirectory, final String fileName) {


        if (!isFinishing()) {
            progressDialog.show();
        }

        TemplatePreviewActivity.downloadId = PRDownloader.download(url, saveDirectory, fileName)
                .setPriority(Priority.HIGH)
                .build().setOnProgressListener(this::onDownloadProgress).start(new OnDownloadListener() {
                    @Override
                    public void onError(Error error) {

                        Toast.makeText(activity, "Unable to Download template. Please try again later.", Toast.LENGTH_SHORT).show();
                        PRDownloader.cancel(TemplatePreviewActivity.downloadId);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDownloadComplete() {
                        progressDialog.dismiss();

                        // Asks the media scanner to index the new file so that gallery apps list
                        // it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveDirectory, fileName))));

                        Toast.makeText(activity, "File Saved !!", Toast.LENGTH_SHORT).show();

                    }
                });

    }



    /**
     * Builds the download dialog once. Back and outside touches cannot close it, so only the close
     * icon and the download callbacks dismiss it.
     */
    public void setupDialog() {
        progressDialog = new Dialog(this, R.style.MyAlertDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_download);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressBar = progressDialog.findViewById(R.id.progress_download_video);
        progressText = progressDialog.findViewById(R.id.progressExported);
        ImageView ivClose = progressDialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(this::onCloseClick);
    }

    /**
     * The home (up) button finishes the activity, and every item is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
