/*
 * Checks that the app's API client uses the expected base URL, and that the template endpoint
 * pages, filters by category and searches by text against the local BackendServer. Calls run
 * synchronously with execute(), and only the template titles are compared, in server order.
 */
package com.dorvotor.lyricalvideo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvotor.lyricalvideo.model.TemplateModel;
import com.dorvotor.lyricalvideo.model.TemplateResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
/** The app's APIClient against the backend stand-in, at the address the native library gives. */
@RunWith(RobolectricTestRunner.class)
public class APIClientTest {

    @Before
    public void startBackend() {
        // start is followed by reset so each test begins from the server's initial data, whatever
        // an earlier test changed.
        BackendServer.start();
        BackendServer.reset();
    }

    /**
     * Reduces a response to its titles in the order the server sent them, so assertions check
     * order as well as content.
     */
    private static List<String> titles(TemplateResponse response) {
        List<String> titles = new ArrayList<>();
        for (TemplateModel t : response.getMsg()) {
            titles.add(t.getTitle());
        }
        return titles;
    }

    @Test
    public void templatesArePagedFilteredAndSearched() throws Exception {
        String setting = System.getenv("LYRICAL_BACKEND_URL");
        // With LYRICAL_BACKEND_URL unset or empty, the expected URL is the local address on port
        // 8089, so the check holds either way.
        assertEquals(setting == null || setting.isEmpty() ? "http://127.0.0.1:8089/" : setting, APIClient.BASE_URL);
        APIUserService api = APIClient.getInterface();

        // Category -1 with no search term returns every template: four on page 1 and the remaining
        // two on page 2.
        TemplateResponse first = api.getAllTemplates(1, -1, null).execute().body();
        assertEquals(List.of("Happy Birthday", "Love Forever", "Birthday Party", "Love Story"), titles(first));
        assertEquals("true", first.getHave_next_page());
        assertTrue(first.getMsg().get(1).isPremium());
        assertTrue(first.getMsg().get(0).getZip_link().startsWith(APIClient.BASE_URL + "media/"));
        TemplateResponse second = api.getAllTemplates(2, -1, null).execute().body();
        assertEquals(List.of("Best Friends", "Sunset Memories"), titles(second));
        assertEquals("false", second.getHave_next_page());

        // Category 2 keeps the two "Love" titles, and "birthday" matches both birthday titles
        // despite the case. Category 3 together with "love" is empty, so both filters apply at
        // once.
        assertEquals(List.of("Love Forever", "Love Story"), titles(api.getAllTemplates(1, 2, null).execute().body()));
        assertEquals(List.of("Happy Birthday", "Birthday Party"), titles(api.getAllTemplates(1, -1, "birthday").execute().body()));
        assertEquals(List.of(), titles(api.getAllTemplates(1, 3, "love").execute().body()));
    }
}
