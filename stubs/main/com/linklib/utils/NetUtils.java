// Stand-in for the maker's library class com.linklib.utils.NetUtils (not served by any registry):
// the Wi-Fi signal level.
package com.linklib.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class NetUtils {
    /** Signal level of the connected Wi-Fi in 0..levels-1 (0 without Wi-Fi). */
    public static int getWifiSingleLevel(Context ctx, int levels) {
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) return 0;
        return Math.max(0, Math.min(levels - 1, WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), levels)));
    }
}
