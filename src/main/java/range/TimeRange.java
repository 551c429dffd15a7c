package range;

import android.net.Uri;

/**
 * The window of a catch-up programme, start and end in epoch seconds. The archive host plays a
 * channel's stream limited to that window when the stream URL names it (query parameters start
 * and end).
 */
public class TimeRange {
    public String startTime;
    public String endTime;

    /** stream with this window added to its query. */
    public Uri applyTo(Uri stream) {
        return stream.buildUpon()
                .appendQueryParameter("start", startTime)
                .appendQueryParameter("end", endTime)
                .build();
    }
}
