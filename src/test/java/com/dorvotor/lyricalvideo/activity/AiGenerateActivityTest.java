package com.dorvotor.lyricalvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorvotor.lyricalvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The AI screen sends its request to the address its hidden token gives; with the token left
 * undecoded the request fails, and the submit error handler shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AiGenerateActivityTest {

    @Test
    public void failedSubmitLeavesTheLoadingScreenWithSaveDisabled() throws Exception {
        Intent intent = new Intent().putExtra("prompt", "a cat on a hill").putExtra("type", "Anime")
                .putExtra("negative", "blurry").putExtra("size", "9:16");
        AiGenerateActivity activity = Robolectric.buildActivity(AiGenerateActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());
        assertFalse(activity.findViewById(R.id.save_button).isEnabled());
        assertEquals(0.2f, activity.findViewById(R.id.save_button).getAlpha(), 0.001f);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());

        // What was sent: the style's template around the prompt, one letter, the style's own
        // negative list (not the extra) and the 9:16 size.
        Field sent = AiGenerateActivity.class.getDeclaredField("requestUrl");
        sent.setAccessible(true);
        String url = (String) sent.get(activity);
        assertTrue(url, url.matches(".*anime artwork a cat on a hill \\. anime style, .*detailed[A-Z]&style=Anime"
                + "&negative_prompt=photo, deformed, black and white, realism, disfigured, low contrast&width=576&height=1024"));
    }
}
