package com.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's own small helpers: the op broadcasts that MainActivity's receiver turns into pages, a
 * deep copy, focus and file helpers.
 */
public final class AppUtils {

    /** Sends the op broadcast action. */
    public static void sendOp(Context ctx, String action) {
        Log.d("OpActions", "sendOp action=" + action);
        if (ctx != null && !TextUtils.isEmpty(action)) {
            ctx.sendBroadcast(new Intent(action));
        }
    }

    /** Back: pops one page. */
    public static void sendBack(Context ctx) {
        sendOp(ctx, "action.op.back");
    }

    /** Exit: closes the app. */
    public static void sendExit(Context ctx) {
        sendOp(ctx, "action.op.exit");
    }

    /** Opens live TV. */
    public static void sendLive(Context ctx) {
        sendOp(ctx, "action.op.live");
    }

    /** Opens catch-up. */
    public static void sendPlayback(Context ctx) {
        sendOp(ctx, "action.op.playback");
    }

    /** Opens search. */
    public static void sendSearch(Context ctx) {
        sendOp(ctx, "action.op.search");
    }

    /** A deep copy of src, written to a parcel and read back. */
    public static <T extends Parcelable> T deepCopy(T src) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(src, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(src.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /** The ijkplayer behind mp, or null when mp is another player. */
    public static IjkMediaPlayer getIjkMediaPlayer(IMediaPlayer mp) {
        return mp instanceof IjkMediaPlayer ? (IjkMediaPlayer) mp : null;
    }

    /** Deletes what dir holds, the folder itself stays. */
    public static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    public static void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /** Makes view focusable, and gives it focus when requestFocus is set. */
    public static void makeFocusable(View view, boolean requestFocus) {
        view.setFocusable(true);
        if (requestFocus) {
            view.requestFocus();
        }
    }

    public static void makeUnfocusable(View view) {
        view.setFocusable(false);
    }
}
