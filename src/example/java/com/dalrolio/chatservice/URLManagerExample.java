/*
 * Plays the game side for URLManager. A Game host whose cloud URL list can change is installed on
 * ChatServiceController, and the static ConfigManager.enableAliCloud switch is turned on and off
 * around calls to getURLS, getFuncURL and setCurrentUrlIndex. The printed lines show the URL
 * chosen with the switch off, the URL list before and after the host supplies one, and the URLs at
 * index 0 and 1. The switch is static, so it is reset at the end for later tests in the same JVM.
 */
package com.dalrolio.chatservice;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.host.IChatServiceHost;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.net.URLManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the game's part: hands the chat service its hooks and asks URLManager for request URLs. */
@RunWith(RobolectricTestRunner.class)
public class URLManagerExample {

    /** The game's side: its cloud URL list, which it may only have later. */
    static class Game implements IChatServiceHost {
        /**
         * Starts empty, like a host that has no list yet; run fills it in partway through.
         */
        String urls = "";

        @Override
        public String getChatConfigAliUrls() {
            return urls;
        }
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Game game = new Game();
        // host is a public field of the singleton, so this replaces any host installed earlier.
        ChatServiceController.getInstance().host = game;
        URLManager m = URLManager.getInstance();
        String path = URLManager.CLIENT_LOG_URL_PATH;

        System.out.println("switch off: " + m.getFuncURL(path, "https://default.example/log"));
        ConfigManager.enableAliCloud = true;
        System.out.println("switch on, empty list: URLS=" + Arrays.toString(m.getURLS()));
        game.urls = "https://a.example,https://b.example" + path;
        System.out.println("list given: URLS=" + Arrays.toString(m.getURLS()));
        System.out.println("index 0: " + m.getFuncURL(path, "https://default.example/log"));
        // Selects the second base, the one that ends with path.
        m.setCurrentUrlIndex(1);
        System.out.println("index 1 (base ends with path): " + m.getFuncURL(path, "https://default.example/log"));
        // Restores the default so the static switch does not leak into other tests.
        ConfigManager.enableAliCloud = false;
    }
}
