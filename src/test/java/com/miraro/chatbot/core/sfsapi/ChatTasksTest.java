/*
 * Runs the chat SDK's message-status and log-upload tasks synchronously against two ChatServer
 * instances, each storing files under its own temporary folder. init() configures
 * ElvaServiceController with the first server's domain, so requests reach it unless an upload
 * setting points at other. Fetch results show in the unreadCount preference, the
 * ACTION_NEW_MESSAGES broadcasts and the server's fetch count; uploads show in the bytes each
 * server stored.
 */
package com.miraro.chatbot.core.sfsapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.model.UserInfo;
import com.miraro.chatbot.utils.ABMqttUtil;
import com.miraro.chatbot.utils.ABSharePreferenceUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private ChatServer other; // where the lower-priority upload settings point
    private File dir;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        // Each test gets a new temporary folder, so files from earlier tests cannot satisfy its
        // checks.
        dir = Files.createTempDirectory("chat").toFile();
        server = ChatServer.start(new File(dir, "a"));
        other = ChatServer.start(new File(dir, "b"));
    }

    @After
    public void tearDown() {
        server.stop();
        other.stop();
    }

    private void init(String appId, String accelerate, UserInfo user) {
        // Arguments after the context: app id, configured domain, accelerate domain, device id and
        // user.
        ElvaServiceController.getInstance().init(app, appId, server.domain(), accelerate, "dev-1", user);
    }

    private int told() {
        // Counts the new-message broadcasts the application has sent so far.
        return (int) shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> ABMqttUtil.ACTION_NEW_MESSAGES.equals(i.getAction())).count();
    }

    @Test
    public void fetchCountsWaitingMessages() {
        server.addApp("app1");
        init("app1", null, new UserInfo("u1"));
        // A stale count of 5 is reset to 0 when nothing is waiting, and no broadcast goes out.
        ABSharePreferenceUtil.saveInt("unreadCount", 5);
        new SendFetchMsgStatusTask().run();
        assertEquals(0, ABSharePreferenceUtil.getSPInt("unreadCount"));
        assertEquals(0, told());

        server.addMessages("app1", "u1", 2);
        // Two waiting messages produce a single broadcast.
        new SendFetchMsgStatusTask().run();
        assertEquals(1, told());
    }

    @Test
    public void fetchUserAndAppIdBranches() {
        server.addMessages("app1", "dev-1", 1);
        init("app1", null, new UserInfo("")); // no user id: the device id is asked for
        new SendFetchMsgStatusTask().run();
        assertEquals(1, told());

        init("", null, new UserInfo("u1")); // no app id
        new SendFetchMsgStatusTask().run();
        init("app1", null, null); // no user
        new SendFetchMsgStatusTask().run();
        // Only the first of the three fetches reached the server: a missing app id or user stops
        // the request before it is sent.
        assertEquals(1, server.fetches());
    }

    @Test
    public void uploadKeepsSignedFile() throws Exception {
        init("app1", server.domain(), new UserInfo("\u73a9\u5bb6-1")); // signed as UTF-8
        File log = new File(dir, "log.txt");
        // A CRLF, a line starting with -- and a multi-byte character make any rewriting of the
        // body show up in the byte comparison.
        byte[] bytes = "line 1\r\n--x\u00e9\n".getBytes("UTF-8");
        Files.write(log.toPath(), bytes);
        new SendUploadLogFileTask(log, "1700000000").run();
        assertArrayEquals(bytes, Files.readAllBytes(server.uploaded("log.txt").toPath()));
    }

    @Test
    public void uploadUrlOrder() throws Exception {
        Context c = app;
        // 1. the stored init URL wins over the accelerate domain and the configured domain
        ElvaServiceController.getInstance().init(app, "app1", other.domain(), other.domain(), "dev-1", null);
        // commit writes synchronously, so the task sees the stored URL when it runs.
        c.getSharedPreferences(ABSharePreferenceUtil.SP_NAME, 0).edit()
                .putString("set_init_req_url", "https://" + server.domain() + "/elva/api/initget").commit();
        upload("one.log");
        // 2. else the accelerate domain, when it is a usable domain
        c.getSharedPreferences(ABSharePreferenceUtil.SP_NAME, 0).edit().clear().commit();
        ElvaServiceController.getInstance().init(app, "app1", other.domain(), server.domain(), "dev-1", null);
        upload("two.log");
        // 3. else the default URL corrected to the configured domain
        ElvaServiceController.getInstance().init(app, "app1", server.domain(), "not a domain", "dev-1", null);
        upload("three.log");
        for (String name : new String[]{"one.log", "two.log", "three.log"}) {
            assertArrayEquals(name.getBytes(), Files.readAllBytes(server.uploaded(name).toPath()));
            // other receives none of them, though it was the configured domain in the first two
            // cases.
            assertFalse(other.uploaded(name).exists());
        }
    }

    private void upload(String name) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes());
        // No second argument here; the signed-file test passes a string there.
        new SendUploadLogFileTask(f, null).run();
    }
}
