/*
 * Exercises the full-screen swipe feed: it opens at a chosen video id, gives its one shared player
 * to the current page, loads more videos at the last page, and shows like, download and share
 * counts from server replies. Each test resets the server, opens the feed at video 103 and waits
 * until four pages and a player exist. It then drives clicks, touches and scrolls, polling with
 * waitFor because replies arrive off the main thread.
 */
package com.dorvotor.lyricalvideo.videostatus;

import static com.dorvotor.lyricalvideo.videostatus.VideoStatusTabTest.count;
import static com.dorvotor.lyricalvideo.videostatus.VideoStatusTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvotor.lyricalvideo.R;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import backend.BackendServer;

/**
 * The swipe feed: opening at a video, swiping, likes and the download and share buttons, against
 * the backend stand-in (video 103 has 91 likes, 40 downloads, 22 shares; the next is 104).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    /**
     * Both fields are set anew by openFeedAt103 before every test.
     */
    private VideoStatusListActivityOnline feed;
    private RecyclerView pages;

    @Before
    public void openFeedAt103() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        // FileProvider keeps its roots per process; each test here has another storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A fixed ANDROID_ID makes the device id the app reads the same in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "feed-test");
        // The videoId extra picks the starting video, and setup() runs the activity through
        // create, start and resume.
        feed = Robolectric.buildActivity(VideoStatusListActivityOnline.class,
                new Intent().putExtra("videoId", 103)).setup().get();
        pages = feed.findViewById(R.id.recyclerview);
        // Later steps read page(0) and feed.player, so both the first four videos and the player
        // must be ready.
        waitFor(() -> count(pages) == 4 && feed.player != null);
    }

    /**
     * Answers the attached view at an adapter position, or null when that position is not laid
     * out.
     */
    private View page(int position) {
        return pages.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Reads text from page 0 only, which is why count checks happen before any scroll.
     */
    private String shown(int id) {
        return ((TextView) page(0).findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtTheChosenVideoAndSwipesToTheNext() throws Exception {
        assertEquals(103, pages.getAdapter().getItemId(0));
        assertEquals("91", shown(R.id.tv_likes));
        PlayerView first = page(0).findViewById(R.id.player_view);
        assertSame(feed.player, first.getPlayer());

        // Each page fills the list, so scrolling one list height moves exactly one page; idling
        // lets the scroll handling update currentPosition.
        pages.scrollBy(0, pages.getHeight());
        ShadowLooper.idleMainLooper();
        assertEquals(1, feed.currentPosition);
        assertEquals(104, pages.getAdapter().getItemId(1));
        PlayerView second = page(1).findViewById(R.id.player_view);
        assertSame(feed.player, second.getPlayer());
        // The player moves rather than being shared: the first page's PlayerView no longer holds
        // it.
        assertNotSame(feed.player, first.getPlayer());

        // the last page of the first request asks for the next one, again after a failed request
        BackendServer.fail("getVideosListByVideoId", 0);
        // Two more heights from page 1 reach page 3, the last of the first four, which sends the
        // next-page request that is set to fail.
        pages.scrollBy(0, 2 * pages.getHeight());
        waitFor(() -> feed.loadMoreProgress.getVisibility() == View.INVISIBLE);
        BackendServer.heal("getVideosListByVideoId");
        // Moving back one page and forward again reaches the last page anew and repeats the
        // request; a count of five shows the retry appended the next video.
        pages.scrollBy(0, -pages.getHeight());
        pages.scrollBy(0, pages.getHeight());
        waitFor(() -> count(pages) == 5);
    }

    @Test
    public void likeUnlikeAndDoubleTapShowTheServersCount() throws Exception {
        // like_button raises the count to 92, and the like view then takes it back to 91, each
        // time showing the server's number.
        page(0).findViewById(R.id.like_button).performClick();
        waitFor(() -> shown(R.id.tv_likes).equals("92"));

        page(0).findViewById(R.id.like).performClick();
        waitFor(() -> shown(R.id.tv_likes).equals("91"));

        PlayerView player = page(0).findViewById(R.id.player_view);
        // Two 50 ms taps that start 150 ms apart form a double tap on the player, which likes the
        // video again.
        long t = SystemClock.uptimeMillis();
        tap(player, t, t + 50);
        tap(player, t + 150, t + 200);
        waitFor(() -> shown(R.id.tv_likes).equals("92"));
    }

    /**
     * Explicit down and up times let the caller set the gap that gesture detection sees between
     * taps.
     */
    private static void tap(View view, long down, long up) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void downloadSavesTheFile() throws Exception {
        page(0).findViewById(R.id.download).performClick();
        // The copy goes to a folder named after the app inside the app's external Downloads
        // directory.
        File saved = new File(feed.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                feed.getString(R.string.app_name) + "/103.mp4");
        File served = new File("stubs/backend/media/videos/103.mp4");
        // A length equal to the served file's shows a complete copy, and 41 shows the server
        // counted the download.
        waitFor(() -> saved.length() == served.length() && shown(R.id.tv_downloads).equals("41"));
    }

    @Test
    public void shareAndWhatsAppHandTheFileOn() throws Exception {
        page(0).findViewById(R.id.share).performClick();
        // Share both starts a chooser and raises the share count from 22 to 23.
        waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null && shown(R.id.tv_shares).equals("23"));
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's own FileProvider authority, pointing at
        // 103.mp4.
        assertEquals("com.dorvotor.lyricalvideo.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("103.mp4"));

        // wpDownload sends the same file straight to the WhatsApp package.
        page(0).findViewById(R.id.wpDownload).performClick();
        waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null);
        Intent whatsapp = shadowOf(feed).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertNotNull(whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        // WhatsApp sends no count
        assertEquals("23", shown(R.id.tv_shares));
        // The WhatsApp share started only the one activity taken above.
        assertNull(shadowOf(feed).getNextStartedActivity());
    }
}
