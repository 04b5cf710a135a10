package common;

import android.util.Log;

/**
 * The engine's one logger, over android.util.Log. A message is written when its level is at most
 * {@link #level}: 0 error, 1 warning, 2 info, 3 debug, 4 verbose (trace and log too).
 */
public final class Logger {
    public static int level = 2;
    /** Set by the tracker's params: whether logs also go to the tracker, and the context they need. */
    public static volatile boolean sendLogsEnabled;
    public static volatile android.content.Context context;

    private Logger() {
    }

    public static void error(String tag, Object message) {
        if (level >= 0) Log.e(tag, String.valueOf(message));
    }

    public static void warn(String tag, Object message) {
        if (level >= 1) Log.w(tag, String.valueOf(message));
    }

    public static void info(String tag, Object message) {
        if (level >= 2) Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, Object message) {
        if (level >= 3) Log.d(tag, String.valueOf(message));
    }

    public static void verbose(String tag, Object message) {
        if (level >= 4) Log.v(tag, String.valueOf(message));
    }

    public static void trace(String tag, Object message) {
        verbose(tag, message);
    }

    public static void log(String tag, Object message) {
        verbose(tag, message);
    }
}
