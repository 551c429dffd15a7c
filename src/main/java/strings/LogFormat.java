package strings;

/** Appends values and the texts between them to a log message. */
public final class LogFormat {
    private LogFormat() {
    }

    public static StringBuilder appendValues(StringBuilder builder, Object value, String msg, Object value2, String msg2) {
        return builder.append(value).append(msg).append(value2).append(msg2);
    }
}
