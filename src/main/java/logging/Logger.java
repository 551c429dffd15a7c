/*
 * Static helpers that write msg followed by value to the Android log under tag; the five
 * debug-level methods log identically, and warn and w log at warning level.
 */
package logging;

import android.util.Log;

/** Logs a message followed by a value under a tag. */
public final class Logger {
    /**
     * Private, so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void log(String msg, Object value, String tag) {
        // String concatenation prints a null value as "null", so log("count=", null, tag) writes
        // "count=null".
        Log.d(tag, msg + value);
    }

    public static void debug(String msg, Object value, String tag) {
        Log.d(tag, msg + value);
    }

    public static void logValue(String msg, Object value, String tag) {
        Log.d(tag, msg + value);
    }

    public static void logInt(String msg, Object value, String tag) {
        Log.d(tag, msg + value);
    }

    public static void logCount(String msg, Object value, String tag) {
        Log.d(tag, msg + value);
    }

    public static void warn(String msg, Object value, String tag) {
        Log.w(tag, msg + value);
    }

    public static void w(String msg, Object value, String tag) {
        Log.w(tag, msg + value);
    }
}
