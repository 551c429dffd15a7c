/*
 * Checks that AppUtils' op helpers send the action strings that MainActivity registers its
 * receiver for. The actions are scraped from MainActivity's source with a regex, rather than
 * copied into the test. A receiver registered with that filter collects the actions in arrival
 * order, and the main looper is idled so the broadcasts are delivered before the list is compared.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OpBroadcastTest {

    /** The actions MainActivity's op receiver is registered for, read from its onStart. */
    private static IntentFilter mainActivityFilter() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        String src = new String(Files.readAllBytes(Paths.get("src/main/java/com/renbevia/MainActivity.java")), "UTF-8");
        IntentFilter filter = new IntentFilter();
        // Captures only literal string arguments to intentFilter.addAction; an action passed any
        // other way would not be matched.
        Matcher m = Pattern.compile("intentFilter\\.addAction\\(\"([^\"]+)\"\\)").matcher(src);
        while (m.find()) {
            filter.addAction(m.group(1));
        }
        return filter;
    }

    @Test
    public void opHelpersSendTheActionsTheMainReceiverTakes() throws Exception {
        Context ctx = AppMain.ctx();
        IntentFilter filter = mainActivityFilter();
        final List<String> received = new ArrayList<>();
        // The receiver is registered as not exported, and it only records the action of each
        // intent.
        ContextCompat.registerReceiver(ctx, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        AppUtils.sendSearch(ctx);
        AppUtils.sendLive(ctx);
        AppUtils.sendPlayback(ctx);
        AppUtils.sendOp(ctx, "action.op.fav");
        AppUtils.sendBack(ctx);
        AppUtils.sendExit(ctx);
        // Broadcasts are delivered on the main looper, so they arrive only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected list follows the call order above, one action per helper.
        assertEquals(Arrays.asList("action.op.search", "action.op.live", "action.op.playback",
                "action.op.fav", "action.op.back", "action.op.exit"), received);
    }
}
