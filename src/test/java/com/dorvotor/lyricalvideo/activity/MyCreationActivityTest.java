/*
 * Robolectric tests for the saved-videos screen and the single saved-video screen. Each test
 * writes small files into the directory that AppUtils.getVideoOutputDir reports. It then builds
 * the activity with setup() so it lists them, and drives it with clicks while checking the started
 * intents, dialogs and files left on disk. The @Before step empties FileProvider's static root
 * cache, so the share test's content Uri is resolved against the current test's storage folder and
 * not an earlier one.
 */
package com.dorvotor.lyricalvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.lyricalvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.common.AppUtils;

/** My creations (list, open, delete) and the saved video screen (play, share). */
@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * Writes 64 zero bytes so the file exists and is not empty; the tests only check its name, its
     * existence and how many such files remain.
     */
    private static File saved(String name) throws Exception {
        File file = new File(AppUtils.getVideoOutputDir(RuntimeEnvironment.getApplication()), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file;
    }

    /**
     * Measuring exactly to 1080 by 1920 and laying out binds the rows that fit, so
     * findViewHolderForAdapterPosition returns a holder; for a row outside that area it returns
     * null and the itemView access throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void clearFileProviderRoots() {
        // FileProvider keeps its roots per process; each test here has another storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void savedVideosAreListedOpenedAndDeleted() throws Exception {
        File first = saved("first.mp4");
        File second = saved("second.mp4");
        // A subdirectory beside the videos; the item count of 2 below shows that a folder is not
        // listed as a creation.
        new File(first.getParentFile(), "folder").mkdirs();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.video_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());

        row(list, 0).performClick();
        // getNextStartedActivity removes and returns the intent that the row click started.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), open.getComponent().getClassName());
        String opened = open.getStringExtra("finalVideo");
        // The test does not fix the order of the two files, so either path is accepted; the later
        // delete also uses row 0, so the file it removes is the one opened here.
        assertTrue(opened.equals(first.getPath()) || opened.equals(second.getPath()));

        row(list, 0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper clock by 300 ms, so any delayed work posted by the delete runs
        // before the list and disk are checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(new File(opened).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // The isFile filter leaves out the folder made earlier, so exactly one video remains on
        // disk.
        assertEquals(1, first.getParentFile().listFiles(File::isFile).length);
    }

    @Test
    public void noSavedVideoShowsTheEmptyState() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // No file is written in this test, so the empty-state view is shown instead of being
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void savedVideoIsPlayedAndShared() throws Exception {
        File video = saved("final.mp4");
        SaveVideoActivity activity = Robolectric.buildActivity(SaveVideoActivity.class,
                new Intent().putExtra("finalVideo", video.getPath())).setup().get();
        // The VideoView shadow records the path it was given and its last state; START means
        // playback was started when the screen opened.
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(video.getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share click starts a chooser, which carries the real ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the FileProvider authority, not a file path; only its
        // path ending with the file name ties it to the saved video.
        assertEquals("com.dorvotor.lyricalvideo.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/final.mp4"));
    }
}
