package com.dorvotor.lyricalvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static MusicFragment onlineTab(SelectMusicActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.requireArguments().getBoolean("is_from_online")) {
                return (MusicFragment) f;
            }
        }
        throw new AssertionError("no online tab");
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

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
        waitFor(() -> count(songs) == 4 && count(categories) == 3);
        assertEquals("Soft Piano", title(songs, 0));

        // Each keystroke filters the titles, ignoring case; an empty query shows all again.
        EditText search = tab.findViewById(R.id.et_search);
        search.setText("PIANO");
        assertEquals(1, count(songs));
        search.setText("");
        assertEquals(4, count(songs));

        // "Party" (server id 42) holds two tracks.
        row(categories, 2).performClick();
        waitFor(() -> count(songs) == 2);
        assertEquals("Dance Beat", title(songs, 0));
        assertEquals("Party Night", title(songs, 1));

        String track = AppUtils.getInternalDir(activity, "audio") + "/Dance Beat.mp3";
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        row(songs, 0).findViewById(R.id.btn_use).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rangeSeekBar) != null);
        assertTrue(new File(track).length() > 1000);

        Dialog cut = ShadowDialog.getLatestDialog();
        assertEquals("Dance Beat", ((TextView) cut.findViewById(R.id.music_title)).getText().toString());
        // The user drags the left thumb to 1.1 s: the cut starts at 00:00:01 and, whole seconds
        // only, lasts 00:00:01.
        RangeSeekBar seekBar = cut.findViewById(R.id.rangeSeekBar);
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        seekBar.layout(0, 0, 1000, 48);
        float pad = 12 * activity.getResources().getDisplayMetrics().density;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pad, 24, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, pad + (1000 - 2 * pad) * 1100 / 3000, 24, 0));
        cut.findViewById(R.id.dl_select).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Dance Beat", VideoEditorActivity.musicTitle);
        File trimmed = new File(VideoEditorActivity.audioPath);
        assertEquals(new File(activity.getCacheDir(), ".tempSound"), trimmed.getParentFile());
        assertEquals(1.0, durationSeconds(trimmed), 0.1);
    }

    private static double durationSeconds(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        assertNotNull(out);
        return Double.parseDouble(out);
    }
}
