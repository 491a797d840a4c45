/*
 * Routes tagged log messages to every registered IBILogger, and each logger decides whether to
 * pass them to Android's Log. The static methods v, i, d, w, e and all put the caller's tag into
 * the message as "[tag]:msg" and send the fixed tag "BISDK_" to each logger in the order it was
 * registered. Nothing is printed until addBILogger has registered at least one logger.
 * DefaultBILogger prints most levels only when Config.debug is on; all always prints, and d also
 * prints when DEBUG_TEST allows it.
 */
package com.bi.demo;

import android.util.Log;

import com.bi.demo.mode.Config;

import java.util.ArrayList;
import java.util.List;

public class BILogger {

    private static String PRE_TAG = "BISDK_";
    /**
     * Evaluated once when the class loads, so changing the log level for "BISDK_" afterwards has
     * no effect until the process restarts.
     */
    protected static final boolean DEBUG_TEST = Log.isLoggable(PRE_TAG, Log.DEBUG);

    private static final List<IBILogger> mLoggers = new ArrayList<>();

    public interface IBILogger {
        void all(String tag, String msg);
        void v(String tag, String msg);
        void i(String tag, String msg);
        void d(String tag, String msg);
        void w(String tag, String msg);
        void e(String tag, String msg);
    }

    public static class DefaultBILogger implements IBILogger {
        @Override
        public void all(String tag, String msg){
                Log.d(tag, msg);
        }
        @Override
        public void v(String tag, String msg){
            if(Config.debug){
                Log.v(tag, msg);
            }
        }
        @Override
        public void i(String tag, String msg){
            if(Config.debug){
                Log.i(tag, msg);
            }
        }
        @Override
        public void d(String tag, String msg){
            if(Config.debug){
                Log.d(tag, msg);
            }else{
                if(DEBUG_TEST){
                    Log.d(tag, msg);
                }
            }
        }
        @Override
        public void w(String tag, String msg){
            if(Config.debug){
                Log.w(tag, msg);
            }
        }
        @Override
        public void e(String tag, String msg){
            if(Config.debug){
                Log.e(tag, msg);
            }
        }
    }

    public static void all(String tag, String msg){
        for(IBILogger logger:mLoggers){
            // Example: all("BiMangerImp", "x") reaches each logger as tag "BISDK_" with message
            // "[BiMangerImp]:x".
            logger.all(PRE_TAG, String.format("[%s]:%s", tag, msg));
        }
    }
    public static void v(String tag, String msg){
        for(IBILogger logger:mLoggers){
            logger.v(PRE_TAG, String.format("[%s]:%s", tag, msg));
        }
    }
    public static void i(String tag, String msg){
        for(IBILogger logger:mLoggers){
            logger.i(PRE_TAG, String.format("[%s]:%s", tag, msg));
        }
    }
    public static void d(String tag, String msg){
        for(IBILogger logger:mLoggers){
            logger.d(PRE_TAG, String.format("[%s]:%s", tag, msg));
        }
    }
    public static void w(String tag, String msg){
        for(IBILogger logger:mLoggers){
            logger.w(PRE_TAG, String.format("[%s]:%s", tag, msg));
        }
    }
    public static void e(String tag, String msg){
        for(IBILogger logger:mLoggers){
            logger.e(PRE_TAG, String.format("[%s]:%s", tag, msg));
        }
    }

    public static void addBILogger(IBILogger logger){
        // contains uses equals, so registering the same instance twice keeps only one entry;
        // repeated BiManager.initBi calls therefore add its logger just once.
        if(!mLoggers.contains(logger)){
            mLoggers.add(logger);
        }
    }

}
