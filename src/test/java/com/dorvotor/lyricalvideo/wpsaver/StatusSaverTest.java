/*
 * Tests the WhatsApp status saver: the Status tab lists files from WhatsApp's hidden status folder
 * on external storage, the Saved tab lists copies in the app's named download folder, and the full
 * viewer saves or deletes the shown file. Before each test, one four-byte picture and one two-byte
 * video are written there, the video stamped a minute ahead so it sorts first. tab switches the
 * pager and lays out that tab's grid; open taps an item and builds FullViewActivity from the
 * intent the tap started, so each test walks a user's path.
 */
package com.dorvotor.lyricalvideo.wpsaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.wpsaver.activity.FullViewActivity;
import com.dorvotor.lyricalvideo.wpsaver.activity.VideoPlayerActivity;
import com.dorvotor.lyricalvideo.wpsaver.activity.WhatsappActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import app.common.AppUtils;
import model.StatusFile;
import saver.SavedFragment;
import saver.StatusFragment;

/** The status saver with statuses that WhatsApp keeps on the device. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Known bytes let a saved copy be compared byte for byte.
     */
    private final byte[] picture = {1, 2, 3, 4};
    private File statuses;

    @Before
    public void putStatuses() throws Exception {
        // FileProvider keeps its roots per process; each test here has another storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // This folder under external storage is the one the Status tab scans.
        statuses = new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        Files.write(new File(statuses, "3A7F0C.jpg").toPath(), picture);
        File video = new File(statuses, "91BD22.mp4");
        Files.write(video.toPath(), new byte[]{5, 6});
        // A minute ahead makes the video the newest file, whatever order the two were written in.
        video.setLastModified(System.currentTimeMillis() + 60_000);
    }

    /** Shows the tab (the Status tab is page 0) and answers its grid, laid out. */
    private static RecyclerView tab(WhatsappActivity activity, Class<? extends Fragment> tab) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab == StatusFragment.class ? 0 : 1);
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == tab) {
                RecyclerView list = f.requireView().findViewById(R.id.rvStatus);
                // An explicit 1080 by 1920 frame gives the grid's items view holders, so tests can
                // find and tap them.
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Taps grid item i and opens the viewer that the tap starts. */
    private static FullViewActivity open(WhatsappActivity activity, RecyclerView list, int i) {
        // Asserts the tap opened the viewer, then builds that viewer from the very intent, extras
        // included.
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FullViewActivity.class, intent).setup().get();
    }

    @Test
    public void statusTabListsWhatsAppStatusesNewestFirst() {
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        RecyclerView list = tab(activity, StatusFragment.class);
        // Tapping position 1, the picture, passes the whole list newest first together with the
        // chosen position; isStatus 0 marks the Status tab.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ArrayList<StatusFile> items = intent.getParcelableArrayListExtra("ImageDataFile");
        assertTrue(items.get(0).getFilePath().endsWith("/91BD22.mp4"));
        assertTrue(items.get(1).getFilePath().endsWith("/3A7F0C.jpg"));
        assertEquals(1, intent.getIntExtra("Position", -1));
        assertEquals(0, intent.getIntExtra("isStatus", -1));
        // Nothing has been saved yet, so the Saved tab is empty.
        assertEquals(0, tab(activity, SavedFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void aDownloadedStatusIsSavedUnderItsOwnNameAndDeleteRemovesIt() throws Exception {
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        FullViewActivity viewer = open(activity, tab(activity, StatusFragment.class), 1);
        File saved = new File(AppUtils.getNamedDownloadDir(viewer, "WhatsappStatus"), "3A7F0C.jpg");
        // On a status, imDelete saves the file; the copy runs in the background, and the toast
        // shows the file name when it ends.
        viewer.findViewById(R.id.imDelete).performClick();
        assertEquals("3A7F0C.jpg", toast());
        // The copy keeps the original name and bytes.
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));

        // A fresh activity rescans the folders, so the Saved tab now lists the copy.
        WhatsappActivity again = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        RecyclerView savedTab = tab(again, SavedFragment.class);
        assertEquals(1, savedTab.getAdapter().getItemCount());
        FullViewActivity savedViewer = open(again, savedTab, 0);
        savedViewer.findViewById(R.id.imDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // On a saved file, imDelete asks first; confirming removes only the copy, leaves the
        // original, and finishes the viewer with RESULT_OK.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(saved.exists());
        assertTrue(new File(statuses, "3A7F0C.jpg").exists());
        assertTrue(savedViewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(savedViewer).getResultCode());
    }

    /** Waits for the viewer's background copy to end and answers the toast it shows. */
    private static String toast() throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, idling the main looper so the toast posted after the
        // copy can appear.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aStatusGoneBeforeItsDownloadIsNotShownAsSaved() throws Exception {
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        FullViewActivity viewer = open(activity, tab(activity, StatusFragment.class), 1);
        // Removing the source after the viewer opens makes the copy fail; the button keeps its
        // download icon, so the file is not shown as saved.
        assertTrue(new File(statuses, "3A7F0C.jpg").delete());
        ImageView button = viewer.findViewById(R.id.imDelete);
        button.performClick();
        assertEquals("Failed to save", toast());
        assertEquals(R.drawable.ic_download, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDeleteLeavesTheViewerOnTheFileThatTookItsPlace() throws Exception {
        // Four saved copies, each a minute older than the one before, sort as A, B, C, D.
        File dir = new File(AppUtils.getNamedDownloadDir(RuntimeEnvironment.getApplication(), "WhatsappStatus"));
        for (int i = 0; i < 4; i++) { // newest first: A, B, C, D
            File file = new File(dir, "ABCD".charAt(i) + ".jpg");
            Files.write(file.toPath(), picture);
            file.setLastModified(System.currentTimeMillis() - i * 60_000L);
        }
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        FullViewActivity viewer = open(activity, tab(activity, SavedFragment.class), 0);
        // Two confirmed deletes from position 0 remove A and then B; C and D remaining shows the
        // viewer moved to B after the first delete.
        for (int i = 0; i < 2; i++) {
            viewer.findViewById(R.id.imDelete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        String[] left = dir.list();
        // File.list gives no set order, so the names are sorted before comparing.
        java.util.Arrays.sort(left);
        assertArrayEquals(new String[]{"C.jpg", "D.jpg"}, left);
    }

    @Test
    public void aVideoStatusPlays() {
        WhatsappActivity activity = Robolectric.buildActivity(WhatsappActivity.class).setup().get();
        // Position 0 is the video, the newest file; idling lets the viewer set up its play button.
        FullViewActivity viewer = open(activity, tab(activity, StatusFragment.class), 0);
        ShadowLooper.idleMainLooper();
        viewer.findViewById(R.id.ivPlay).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertTrue(video.getVideoURIString().endsWith("/91BD22.mp4"));
        // START means the player began playing the status's own file.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
