package display;

import android.content.res.Resources;
import android.util.TypedValue;

import io.reactivex.functions.Consumer;

/**
 * Converts dp and sp sizes to pixels for the screen's density. An instance is an error consumer
 * that drops the error.
 */
public final class DensityUtil implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
    }

    public static int toPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(float dp) {
        return toPx(dp);
    }

    public static int getFitDPI(float dp) {
        return toPx(dp);
    }

    public static int sp(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
