/*
 * Drives the template-to-video flow under Robolectric, from preview to export, through real
 * activities and their clicks. MediaProvider serves an image table built from PNGs that image()
 * writes into the app's files folder. BackendServer supplies the template list and zips and
 * records reports. Each test opens a screen, catches the intents it starts through shadowOf and
 * feeds results back with receiveResult, stepping the main looper with waitFor until background
 * work lands. Screens share state through static fields of SelectImageActivity,
 * VideoEditorActivity and AppUtils, so setUp and the helpers set those fields before a screen
 * opens.
 */
package com.dorvotor.lyricalvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.sun.net.httpserver.HttpServer;
import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.model.SelectImageModel;
import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.dorvotor.lyricalvideo.network.APIClient;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import app.common.AppUtils;
import backend.BackendServer;
import config.AdConfig;

/**
 * Template to video: preview, premium unlock, slot filling with crops, the editor's image
 * replacement and export, through the real screens, the backend stand-in and Debian's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateToVideoTest {

    /** The device's image table as MediaStore answers it: rows newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Each entry is {file path, folder name}. The list is static, so every provider instance
         * sees it and setUp must clear it between tests. Rows come back in the order they were
         * added.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Without READ_MEDIA_IMAGES the query throws instead of returning an empty cursor.
            // galleriesAreScannedOnlyOnceMediaPermissionIsGranted depends on this to catch any
            // screen that scans before permission is granted.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("READ_MEDIA_IMAGES");
            }
            // The cursor has exactly the requested columns. selection, args and sortOrder are
            // ignored, so row order is always insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            long time = 1_700_000_000_000L;
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Any column other than the path and the folder gets the running number. With
                    // three rows the values are time, time - 1000 and time - 2000, so a descending
                    // sort on them keeps the first image added first.
                    values[i] = projection[i].equals("_data") ? row[0] : projection[i].equals("bucket_display_name") ? row[1] : time;
                }
                cursor.addRow(values);
                time -= 1000;
            }
            return cursor;
        }

        /**
         * The provider is read-only: the write methods change nothing, and tests change the table
         * only through rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context context;

    /**
     * Runs before every test and resets the shared state that earlier tests may have changed.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BackendServer.start();
        // reset clears whatever an earlier test left on the server, such as the reports that
        // previewCountsTheViewAndSendsAReport counts.
        BackendServer.reset();
        // The app starts with all three media permissions. The gallery permission test denies them
        // again itself.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Every media source reports a 2000 ms duration and no preparation delay, so players
        // prepare at once without real media files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // This static field outlives a test, so it is set back to the first folder.
        SelectImageActivity.selectedFolderIndex = 0;
        // FileProvider keeps its roots per process; each test has other storage folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Writes a blank 90x160 PNG, which has a 9:16 ratio, and adds its row to the table. The
     * folders are created first so the write has somewhere to go. Calling order decides the row
     * order.
     */
    private String image(String folder, String name) throws Exception {
        File file = new File(context.getFilesDir(), "DCIM/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB), "png", file);
        MediaProvider.rows.add(new String[]{file.getPath(), folder});
        return file.getPath();
    }

    /**
     * Fetches the first page of templates synchronously and returns the one whose code matches. If
     * none matches, it fails with the code as the message.
     */
    private static TemplateModel template(String code) throws Exception {
        for (TemplateModel t : APIClient.getInterface().getAllTemplates(1, -1, null).execute().body().getMsg()) {
            if (t.getCode().equals(code)) return t;
        }
        throw new AssertionError(code);
    }

    /** Runs the main looper (advancing its clock by stepMs) until done, for at most 40 s. */
    private static void waitFor(BooleanSupplier done, long stepMs) throws Exception {
        // 1600 rounds of 25 ms sleep come to about 40 s. The sleep gives background threads time
        // to run, and the looper step then runs what they posted.
        for (int i = 0; i < 1600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // A positive step moves the main looper clock forward, for example 100 ms per round,
            // so postDelayed work fires. A step of 0 runs only tasks that are already due.
            if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            else ShadowLooper.idleMainLooper();
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Measures and lays out the list at 1080x1920 by hand, because a RecyclerView creates view
     * holders only during layout. Only positions laid out in that area have a holder to click.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs uCrop's screen (declared in the manifest) that the activity asked for, presses its crop
     * action and hands its result back; the cropped picture has the ratio asked for. Returns the
     * output path.
     */
    private static String crop(Activity activity, float ratioX, float ratioY) throws Exception {
        // Takes the request off the activity's queue, so a later call sees the next start.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        // Resolving the intent shows that the manifest declares uCrop's screen for it.
        assertEquals(UCropActivity.class.getName(), activity.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        UCropView picture = screen.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // uCrop loads the picture in the background. The crop action is pressed only once the
        // bitmap is present.
        waitFor(() -> picture.getCropImageView().getViewBitmap() != null, 0);
        ((Toolbar) screen.findViewById(com.yalantis.ucrop.R.id.toolbar)).getMenu().performIdentifierAction(com.yalantis.ucrop.R.id.menu_crop, 0);
        // The crop is saved off the main thread, and the screen finishes when the result is set.
        waitFor(screen::isFinishing, 0);
        // When the result is not OK, the assertion message shows uCrop's error from the result
        // intent.
        assertEquals(String.valueOf(UCrop.getError(shadowOf(screen).getResultIntent())), Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        BufferedImage cropped = ImageIO.read(new File(UCrop.getOutput(result).getPath()));
        // For a 9:16 request, a cropped width of 90 expects 90 * 16 / 9 = 160 in height. The
        // tolerance of 1 pixel allows for rounding.
        assertEquals(cropped.getWidth() * ratioY / ratioX, cropped.getHeight(), 1);
        // Delivers uCrop's result to the activity that asked for it, as onActivityResult would
        // receive it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        return UCrop.getOutput(result).getPath();
    }

    private static String ffprobe(File video) throws Exception {
        // Prints codec_type for every stream and the container duration as key=value lines without
        // section wrappers. stderr is merged in, so probe errors show up in the assertion
        // messages. ffprobe must be on the PATH.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=nw=1", video.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    /** The template unzipped into "ae" as the preview screen leaves it; returns its template.json. */
    private String unzipped(String code) throws Exception {
        // Downloads the template zip from its link and writes every file entry under the "ae"
        // folder, keeping the entry's path. editor() then expects the files under ae/<code>.
        File ae = new File(AppUtils.getInternalDir(context, "ae"));
        String templateJson = null;
        try (InputStream in = new java.net.URL(template(code).getZip_link()).openStream();
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File file = new File(ae, e.getName());
                // Directory entries are skipped. Each file's parent folders are created just
                // before it is written.
                if (e.isDirectory()) continue;
                file.getParentFile().mkdirs();
                byte[] bytes = zip.readAllBytes();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                // Only an entry inside a folder whose name ends in /template.json is kept. If
                // several match, the last one wins, and the result is null when none does.
                if (e.getName().endsWith("/template.json")) templateJson = new String(bytes, StandardCharsets.UTF_8);
            }
        }
        return templateJson;
    }

    /** The editor as the slot screen opens it for an unzipped template, slots left at the template's images. */
    private ActivityController<VideoEditorActivity> editor(String code) throws Exception {
        unzipped(code);
        String dir = AppUtils.getInternalDir(context, "ae") + "/" + code;
        // Two slots, set to the template's own img_0 and img_1, with two empty SelectImageModel
        // entries to match. The editor then opens as if the picker had passed it these paths.
        SelectImageActivity.imagePaths = new ArrayList<>(Arrays.asList(dir + "/res/images/img_0.png", dir + "/res/images/img_1.png"));
        SelectImageActivity.selectedImages = new ArrayList<>();
        for (int i = 0; i < 2; i++) SelectImageActivity.selectedImages.add(new SelectImageModel());
        // The extras give the "ae" root, the template code and a title, matching what the editor
        // reads on opening.
        ActivityController<VideoEditorActivity> editor = Robolectric.buildActivity(VideoEditorActivity.class, new Intent()
                .putExtra("filepath", AppUtils.getInternalDir(context, "ae")).putExtra("code", code)
                .putExtra("videoTitle", "Love Story")).setup();
        LottieAnimationView lottie = editor.get().findViewById(R.id.lottieAnimationView);
        // The Lottie composition loads asynchronously. Callers get the editor only once it is
        // ready.
        waitFor(() -> lottie.getComposition() != null, 0);
        return editor;
    }

    @Test
    public void templateIsDownloadedFilledAndExportedToTheSavedVideoScreen() throws Exception {
        image("Camera", "a.png");
        image("Camera", "b.png");
        AppUtils.currentTemplate = template("love_story");
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class).setup().get();

        // One click both starts the picker for a result and starts the template download. The
        // picker intent is taken here before the download finishes.
        preview.findViewById(R.id.createVideo).performClick();
        ShadowActivity.IntentForResult select = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(SelectImageActivity.class.getName(), select.intent.getComponent().getClassName());
        waitFor(() -> TemplatePreviewActivity.isDownloaded(preview), 0);
        File project = new File(AppUtils.getInternalDir(context, "ae"), "love_story");
        // After the download, the unzipped project has res/data.json and the zip itself is gone.
        assertTrue(new File(project, "res/data.json").exists());
        assertFalse(new File(project.getParentFile(), "love_story.zip").exists());

        // Both slots are filled while the download runs; Done then hands back to the preview.
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, select.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_gallery_images);
        waitFor(() -> grid.getAdapter() != null, 0);
        List<String> crops = new ArrayList<>();
        for (int slot = 0; slot < 2; slot++) {
            // Grid positions 0 and 1 are tapped in turn, one for each slot. Each tap starts uCrop,
            // and crop() returns the path it saved.
            item(grid, slot).performClick();
            crops.add(crop(picker, 9, 16));
        }
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txDone).getVisibility());
        picker.findViewById(R.id.txDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // getNextStartedActivity removes an intent each time it is called. Draining the queue here
        // leaves the editor's start as the only next intent.
        while (shadowOf(preview).getNextStartedActivity() != null) {
            // the crops started so far
        }
        // The picker's result carries no data, because the preview reads the picks from
        // SelectImageActivity's static fields.
        shadowOf(preview).receiveResult(select.intent, Activity.RESULT_OK, null);
        // Steps the clock 100 ms per round, so the editor's start fires even if the preview posts
        // it with a delay.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null, 100);
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), open.getComponent().getClassName());

        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, open).setup().get();
        // The editor's static image list is exactly the uCrop outputs, in slot order.
        assertEquals(crops, VideoEditorActivity.imagePaths);
        LottieAnimationView lottie = editor.findViewById(R.id.lottieAnimationView);
        waitFor(() -> lottie.getComposition() != null, 0);
        editor.findViewById(R.id.btn_save).performClick();
        // The save dialog's watermark option starts the export.
        ShadowDialog.getLatestDialog().findViewById(R.id.withWatermark).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 0);

        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        File video = new File(saved.getStringExtra("finalVideo"));
        // Only the compressed copy stays in the output folder.
        assertEquals(Arrays.asList(video.getName()), Arrays.asList(video.getParentFile().list()));
        String probe = ffprobe(video);
        assertTrue(probe, probe.contains("codec_type=video") && probe.contains("codec_type=audio"));
        // Pulls the number after duration=, so "duration=10.000000" gives 10.0.
        double seconds = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        // The video length must be within 0.2 s of the animation's length, which Lottie gives in
        // milliseconds.
        assertEquals(lottie.getDuration() / 1000.0, seconds, 0.2);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void failedMergeClosesTheExportDialog() throws Exception {
        VideoEditorActivity editor = editor("love_story").get();
        // Without overlay.mp4 in the project, the export cannot merge. The test expects a failure
        // toast and the dialog closed, not a hang.
        new File(AppUtils.getInternalDir(context, "ae"), "love_story/overlay.mp4").delete();
        editor.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.withWatermark).performClick();
        // After the watermark choice, the latest dialog is the export progress dialog.
        Dialog export = ShadowDialog.getLatestDialog();
        assertTrue(export.isShowing());
        waitFor(() -> !export.isShowing(), 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        // No SaveVideoActivity is started after a failure.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void premiumTemplateIsUnlockedOnlyByARewardedAd() throws Exception {
        AppUtils.currentTemplate = template("love_forever");
        // The project folder is created before the screen opens.
        new File(AppUtils.getInternalDir(context, "ae"), "love_forever").mkdirs();
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class).setup().get();
        View create = preview.findViewById(R.id.createVideo);

        create.performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        // Until the template is unlocked, tapping shows only the premium dialog and starts
        // nothing.
        assertNull(shadowOf(preview).getNextStartedActivity());
        // With rewarded ads off no reward can be earned, so the template stays locked.
        premium.findViewById(R.id.cv_yes).performClick();
        // Runs the main looper tasks that are due, so the toast posted by the ad attempt is shown
        // before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Ad Not loaded", ShadowToast.getTextOfLatestToast());
        assertFalse(premium.isShowing());
        assertNull(shadowOf(preview).getNextStartedActivity());

        // These flags are written before the second tap, so the screen reads ads as enabled on
        // that tap.
        AdConfig config = new AdConfig(context);
        config.putBoolean("ADS_ENABLE", true);
        config.putBoolean("REWARD_AD_ENABLED", true);
        create.performClick();
        // Clicks the dialog caught on the first tap, which works only if the screen shows the same
        // dialog object again.
        premium.findViewById(R.id.cv_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Premium Unlocked!", ShadowToast.getTextOfLatestToast());
        Intent select = shadowOf(preview).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), select.getComponent().getClassName());
        // The picker gets the template's code as an extra.
        assertEquals("love_forever", select.getStringExtra("code"));
        // Unlocked for this screen: the next tap goes straight on.
        preview.findViewById(R.id.ic_edit).performClick();
        assertEquals(SelectImageActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewCountsTheViewAndSendsAReport() throws Exception {
        TemplateModel template = template("love_story");
        AppUtils.currentTemplate = template;
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class).setup().get();
        TextView views = preview.findViewById(R.id.tv_views);
        // Opening the preview counts one view. The label is expected to show the server's count
        // plus one once the call returns.
        waitFor(() -> views.getText().toString().equals(String.valueOf(template.getViews() + 1)), 0);

        preview.findViewById(R.id.ivReport).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Sending with no reason chosen shows a toast and leaves the dialog open.
        report.findViewById(R.id.btnSendReport).performClick();
        assertEquals("Please Select Report Reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ((android.widget.RadioButton) report.findViewById(R.id.rbCopyRight)).setChecked(true);
        ((TextView) report.findViewById(R.id.edtMessageReport)).setText("copied");
        ((TextView) report.findViewById(R.id.edtMessageReport1)).setText("me@example.com");
        // With a reason chosen, the dialog closes at once while the report is sent in the
        // background.
        report.findViewById(R.id.btnSendReport).performClick();
        assertFalse(report.isShowing());
        waitFor(() -> "Reported Successfully".equals(ShadowToast.getTextOfLatestToast()), 0);
        assertEquals(1, BackendServer.reports().size());
        assertEquals(template.getId(), BackendServer.reports().get(0).get("video_id"));
        assertEquals("Copyright", BackendServer.reports().get(0).get("reason"));
        assertEquals("me@example.com", BackendServer.reports().get(0).get("email"));
    }

    @Test
    public void previewSharesItsLinkAndItsVideoToWhatsApp() throws Exception {
        AppUtils.currentTemplate = template("love_story");
        ActivityController<TemplatePreviewActivity> controller = Robolectric.buildActivity(TemplatePreviewActivity.class).setup();
        TemplatePreviewActivity preview = controller.get();

        preview.findViewById(R.id.share).performClick();
        // The share button starts a chooser. The actual send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared link carries the app's package as id and the template as JSON in
        // templateData.
        assertEquals("com.dorvotor.lyricalvideo", link.getQueryParameter("id"));
        assertTrue(link.getQueryParameter("templateData").contains("\"code\":\"love_story\""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        preview.findViewById(R.id.shareWp).performClick();
        // The WhatsApp share is started asynchronously, so the test waits for it.
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null, 0);
        Intent whatsApp = shadowOf(preview).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("video/*", whatsApp.getType());

        // Back from WhatsApp, the preview plays on a new player and the old one is released.
        Object first = TemplatePreviewActivity.getPlayer(preview);
        // Leaving and coming back runs onRestart and onResume. The preview must build a new player
        // then, not reuse the first one.
        controller.pause().stop().restart().resume();
        assertTrue(TemplatePreviewActivity.getPlayer(preview) != first);
        // playerReleased is read by reflection on the first player.
        assertTrue(ReflectionHelpers.getField(first, "playerReleased"));
    }

    @Test
    public void aTruncatedTemplateIsNotOpenedAndIsDownloadedAgainOnTheNextTry() throws Exception {
        AppUtils.currentTemplate = template("love_story");
        // The full zip is fetched once from the server's own link, so the local server can serve
        // any prefix of it.
        byte[] zip = new URL(AppUtils.currentTemplate.getZip_link()).openStream().readAllBytes();
        // An array is used so the handler lambda can see the size change. The first pass serves
        // half the bytes.
        int[] served = {zip.length / 2};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Content-Length matches the bytes sent, so the client gets a clean response holding a
            // cut-off zip, not a broken connection.
            ex.sendResponseHeaders(200, served[0]);
            ex.getResponseBody().write(zip, 0, served[0]);
            ex.close();
        });
        server.start();
        // Points the template's download at the local server.
        AppUtils.currentTemplate.setZip_link("http://127.0.0.1:" + server.getAddress().getPort() + "/love_story.zip");
        try {
            TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class).setup().get();
            preview.findViewById(R.id.createVideo).performClick();
            ShadowActivity.IntentForResult select = shadowOf(preview).getNextStartedActivityForResult();
            // startActivityForResult also records the start in the plain started queue. This
            // removes that second copy.
            shadowOf(preview).getNextStartedActivity();
            Dialog download = ShadowDialog.getLatestDialog();
            waitFor(() -> !download.isShowing(), 0);
            // A failed unzip leaves the template marked as not downloaded.
            assertFalse(TemplatePreviewActivity.isDownloaded(preview));
            // The slots are filled meanwhile; no template, so no editor.
            shadowOf(preview).receiveResult(select.intent, Activity.RESULT_OK, null);
            // A second of clock is long enough for a delayed editor start to have fired, had the
            // preview posted one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(preview).getNextStartedActivity());

            // The whole file this time: the editor waits for this second pick's Done.
            served[0] = zip.length;
            preview.findViewById(R.id.createVideo).performClick();
            select = shadowOf(preview).getNextStartedActivityForResult();
            // Removes the duplicate entry of the new picker start and checks its target.
            assertEquals(SelectImageActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
            waitFor(() -> TemplatePreviewActivity.isDownloaded(preview), 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A finished download alone opens nothing. The editor waits for the second pick's
            // result.
            assertNull(shadowOf(preview).getNextStartedActivity());
            shadowOf(preview).receiveResult(select.intent, Activity.RESULT_OK, null);
            waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null, 100);
            assertEquals(VideoEditorActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The local server is stopped even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void editorReleasesItsMusicPlayerWhenMusicChangesAndWhenItCloses() throws Exception {
        ActivityController<VideoEditorActivity> controller = editor("love_story");
        VideoEditorActivity editor = controller.get();
        // The player the editor made on opening, for the template's own music.
        MediaPlayer template = editor.mediaPlayer;

        editor.findViewById(R.id.btn_music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The music picker's result carries no data. The editor reads the chosen file from this
        // static field, so it must be set before the result arrives.
        VideoEditorActivity.audioPath = AppUtils.getInternalDir(context, "ae") + "/love_story/audio.mp3";
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, null);
        // END is the shadow player's state after release(), so changing the music releases the old
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(template).getState());
        MediaPlayer picked = editor.mediaPlayer;

        editor.onBackPressed();
        // Confirming the exit dialog finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
        // Destroying the finished editor must release the player made for the picked music.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(picked).getState());
    }

    @Test
    public void galleriesAreScannedOnlyOnceMediaPermissionIsGranted() throws Exception {
        image("Camera", "a.png");
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        // Every media permission is denied before either screen opens.
        shadowOf((Application) context).denyPermissions(media);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Screens scan the gallery on background threads. An exception there, such as the
        // provider's SecurityException, lands in this handler, so the test can assert that none
        // happened.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            List<Activity> screens = Arrays.asList(
                    Robolectric.buildActivity(SelectImageOneByOne.class).setup().get(),
                    Robolectric.buildActivity(SelectImageActivity.class, new Intent()
                            .putExtra("template", "{\"elements\":[{\"key\":\"a\",\"editable\":1,\"image\":\"a.png\",\"size\":[90,160]}]}")
                            .putExtra("filepath", "/t").putExtra("code", "x")).setup().get());
            // Gives any background scan time to start before the looper is stepped.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(new ArrayList<>(), crashes);

            // The one-by-one screen asked on opening; the slot screen asks from its button.
            screens.get(1).findViewById(R.id.grantPermission).performClick();
            shadowOf((Application) context).grantPermissions(media);
            for (Activity screen : screens) {
                // Permission 0 is PERMISSION_GRANTED for all three. The request code is taken from
                // each screen's last permission request, so it matches what the screen asked with.
                screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, media, new int[]{0, 0, 0});
                RecyclerView grid = screen.findViewById(R.id.rv_gallery_images);
                // After the grant, each grid shows the single image written at the start of the
                // test.
                waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1, 100);
            }
        } finally {
            // The previous handler is restored even when the test fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void oneImageIsReplacedInTheEditor() throws Exception {
        String picked = image("Camera", "new.png");
        VideoEditorActivity editor = editor("love_story").get();
        List<String> before = new ArrayList<>(VideoEditorActivity.imagePaths);

        // Tapping the second slot in the editor opens the one-by-one picker for a result.
        item(editor.findViewById(R.id.image_rv), 1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectImageOneByOne.class.getName(), pick.intent.getComponent().getClassName());
        SelectImageOneByOne picker = Robolectric.buildActivity(SelectImageOneByOne.class, pick.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_gallery_images);
        waitFor(() -> grid.getAdapter() != null, 100);
        item(grid, 0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("file://" + picked, shadowOf(picker).getResultIntent().getData().toString());

        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The editor sends the picked image to uCrop, and its crop becomes the new path for that
        // slot.
        String cropped = crop(editor, 9, 16);
        // Only slot 1 changes. Slot 0 keeps the template's image.
        assertEquals(Arrays.asList(before.get(0), cropped), VideoEditorActivity.imagePaths);
    }

    @Test
    public void slotCountAndCropRatioComeFromTemplateJsonPerSlot() throws Exception {
        image("Camera", "a.png");
        // The sizes ask for 9:16, 1:1 and about 4:3. The third width is a string, so it must be
        // parsed as a number: 1200.7 / 900 is about 1.334.
        String json = "{\"elements\":[{\"key\":\"a\",\"editable\":1,\"image\":\"a.png\",\"size\":[720,1280]},"
                + "{\"key\":\"b\",\"editable\":1,\"image\":\"b.png\",\"size\":[1080,1080]},"
                + "{\"key\":\"c\",\"editable\":1,\"image\":\"c.png\",\"size\":[\"1200.7\",900]}]}";
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, new Intent()
                .putExtra("template", json).putExtra("filepath", "/t").putExtra("code", "x")).setup().get();
        RecyclerView slots = picker.findViewById(R.id.replaceImagerv);
        RecyclerView grid = picker.findViewById(R.id.rv_gallery_images);
        waitFor(() -> grid.getAdapter() != null, 0);
        assertEquals(3, slots.getAdapter().getItemCount());

        // Choosing slot 2 first shows that a tapped slot, not slot order, decides which ratio the
        // next crop uses.
        item(slots, 2).performClick();
        item(grid, 0).performClick();
        // On a 90x160 image, a 4:3 crop gives width 90 and a height near 67.5. crop() accepts this
        // within one pixel.
        crop(picker, 4, 3);
        item(slots, 1).performClick();
        item(grid, 0).performClick();
        crop(picker, 1, 1);
        // Each crop moves on to the next slot.
        assertEquals(2, SelectImageActivity.currentIndex);
        // Slot 0 is still empty, so Done stays hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.txDone).getVisibility());
    }

    @Test
    public void imagesAreGroupedByFolderAndTheDrawerSwitchesTheGrid() throws Exception {
        String a = image("Camera", "a.png");
        String b = image("Screenshots", "b.png");
        // Three images in two folders, with Camera's two not next to each other in the table.
        String c = image("Camera", "c.png");
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, new Intent()
                .putExtra("template", "{\"elements\":[{\"key\":\"a\",\"editable\":1,\"image\":\"a.png\",\"size\":[90,160]}]}")
                .putExtra("filepath", "/t").putExtra("code", "x")).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_gallery_images);
        waitFor(() -> grid.getAdapter() != null, 0);
        // "All" comes first, then each folder in the order its first image appears.
        assertEquals(Arrays.asList("All", "Camera", "Screenshots"), folderNames());
        // "All" and each folder keep the table's order. Camera holds only a and c.
        assertEquals(Arrays.asList(a, b, c), SelectImageActivity.folderList.get(0).getAlImagepath());
        assertEquals(Arrays.asList(a, c), SelectImageActivity.folderList.get(1).getAlImagepath());
        assertEquals(3, grid.getAdapter().getItemCount());

        // Position 2 of the album drawer is Screenshots. Tapping it swaps the grid to that folder
        // and relabels it.
        item(picker.findViewById(R.id.rv_gallery_album), 2).performClick();
        // The label is the folder name followed by its image count in parentheses.
        assertEquals("Screenshots (1)", ((TextView) picker.findViewById(R.id.selectedFoldername)).getText().toString());
        assertEquals(1, grid.getAdapter().getItemCount());
        item(grid, 0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker).peekNextStartedActivityForResult();
        assertEquals("file://" + b, request.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI).toString());
    }

    /**
     * Reads the folder names from SelectImageActivity's static folder list, in list order.
     */
    private static List<String> folderNames() {
        List<String> names = new ArrayList<>();
        SelectImageActivity.folderList.forEach(f -> names.add(f.getStr_folder()));
        return names;
    }
}
