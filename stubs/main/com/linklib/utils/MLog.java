// Stand-in for the maker's library class com.linklib.utils.MLog (not served by any registry):
// logging through android.util.Log.
package com.linklib.utils;

import android.app.Application;
import android.util.Log;

public final class MLog {
    /** android.util.Log needs no setup. */
    public static void init(Application app) {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
