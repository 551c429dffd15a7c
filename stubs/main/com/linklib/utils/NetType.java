// Stand-in for the maker's library enum com.linklib.utils.NetType (not served by any registry):
// network interfaces of the device and their MAC addresses.
package com.linklib.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public enum NetType {
    ETH("eth0");

    /** What Android reports when a MAC address is not available. */
    private static final String NO_MAC = "02:00:00:00:00:00";
    private final String ifName;

    NetType(String ifName) {
        this.ifName = ifName;
    }

    /**
     * "AA:BB:CC:DD:EE:FF" of this interface, else of the first interface with a MAC, else NO_MAC;
     * never null.
     */
    public String getMac(Context ctx) {
        try {
            String mac = format(NetworkInterface.getByName(ifName));
            if (mac != null) return mac;
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ((mac = format(ni)) != null) return mac;
            }
        } catch (Exception e) {
            MLog.e("NetType", "getMac: " + e);
        }
        return NO_MAC;
    }

    private static String format(NetworkInterface ni) throws Exception {
        byte[] hw = ni == null ? null : ni.getHardwareAddress();
        if (hw == null || hw.length != 6) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : hw) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
        return sb.toString();
    }
}
