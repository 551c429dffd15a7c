// Stand-in for the maker's library class com.linklib.utils.CYUtil (not served by any registry):
// the request signature. The maker's scheme is not known; this one signs with SHA-256 of the
// method name and the time.
package com.linklib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class CYUtil {
    /** {sign, time}: time in seconds, sign the hex SHA-256 of method + ":" + time. */
    public static String[] genVS(String method) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((method + ":" + time).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            return new String[]{sign.toString(), time};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
