package strings;

/** Starts a text builder for log messages and labels. */
public final class StringHelper {
    private StringHelper() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder prefix(String text) {
        return new StringBuilder(text);
    }

    /** text, value and suffix in one builder. */
    public static StringBuilder join(String text, Object value, String suffix) {
        return new StringBuilder(text).append(value).append(suffix);
    }
}
