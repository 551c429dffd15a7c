package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The application (named in the manifest). It keeps itself as the process-wide context that the
 * pages, parsers and helpers reach through {@link #ctx()} and {@link #res()}.
 */
public class AppMain extends Application {
    private static AppMain app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // utilcode (SPUtils and the other helpers) keeps the application; it must learn it here, on the main thread.
        com.blankj.utilcode.util.Utils.init(this);
    }

    public static Context ctx() {
        return app;
    }

    public static Resources res() {
        return app.getResources();
    }

    /**
     * Compact mode is the touch layout: on a device that is not a television, touch replaces the
     * remote, and the pages use their plain lists instead of the leanback rows.
     */
    public static boolean isCompactMode() {
        return (res().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) != Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** The second typeface the pages use for titles and subtitles. */
    public static Typeface othFont() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /** Shows layout as a toast, with text put into its view textId. */
    public static void showToast(Context context, String text, int layout, int textId, int gravity, int x, int y, int duration) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(textId)).setText(text);
        show(context, view, gravity, x, y, duration);
    }

    /** Shows layout, which holds its own text, as a toast. */
    public static void showToast(Context context, int layout, int gravity, int x, int y, int duration) {
        show(context, LayoutInflater.from(context).inflate(layout, null), gravity, x, y, duration);
    }

    private static void show(Context context, View view, int gravity, int x, int y, int duration) {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(gravity, x, y);
        toast.setDuration(duration);
        toast.show();
    }
}
