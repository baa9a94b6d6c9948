/*
 * Robolectric tests for SelectMusicActivity and its MusicFragment tabs, run against BackendServer
 * and the platform media shadows. Before each test every MediaPlayer source gets a 3000 ms
 * duration, and tests register the same duration with ShadowMediaMetadataRetriever for each file
 * the app downloads or picks. The flow under test runs from the online tab's song and category
 * lists, through a download into the app's internal audio directory and the trim dialog, to an
 * ffmpeg cut. The cut's result is read back from VideoEditorActivity's static fields. The ffprobe
 * binary on the machine running the tests measures the trimmed file, so that test needs ffprobe on
 * the PATH.
 */
package com.dorvotor.lyricalvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.lyricalvideo.R;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.common.AppUtils;
import app.evnevia.MusicFragment;
import backend.BackendServer;

/** The music picker: server list, category, download, trim with ffmpeg, result to the editor. */
@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        // The platform's media readers: every track of the stand-in lasts 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Polls up to 400 times, each a 25 ms real sleep plus running the main-looper tasks already
     * due, for about 10 s in all. It fails with "timed out" if the condition is still false.
     * idleMainLooper() here does not advance the looper clock, so delayed posts do not fire early.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Both tabs are MusicFragment instances; the one whose arguments hold is_from_online true is
     * the server list. requireArguments throws if any fragment in the manager has no arguments.
     */
    private static MusicFragment onlineTab(SelectMusicActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.requireArguments().getBoolean("is_from_online")) {
                return (MusicFragment) f;
            }
        }
        throw new AssertionError("no online tab");
    }

    /**
     * A list without an adapter counts as 0, so waitFor can poll before the first load sets one.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Measuring and laying out binds the rows that fit in 1080 by 1920; a position outside that
     * area has no holder and the access throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void serverTrackIsPickedByCategoryDownloadedTrimmedAndHandedToTheEditor() throws Exception {
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View tab = onlineTab(activity).requireView();
        RecyclerView songs = tab.findViewById(R.id.rv_songList);
        RecyclerView categories = tab.findViewById(R.id.rv_category);
        // The first load gives 4 songs and 3 categories.
        waitFor(() -> count(songs) == 4 && count(categories) == 3);
        assertEquals("Soft Piano", title(songs, 0));

        // Each keystroke filters the titles, ignoring case; an empty query shows all again.
        EditText search = tab.findViewById(R.id.et_search);
        // setText runs the text watcher synchronously, so counts are checked without waiting:
        // "PIANO" matches only "Soft Piano" despite the case.
        search.setText("PIANO");
        assertEquals(1, count(songs));
        search.setText("");
        assertEquals(4, count(songs));

        // "Party" (server id 42) holds two tracks.
        row(categories, 2).performClick();
        // The category load replaces the list asynchronously, so its two tracks are awaited.
        waitFor(() -> count(songs) == 2);
        assertEquals("Dance Beat", title(songs, 0));
        assertEquals("Party Night", title(songs, 1));

        // The download target is the internal "audio" directory plus the title and ".mp3". Its
        // duration is registered for that exact path before the click, so the trim dialog gets
        // 3000 ms for it.
        String track = AppUtils.getInternalDir(activity, "audio") + "/Dance Beat.mp3";
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        row(songs, 0).findViewById(R.id.btn_use).performClick();
        // The latest dialog counts as open only once it is the trim dialog, recognised by its
        // rangeSeekBar, not any other dialog shown first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rangeSeekBar) != null);
        // Over 1000 bytes shows that the server's audio was written, not an empty file.
        assertTrue(new File(track).length() > 1000);

        Dialog cut = ShadowDialog.getLatestDialog();
        assertEquals("Dance Beat", ((TextView) cut.findViewById(R.id.music_title)).getText().toString());
        // The user drags the left thumb to 1.1 s: the cut starts at 00:00:01 and, whole seconds
        // only, lasts 00:00:01.
        RangeSeekBar seekBar = cut.findViewById(R.id.rangeSeekBar);
        // A fixed 1000 px width gives the thumb positions a known pixel scale for the touch events
        // below.
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        seekBar.layout(0, 0, 1000, 48);
        // The bar is padded 12 dp on each side, so a touch at pad grabs the left thumb at 0 s. The
        // move goes to pad plus the inner width times 1100/3000; at density 1 that is 12 + 976 ×
        // 0.367 ≈ 370 px, which is 1.1 s of the 3 s track.
        float pad = 12 * activity.getResources().getDisplayMetrics().density;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pad, 24, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, pad + (1000 - 2 * pad) * 1100 / 3000, 24, 0));
        cut.findViewById(R.id.dl_select).performClick();
        // The activity finishes once the cut file is ready, so isFinishing marks the end of the
        // ffmpeg run.
        waitFor(activity::isFinishing);

        // The result code plus the static musicTitle and audioPath fields carry the choice to the
        // editor.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Dance Beat", VideoEditorActivity.musicTitle);
        File trimmed = new File(VideoEditorActivity.audioPath);
        // The cut file is written to the .tempSound folder inside the cache directory.
        assertEquals(new File(activity.getCacheDir(), ".tempSound"), trimmed.getParentFile());
        // ffprobe measures 1.0 s within 0.1, matching a cut of whole seconds.
        assertEquals(1.0, durationSeconds(trimmed), 0.1);
    }

    /** Lays the list out 10 px high and scrolls it from its top to its end. */
    private static void scrollToEnd(RecyclerView list) {
        // A 10 px high view shows only part of a row, so the rows overflow and the scroll can
        // reach the last one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10);
        // Scrolling up first makes the downward scroll a real movement even if the list already
        // sat at its end; a scrollBy that moves nothing reports no scroll.
        list.scrollBy(0, -1000);
        list.scrollBy(0, 1000);
    }

    @Test
    public void eachTrackPlaysOnItsOwnPlayerAndNothingPlaysOnAfterTheScreen() throws Exception {
        ActivityController<SelectMusicActivity> controller = Robolectric.buildActivity(SelectMusicActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MusicFragment fragment = onlineTab(controller.get());
        RecyclerView songs = fragment.requireView().findViewById(R.id.rv_songList);
        // Waiting for row 2's title ensures its holder is bound before it is clicked.
        waitFor(() -> count(songs) == 4 && title(songs, 2).equals("Evening Strings"));
        String dir = AppUtils.getInternalDir(controller.get(), "audio") + "/";
        for (String title : new String[]{"Soft Piano", "Dance Beat", "Evening Strings"}) {
            ShadowMediaMetadataRetriever.addMetadata(dir + title + ".mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
        // A track the platform cannot play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(dir + "Evening Strings.mp3"), new IOException("unsupported"));

        row(songs, 0).findViewById(R.id.btn_use).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.rangeSeekBar) != null);
        Dialog cut = ShadowDialog.getLatestDialog();
        // The fragment's private mediaPlayer field is read to keep hold of the player used for the
        // first preview.
        MediaPlayer first = ReflectionHelpers.getField(fragment, "mediaPlayer");
        // Paused and played again from the dialog, then the dialog is closed.
        cut.findViewById(R.id.dl_playpause).performClick();
        cut.findViewById(R.id.dl_playpause).performClick();
        cut.findViewById(R.id.cancel).performClick();

        row(songs, 2).findViewById(R.id.btn_use).performClick();
        waitFor(() -> "Unable to play this music".equals(ShadowToast.getTextOfLatestToast()));
        // Even though this track cannot play, choosing it has closed the earlier dialog and
        // released the earlier player, whose state is END.
        assertFalse(cut.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // The screen closes while the next track's preview runs.
        row(songs, 1).findViewById(R.id.btn_use).performClick();
        waitFor(cut::isShowing);
        // As on a device, a released player throws.
        MediaPlayer last = ReflectionHelpers.getField(fragment, "mediaPlayer");
        // EMULATE makes calls on the player in an invalid state throw, as on a device. Any use of
        // the released player during or after destroy therefore fails the test.
        shadowOf(last).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        controller.pause().stop().destroy();
        // Running one second of looper time lets any delayed callbacks fire after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aFailedCropClosesItsProgressDialog() throws Exception {
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A picked file that ffmpeg cannot read as audio.
        File picked = new File(activity.getCacheDir(), "voice.mp3");
        // Text in place of audio makes the ffmpeg cut fail, while the registered duration still
        // lets the trim dialog open.
        Files.writeString(picked.toPath(), "not audio");
        ShadowMediaMetadataRetriever.addMetadata(picked.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        activity.findViewById(R.id.btnPick).performClick();
        // The pick button starts an activity for a result; receiveResult delivers the file's Uri
        // as if the user had chosen it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_select).performClick();
        // After dl_select the latest dialog is the crop's progress dialog; it must close on
        // failure while the activity stays open.
        Dialog cropping = ShadowDialog.getLatestDialog();
        assertTrue(cropping.isShowing());
        waitFor(() -> !cropping.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to crop the music"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedMusicLoadsLeaveSearchCategoriesAndPagingWorking() throws Exception {
        // The first song request fails; categories still load and the loading animation is hidden.
        BackendServer.fail("getAllMusicList", 0);
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View tab = onlineTab(activity).requireView();
        RecyclerView songs = tab.findViewById(R.id.rv_songList);
        RecyclerView categories = tab.findViewById(R.id.rv_category);
        View loading = tab.findViewById(R.id.lottieAnimation);
        waitFor(() -> count(categories) == 3 && loading.getVisibility() == View.GONE);
        ((EditText) tab.findViewById(R.id.et_search)).setText("piano");

        BackendServer.heal("getAllMusicList");
        row(categories, 2).performClick();
        // The category's two tracks show even though the search box still reads "piano".
        waitFor(() -> count(songs) == 2);

        // The next page fails; scrolling to the end again asks for it again.
        BackendServer.fail("getAllMusicList", 0);
        scrollToEnd(songs);
        // One hundred milliseconds of looper time let the failed page request report back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> loading.getVisibility() == View.GONE);
        scrollToEnd(songs);
        // The loader is visible again at once after the second scroll to the end, so the scroll
        // itself starts a new request.
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    private static double durationSeconds(File file) throws Exception {
        // Asks ffprobe for only the container duration, printed as a bare number in seconds.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        // The output is read fully before waitFor so that a full pipe cannot stall the process;
        // parseDouble throws if nothing usable was printed.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        assertNotNull(out);
        return Double.parseDouble(out);
    }
}
