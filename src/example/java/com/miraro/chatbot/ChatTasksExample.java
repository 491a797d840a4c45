/*
 * Runs the chat SDK's two tasks against a local ChatServer whose upload folder sits in a temp
 * directory. A receiver for ACTION_NEW_MESSAGES reports whether the broadcast arrives on the main
 * thread. ElvaServiceController then gets the server's domain and user "player-7". The fetch task
 * runs with 0 and then 2 waiting messages, and the upload task runs once. Afterwards the bytes the
 * server kept are compared with the local file. Each task runs to completion on its own thread
 * before the main looper is idled and the next step begins.
 */
package com.miraro.chatbot;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.sfsapi.SendFetchMsgStatusTask;
import com.miraro.chatbot.core.sfsapi.SendUploadLogFileTask;
import com.miraro.chatbot.model.UserInfo;
import com.miraro.chatbot.utils.ABMqttUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the chat server, gives the SDK its settings and runs both tasks on a worker thread. */
@RunWith(RobolectricTestRunner.class)
public class ChatTasksExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // One fresh temp directory holds both the server's uploads folder and the log file sent.
        File dir = Files.createTempDirectory("chat-example").toFile();
        ChatServer server = ChatServer.start(new File(dir, "uploads"));
        System.out.println("chat server at https://" + server.domain());
        Application app = RuntimeEnvironment.getApplication();
        // Registered on the application context, so onReceive is run on the main looper; the
        // printed flag confirms that.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("app: new customer-service messages wait (main thread: "
                        + (Looper.myLooper() == Looper.getMainLooper()) + ")");
            }
        }, new IntentFilter(ABMqttUtil.ACTION_NEW_MESSAGES), Context.RECEIVER_NOT_EXPORTED);
        // Must run before any task: NetMQTT.getApiDomain and ABMqttUtil read the domain and
        // context stored here; no accelerate domain is given.
        ElvaServiceController.getInstance().init(app, "demo-app", server.domain(), null, "device-42",
                new UserInfo("player-7"));

        // The app id matches the one passed to init, registered before the first fetch.
        server.addApp("demo-app");
        System.out.println("fetch with 0 waiting:");
        runOnWorker(new SendFetchMsgStatusTask());
        // Queues two messages for the same app and user given to init.
        server.addMessages("demo-app", "player-7", 2);
        System.out.println("fetch with 2 waiting:");
        runOnWorker(new SendFetchMsgStatusTask());

        File log = new File(dir, "client.log");
        // Two lines, 18 bytes as UTF-8, which the server's copy must match exactly.
        Files.write(log.toPath(), "launch ok\nlogin ok\n".getBytes("UTF-8"));
        System.out.println("upload " + log.getName() + ":");
        runOnWorker(new SendUploadLogFileTask(log, null));
        File kept = server.uploaded("client.log");
        // Arrays.equals compares contents byte by byte, not identity.
        System.out.println("server kept " + kept + " same bytes: "
                + java.util.Arrays.equals(Files.readAllBytes(log.toPath()), Files.readAllBytes(kept.toPath())));
        server.stop();
    }

    /**
     * Runs a task on a named thread and returns only after it has finished.
     */
    private static void runOnWorker(Runnable task) throws InterruptedException {
        Thread t = new Thread(task, "chat-sdk");
        t.start();
        // join makes the task's server requests finish before the looper is idled and the next
        // step reads server state.
        t.join();
        shadowOf(Looper.getMainLooper()).idle(); // deliver what the task posted to the app
    }
}
