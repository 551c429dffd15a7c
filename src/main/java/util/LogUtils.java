package util;

import android.util.Log;

/** Builds log messages, and logs them with an error under a tag. */
public final class LogUtils {
    private LogUtils() {
    }

    public static StringBuilder start(String msg) {
        return new StringBuilder(msg);
    }

    public static StringBuilder labeled(String msg) {
        return new StringBuilder(msg);
    }

    public static StringBuilder messageBuilder(String msg) {
        return new StringBuilder(msg);
    }

    public static StringBuilder startBuilder(String msg) {
        return new StringBuilder(msg);
    }

    /** msg, value and suffix in one builder. */
    public static StringBuilder startWithInt(String msg, Object value, String suffix) {
        return new StringBuilder(msg).append(value).append(suffix);
    }

    public static StringBuilder concatBuilder(String msg, Object value, String suffix) {
        return new StringBuilder(msg).append(value).append(suffix);
    }

    public static StringBuilder positionMessageBuilder(String msg, Object position, String msg2, Object subPosition, String suffix) {
        return new StringBuilder(msg).append(position).append(msg2).append(subPosition).append(suffix);
    }

    /** "1/" and 12 give "1/12". */
    public static String counterText(String prefix, Object count) {
        return prefix + count;
    }

    /** Logs the message in builder followed by the error. */
    public static void logError(Throwable e, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(e).toString());
    }
}
