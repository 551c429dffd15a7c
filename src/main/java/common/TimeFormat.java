package common;

import java.util.Locale;

/** Play positions and durations as the player pages show them. */
public final class TimeFormat {
    /** seconds as HH:MM:SS, e.g. 3725 gives "01:02:05". */
    public static String format(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
