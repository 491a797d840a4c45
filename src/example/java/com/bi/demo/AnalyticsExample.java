/*
 * Runs the analytics SDK under Robolectric against a local stub server on a free port. It
 * registers a "Cheat" switch entry, points Config.url_switch at the server and starts BiManager
 * with an encrypted collect URL and a fresh public key. It then sends three events. Init and
 * upload are not awaited directly: the run polls Config.black_switch_array before sending and the
 * server's event list afterwards, each poll with a time limit. It prints the rows the server
 * accepted.
 */
package com.bi.demo;

import android.content.Context;

import com.bi.demo.mode.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import stubserver.AnalyticsServer;

/**
 * The analytics SDK end to end: init against the local servers, a few events, the timer's upload.
 * mvn -B -q test -Pexample -Dtest=AnalyticsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout so the SDK's own log lines appear in the run.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; server.url builds full addresses from whatever
        // port was chosen.
        AnalyticsServer server = AnalyticsServer.start(0);
        server.setSwitch("demo", "Cheat", null, null, true);
        // Assigned before initBi so the switch address is already in place when init starts.
        Config.url_switch = server.url(AnalyticsServer.SWITCH_PATH);

        HashMap<String, Object> init = new HashMap<>();
        init.put("prod", "demo");
        init.put("channel", "example");
        init.put("dataMode", "NORMAL");
        init.put("biUrl", server.url(AnalyticsServer.COLLECT_PATH));
        init.put("isEncrypt", "true");
        // The stub hands back the public half of a new key pair; decryptedCount later reports how
        // many events it decrypted.
        init.put("publicKey", server.newKeyPair());
        BiManager bi = BiManager.getInstance();
        bi.initBi(context, init);
        // Polls at most 50 times, 100 ms apart (about 5 s), stopping early once the blacklist is
        // non-null; if it never arrives the loop just ends and null is printed.
        for (int i = 0; i < 50 && Config.black_switch_array == null; i++) Thread.sleep(100);
        System.out.println("switch lists: blacklist=" + java.util.Arrays.toString(Config.black_switch_array) + " debug=" + Config.debug);
        bi.updateGameBiInfo("player-1", "", "1.2.3", "1", "", "");

        HashMap<String, String> event = new HashMap<>();
        event.put("level", "3");
        bi.sendBiEvent(context, "Launch", null);
        bi.sendBiEvent(context, "LevelUp", event);
        // Sent even though it is listed, so the count below shows whether it was dropped.
        bi.sendBiEvent(context, "Cheat", null); // blacklisted: dropped

        // Waits up to 100 × 100 ms = 10 s for two rows, the count expected when Launch and LevelUp
        // arrive and Cheat does not.
        for (int i = 0; i < 100 && server.events().size() < 2; i++) Thread.sleep(100);
        System.out.println("server accepted " + server.events().size() + " events, "
                + server.decryptedCount() + " of them encrypted:");
        for (JSONObject row : server.events()) {
            // getString throws JSONException if a row lacks step, uid or ext.
            System.out.println("  " + row.getString("step") + " uid=" + row.getString("uid") + " ext=" + row.getString("ext"));
        }
        server.stop();
    }
}
