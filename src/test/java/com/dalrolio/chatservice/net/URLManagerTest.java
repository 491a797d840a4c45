/*
 * Checks how URLManager forms function URLs from the comma-separated host list that
 * ChatServiceController.host supplies. With ConfigManager.enableAliCloud off, the caller's default
 * URL comes back; with it on, the host at the current index gets the path appended. setUp clears
 * the cached URLS and the index, and tearDown turns the flag off, since both are static or
 * singleton state shared by tests.
 */
package com.dalrolio.chatservice.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ConfigManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLManagerTest {
    private final URLManager m = URLManager.getInstance();
    private String hostUrls;

    @Before
    public void setUp() throws Exception {
        Field urls = URLManager.class.getDeclaredField("URLS"); // the singleton outlives a test
        urls.setAccessible(true);
        // With URLS null, the next getURLS reads the host list again.
        urls.set(m, null);
        m.setCurrentUrlIndex(0);
        // The lambda reads hostUrls at call time, so a test changes the list by assigning the
        // field.
        ChatServiceController.getInstance().host = () -> hostUrls;
    }

    @After
    public void tearDown() {
        ConfigManager.enableAliCloud = false;
    }

    @Test
    public void switchOffKeepsDefaultUrl() {
        hostUrls = "https://a.example";
        m.getURLS();
        assertEquals("https://d.example/x", m.getFuncURL(URLManager.CLIENT_LOG_URL_PATH, "https://d.example/x"));
    }

    @Test
    public void switchOnUsesCurrentHostUrlPlusPath() {
        ConfigManager.enableAliCloud = true;
        // The second host already ends in CLIENT_LOG_URL_PATH; the check at index 1 shows the path
        // is not added twice.
        hostUrls = "https://a.example,https://b.example" + URLManager.CLIENT_LOG_URL_PATH;
        assertEquals(2, m.getURLS().length);
        String path = URLManager.CLIENT_LOG_URL_PATH;
        assertEquals("https://a.example" + path, m.getFuncURL(path, "https://d.example"));
        m.setCurrentUrlIndex(1);
        assertEquals("https://b.example" + path, m.getFuncURL(path, "https://d.example")); // not doubled
        // For another path the host is kept whole, its log path included, and SWITCH_URL_PATH goes
        // after it.
        assertEquals("https://b.example" + path + URLManager.SWITCH_URL_PATH,
                m.getFuncURL(URLManager.SWITCH_URL_PATH, "https://d.example"));
    }

    @Test
    public void emptyHostListFallsBackThenLoadsLater() {
        ConfigManager.enableAliCloud = true;
        hostUrls = "";
        // An empty list falls back to one fixed URL, and the fallback is not cached: the next call
        // picks up the new list.
        assertArrayEquals(new String[]{"https://api.example"}, m.getURLS());
        hostUrls = "https://a.example,https://b.example";
        assertArrayEquals(new String[]{"https://a.example", "https://b.example"}, m.getURLS());
        assertEquals("https://a.example" + URLManager.SKIN_URL_PATH, m.getFuncURL(URLManager.SKIN_URL_PATH, "d"));
    }
}
