package outline;

import android.util.Log;

/** Builds log messages and logs them, with a value or an error, under a tag. */
public final class LogOutlines {
    private LogOutlines() {
    }

    public static StringBuilder newBuilder(String msg) {
        return new StringBuilder(msg);
    }

    public static void concatAndLog(String msg, Object value, String tag) {
        Log.d(tag, msg + value);
    }

    /** Logs the message in builder followed by the error. */
    public static void appendAndLog(Throwable e, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(e).toString());
    }
}
