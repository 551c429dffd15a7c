package adapters;

import android.text.TextUtils;
import android.widget.TextView;

/** Lets a one-line text that does not fit scroll as a marquee. */
public final class TextMarquee {
    public static void bind(TextView view) {
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
    }
}
