/*
 * Checks the AI image screen's two paths: a failed generate request, and sharing a result it is
 * handed. The activity is built with the prompt, style, negative and size extras and left to fail.
 * The test then reads the URL it built through reflection. After that it starts the backend and
 * feeds a result image URL through showResult, so the share button has something to download and
 * then pass on.
 */
package com.dorvotor.lyricalvideo.activity;

import static com.dorvotor.lyricalvideo.activity.ImageStatusTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dorvotor.lyricalvideo.R;
import com.dorvotor.lyricalvideo.network.APIClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

/**
 * The AI screen sends its request to the address its hidden token gives; with the token left
 * undecoded the request fails, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AiGenerateActivityTest {

    @Test
    public void failedSubmitIsShownWithSaveDisabledAndAResultIsSharedAsAnImage() throws Exception {
        Intent intent = new Intent().putExtra("prompt", "a cat & a dog #1").putExtra("type", "Anime")
                .putExtra("negative", "blurry").putExtra("size", "4:5");
        AiGenerateActivity activity = Robolectric.buildActivity(AiGenerateActivity.class, intent).setup().get();
        // Sleeps in real time and drains the main looper about forty times, roughly one second in
        // all. This lets the background submit fail and post its outcome to the UI thread.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // After the failure the loading layout stays up and the result layout stays hidden. The
        // activity is not finished either.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());
        assertFalse(activity.findViewById(R.id.save_button).isEnabled());
        // The disabled save button is also dimmed to an alpha of 0.2.
        assertEquals(0.2f, activity.findViewById(R.id.save_button).getAlpha(), 0.001f);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to Generate: "));
        assertFalse(activity.isFinishing());

        // What was sent: the style's template around the encoded prompt, one letter, the style's
        // own negative list (not the extra) and the 4:5 size.
        Field sent = AiGenerateActivity.class.getDeclaredField("requestUrl");
        // requestUrl is a private field, so it is opened with reflection before it is read.
        sent.setAccessible(true);
        String url = (String) sent.get(activity);
        // The size extra 4:5 turns into width=820 and height=1024. The negative_prompt is the
        // Anime style's own list, not the "blurry" extra. The [A-Z] matches a single letter placed
        // just before &style.
        assertTrue(url, url.matches(".*anime artwork a%20cat%20%26%20a%20dog%20%231 \\. anime style, .*detailed[A-Z]&style=Anime"
                + "&negative_prompt=photo, deformed, black and white, realism, disfigured, low contrast&width=820&height=1024"));

        // a finished job's image: the first share downloads it, the next hands it on
        BackendServer.start();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The FileProvider's static path cache is cleared first. Without that, a cache left from
        // another test would be used when the downloaded file's URI is built.
        activity.showResult(APIClient.BASE_URL + "media/images/201.jpg");
        activity.findViewById(R.id.share_button).performClick();
        // The first share only downloads the file, and the download is done once the "File Saved
        // !!" toast appears.
        waitFor(() -> "File Saved !!".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.share_button).performClick();
        // The second share starts a chooser. The actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }
}
