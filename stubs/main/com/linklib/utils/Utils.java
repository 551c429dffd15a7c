// Stand-in for the maker's library class com.linklib.utils.Utils (not served by any registry):
// Handler message helpers, focus, files, app launch, install and version helpers.
package com.linklib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class Utils {
    /** Each message helper ignores a null handler: pages clear theirs on teardown. */
    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, what, 0L);
    }

    public static void sendMsg(Handler handler, int what, long delayMs) {
        if (handler != null) handler.sendEmptyMessageDelayed(what, delayMs);
    }

    /** obj goes to msg.obj; a Bundle is also set as the message's data. */
    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(what, obj);
        if (obj instanceof Bundle) msg.setData((Bundle) obj);
        handler.sendMessage(msg);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        sendMsgArg1(handler, arg1, what, 0L);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what, long delayMs) {
        if (handler != null) handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0), delayMs);
    }

    public static void removeMsg(Handler handler, int what) {
        if (handler != null) handler.removeMessages(what);
    }

    /** Makes the view focusable or not; requests focus when both flags are set. */
    public static void changeViewFocus(View view, boolean focusable, boolean request) {
        if (view == null) return;
        view.setFocusable(focusable);
        if (focusable && request) view.requestFocus();
    }

    public static String getVerName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean startApp(Context ctx, String pkg) {
        return start(ctx, ctx.getPackageManager().getLaunchIntentForPackage(pkg));
    }

    public static boolean startApp(Context ctx, String pkg, String cls) {
        return start(ctx, new Intent(Intent.ACTION_MAIN).setClassName(pkg, cls));
    }

    private static boolean start(Context ctx, Intent intent) {
        if (intent == null) return false;
        try {
            ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Opens the package installer on apk, shared through the FileProvider of authority. */
    public static void installAPKF(Context ctx, String authority, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(ctx, authority, apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }

    /** Writes data to name in the app's external files directory (its files directory without one). */
    public static boolean saveDataToSD(Context ctx, String name, String data) {
        File dir = ctx.getExternalFilesDir(null);
        return saveFileContentForPath(new File(dir != null ? dir : ctx.getFilesDir(), name).getPath(), data);
    }

    public static boolean saveFileContentForPath(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            MLog.e("Utils", "save " + path + ": " + e);
            return false;
        }
    }
}
