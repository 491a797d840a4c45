/*
 * Resets SDK state between tests by reflection on private static fields, and lets tests run one
 * upload pass and poll for background results. fresh() stops timers first, then quits the
 * DataHandle handler thread and closes the database before nulling the singletons that hold them,
 * so the next getInstance or getManager call builds new ones.
 */
package com.bi.demo;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.bi.demo.db.DbManager;
import com.bi.demo.mode.Config;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertTrue;

/** A fresh SDK per test: upload timers, singletons and Config fields are reset. */
final class BiTestHelper {

    static void fresh() throws Exception {
        // Timers go first so no upload pass runs against the database closed below.
        stopTimers();
        BiMangerImp.biInit = false;
        Object handle = get(DataHandle.class, "instance", null);
        // quitSafely handles messages already due, then ends the looper thread.
        if (handle != null) ((Handler) get(DataHandle.class, "mHandler", handle)).getLooper().quitSafely();
        Object db = get(DbManager.class, "manager", null);
        // DbManager holds a DbUtils whose helper is the SQLiteOpenHelper; closing it releases the
        // database.
        if (db != null) ((SQLiteOpenHelper) get(DbUtils.class, "helper", get(DbManager.class, "db", db))).close();
        field(DataHandle.class, "instance").set(null, null);
        field(DbManager.class, "manager").set(null, null);
        ((List<?>) get(BILogger.class, "mLoggers", null)).clear();
        Config.debug = Config.isEncrypt = false;
        Config.biState = true;
        Config.mMode = "NORMAL";
        Config.white_switch_array = Config.black_switch_array = null;
    }

    /** Cancels every BiService timer, found through the JDK timer threads' task queues. */
    static void stopTimers() throws Exception {
        // Unsafe reads the private queue fields of JDK timer classes, for which setAccessible can
        // be refused on newer JDKs.
        sun.misc.Unsafe u = (sun.misc.Unsafe) get(sun.misc.Unsafe.class, "theUnsafe", null);
        Class<?> timerThread = Class.forName("java.util.TimerThread");
        long queueOff = u.objectFieldOffset(timerThread.getDeclaredField("queue"));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!timerThread.isInstance(t)) continue;
            Object queue = u.getObject(t, queueOff);
            // The task array has empty slots, so null entries are skipped.
            for (Object task : (Object[]) u.getObject(queue, u.objectFieldOffset(queue.getClass().getDeclaredField("queue")))) {
                // A prefix match also catches BiService's inner task classes, such as BiService$1.
                if (task != null && task.getClass().getName().startsWith(BiService.class.getName())) {
                    // this$0 holds the BiService instance that an inner task belongs to; its
                    // onDestroy cancels the timer.
                    Object service = get(task.getClass(), "this$0", task);
                    service.getClass().getMethod("onDestroy").invoke(service);
                }
            }
        }
    }

    /** One upload tick, off the main thread as the timer runs it. */
    static void tick(BiService service) throws Exception {
        Method m = BiService.class.getDeclaredMethod("mergeMainTaskSync");
        m.setAccessible(true);
        // get() blocks until the pass ends and rethrows any failure wrapped in ExecutionException.
        FutureTask<Object> run = new FutureTask<>(() -> m.invoke(service));
        new Thread(run).start();
        run.get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 12 seconds; the final check reruns the condition, so a
        // timeout fails as an assertion.
        long end = System.currentTimeMillis() + 12000;
        while (!condition.call() && System.currentTimeMillis() < end) Thread.sleep(50);
        assertTrue(condition.call());
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Class<?> c, String name, Object owner) throws Exception {
        return field(c, name).get(owner);
    }
}
