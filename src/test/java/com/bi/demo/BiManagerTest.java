/*
 * Exercises BiManager end to end under Robolectric: settings and switch lists read at init, events
 * filtered and stored in the DbManager table, timer uploads, retries, encryption and session
 * resets. Each test gets a reset SDK from fresh() and its own AnalyticsServer, with
 * Config.url_switch pointed at it before init so switch lists come from that server. Much of the
 * SDK's work happens in the background, so assertions wait with waitFor or drive one upload pass
 * with tick(). Config holds static state shared by all tests, which is why fresh() runs both
 * before and after each one.
 */
package com.bi.demo;

import android.content.Context;

import com.bi.demo.bean.NormalDataEntity;
import com.bi.demo.db.DbManager;
import com.bi.demo.mode.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import stubserver.AnalyticsServer;

import static com.bi.demo.BiTestHelper.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BiManagerTest {
    /**
     * Process-wide instance, so its state carries between tests unless fresh() clears it.
     */
    private final BiManager bi = BiManager.getInstance();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private AnalyticsServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        fresh();
        // Port 0 lets the system pick a free port; server.url builds addresses on it.
        server = AnalyticsServer.start(0);
        Config.url_switch = server.url("/switch");
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's timers and handler thread before the server goes away, so no late
        // upload reaches the next test.
        fresh();
        server.stop();
    }

    /**
     * Builds the init map from fixed defaults, then adds the extra strings as key and value pairs,
     * which may override a default: init("p4", "biUrl", x) replaces the biUrl entry. An odd count
     * of extra strings throws ArrayIndexOutOfBoundsException.
     */
    private void init(String prod, String... more) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("prod", prod);
        m.put("channel", "ch");
        m.put("androidId", "aid");
        m.put("biUrl", server.url("/collect"));
        for (int i = 0; i < more.length; i += 2) m.put(more[i], more[i + 1]);
        bi.initBi(ctx, m);
    }

    private List<NormalDataEntity> rows() {
        return DbManager.getManager(ctx).getNormalDataList();
    }

    /**
     * A row's data is a JSON object keyed by its action; this returns the inner object, so a
     * Launch row stored as {"Launch":{...}} yields the {...} part.
     */
    private JSONObject ext(int i) throws Exception {
        NormalDataEntity row = rows().get(i);
        return new JSONObject(row.getData()).getJSONObject(row.getAction());
    }

    @Test
    public void initReadsConfigAndSwitchesAndRestoresUserInfo() throws Exception {
        // The black list is sent pipe-separated and, as asserted below, arrives split into Bad and
        // Worse.
        server.setSwitch("p1", "Bad|Worse", null, null, false);
        init("p1", "dataMode", "NORMAL", "keyVersion", "7");
        assertEquals(server.url("/collect"), Config.url);
        assertEquals(7, Config.keyVersion);
        assertEquals(ctx.getPackageName(), Config.packageName);
        // Switches arrive in the background, so the array stays null until the reply lands.
        waitFor(() -> Config.black_switch_array != null);
        assertArrayEquals(new String[]{"Bad", "Worse"}, Config.black_switch_array);

        // The device id "undefined" is not kept: deviceId_App is expected to be empty afterwards.
        bi.updateGameBiInfo("u1", "undefined", "2.0", "", "un1", "FR");
        assertEquals("", Config.deviceId_App);
        HashMap<String, String> info = new HashMap<>();
        info.put("uid", "u2");
        info.put("deviceId", "d1");
        // An empty country does not overwrite the FR set by the earlier call.
        info.put("country", "");
        bi.updateGameBiInfo(ctx, info);
        assertEquals("FR", Config.country);
        // Ids reach the database cache in the background; waiting makes sure the restore after
        // fresh() has an entry to read.
        waitFor(() -> DbManager.getManager(ctx).getCacheDataEntity("deviceId") != null);

        fresh(); // next process: cached ids come back, the uid list turns debug on
        server.setSwitch("p1", null, "Launch", "x|u2", null);
        init("p1");
        assertEquals("u2", Config.uid);
        assertEquals("d1", Config.deviceId_App);
        // un1 came from the first updateGameBiInfo call, so cached ids survive both the second
        // update and the reset.
        assertEquals("un1", Config.unionid);
        waitFor(() -> Config.white_switch_array != null && Config.debug);
    }

    @Test
    public void eventsAreStoredWithBaseFieldsAndFiltered() throws Exception {
        server.setSwitch("p2", "Drop", null, null, false);
        init("p2");
        // Pausing keeps the upload timer from draining rows before they are counted.
        bi.onPauseBi(ctx);
        waitFor(() -> Config.black_switch_array != null);
        HashMap<String, String> m = new HashMap<>();
        m.put("k", "v");
        bi.sendBiEvent(ctx, "Launch", m);
        bi.sendBiEventObj(ctx, "Drop", null);
        // Three rows are expected in all, so of the black-listed Drop and the two Play calls (null
        // context, then sendBiEventObj) only one Play is stored.
        bi.sendBiEvent(null, "Play", null);
        bi.sendBiEventObj(ctx, "Play", null);
        // Once a white list is set, actions not on it are dropped: the next Play is not stored,
        // Only is.
        Config.white_switch_array = new String[]{"Only"};
        bi.sendBiEvent(ctx, "Play", null);
        bi.sendBiEvent(ctx, "Only", null);
        waitFor(() -> rows().size() >= 3);
        assertEquals(3, rows().size());
        assertEquals("Only", rows().get(2).getAction());
        JSONObject e = ext(0);
        // Each entry is split at '=' and rebuilt from the stored value, so "retryNum=0" passes
        // only when e.getString("retryNum") is "0"; adid carries the channel given to init.
        for (String kv : new String[]{"index=1", "retryNum=0", "sdkVersion=1.0.6", "adid=ch", "k=v", "TempID=" + Config.TempID}) {
            assertEquals(kv, kv.split("=")[0] + "=" + e.getString(kv.split("=")[0]));
        }
        assertTrue(e.has("Time") && e.has("apx_startTime") && e.getJSONObject("systemInfo") != null);
        // systemInfo appears on the first row but not on the second, which is numbered 2.
        assertEquals("2", ext(1).getString("index"));
        assertFalse(ext(1).has("systemInfo"));
    }

    @Test
    public void timerUploadsInGroupsAndPauseStopsIt() throws Exception {
        init("p3");
        bi.onPauseBi(ctx);
        for (int i = 0; i < 12; i++) bi.sendBiEvent(ctx, "E", null);
        Thread.sleep(2600); // the first tick passes while paused
        assertEquals(12, rows().size());
        assertTrue(server.events().isEmpty());
        bi.onResumeBi(ctx);
        // Resuming restarts uploads; the table ending empty shows sent rows are deleted.
        waitFor(() -> server.events().size() == 12 && rows().isEmpty());
        int first = 0;
        for (JSONObject row : server.events()) {
            JSONObject ext = new JSONObject(row.getString("ext"));
            // Counts uploaded rows whose ext names merge group 1; twelve events give ten here, so
            // the first upload group held ten of them.
            if ("1".equals(ext.getString("mergeIndex"))) first++;
            // unionid and android_id are both expected to equal the androidId "aid" given to init.
            assertEquals("E|aid|aid|android", row.getString("step") + "|" + row.getString("unionid") + "|" + ext.getString("android_id") + "|" + row.getString("platform"));
        }
        assertEquals(10, first);
    }

    @Test
    public void firstCallsFromManyThreadsShareOneDatabaseManager() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        // The barrier holds all eight tasks until each is ready, so their first getManager calls
        // overlap; fresh() has cleared the manager beforehand.
        CyclicBarrier go = new CyclicBarrier(8);
        List<Future<DbManager>> got = pool.invokeAll(Collections.nCopies(8, () -> {
            go.await();
            return DbManager.getManager(ctx);
        }));
        pool.shutdown();
        for (Future<DbManager> f : got) assertSame(got.get(0).get(), f.get());
    }

    @Test
    public void failedUploadsAreRequeuedTenTimes() throws Exception {
        AnalyticsServer down = AnalyticsServer.start(0);
        // A stopped server leaves an address nothing listens on, so uploads fail with a refused
        // connection.
        down.stop();
        init("p4", "biUrl", down.url("/collect"));
        // With timers off, only the tick() calls below upload, which fixes the retry count.
        stopTimers();
        bi.sendBiEvent(ctx, "R", null);
        waitFor(() -> rows().size() == 1);
        // Built directly with its context set; tick() runs its upload pass without a running
        // service.
        BiService service = new BiService();
        service.mContext = ctx;
        tick(service); // connection refused
        // After one failed pass: retryNum 1, and statusCode -1 since no HTTP reply came.
        assertEquals("1|-1", ext(0).getString("retryNum") + "|" + ext(0).getInt("statusCode"));
        // The server answers this path with 404, giving a real status for the following passes.
        Config.url = server.url("/missing");
        for (int i = 2; i <= 10; i++) tick(service);
        assertEquals("10|404|fail", ext(0).getString("retryNum") + "|" + ext(0).getInt("statusCode") + "|" + ext(0).getString("errorMsg"));
        // The eleventh pass, after ten retries, deletes the row.
        tick(service);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void encryptedEventsAreDecryptedByTheServer() throws Exception {
        // server.newKeyPair() supplies the publicKey; decryptedCount then counts the uploads the
        // server decrypted.
        init("p5", "isEncrypt", "true", "publicKey", server.newKeyPair(), "dataMode", "COMPLIANCE");
        bi.sendBiEvent(ctx, "Enc", null);
        waitFor(() -> server.events().size() == 1);
        assertEquals(1, server.decryptedCount());
        JSONObject row = server.events().get(0);
        assertEquals("Enc", row.getString("step"));
        // Concatenating both checks that each is empty: COMPLIANCE mode sends no unionid or
        // android_id.
        assertEquals("", row.getString("unionid") + new JSONObject(row.getString("ext")).getString("android_id"));
        // With the key cleared the next upload goes out unencrypted though isEncrypt is still
        // true, so the count stays at 1.
        Config.publicKey = "";
        bi.sendBiEvent(ctx, "Plain", null);
        waitFor(() -> server.events().size() == 2);
        assertEquals(1, server.decryptedCount());
    }

    @Test
    public void newSessionDebugAndSwitchUrls() throws Exception {
        init("p6");
        bi.onPauseBi(ctx);
        bi.sendBiEvent(ctx, "A", null);
        bi.sendBiEvent(ctx, "A", null);
        String oldId = Config.TempID;
        // A new session: new TempID and index restarted at 1, as the third row shows, with istest
        // 1 from debug(true).
        bi.resetTempIDAndTime(ctx);
        bi.debug(true);
        bi.sendBiEvent(ctx, "B", null);
        waitFor(() -> rows().size() == 3);
        assertNotEquals(oldId, ext(2).getString("TempID"));
        assertEquals("1|1", ext(2).getString("index") + "|" + ext(2).getString("istest"));
        stopTimers();
        String url = Config.url;
        bi.setUrl(false);
        // Joining the strings checks both fields at once: url_switch becomes URL_US_SWITCH while
        // url keeps its value.
        assertEquals(Config.URL_US_SWITCH + url, Config.url_switch + Config.url);
        // config only: isCn and isDebug pick the code's own hosts
        BiMangerImp.biInit = false;
        // Cleared so the assertion below shows initBiMangerConfig set it.
        Config.url = "";
        HashMap<String, Object> m = new HashMap<>();
        m.put("isCn", "false");
        m.put("isDebug", "false");
        BiMangerImp.initBiMangerConfig(m);
        assertEquals(Config.URL_US + Config.URL_US_SWITCH, Config.url + Config.url_switch);
        m.put("isDebug", "true");
        // biInit stays false, so a second call reapplies the map; isDebug true selects URL_SWITCH.
        BiMangerImp.initBiMangerConfig(m);
        assertEquals(Config.URL_SWITCH, Config.url_switch);
    }
}
