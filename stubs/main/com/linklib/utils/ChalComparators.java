// Stand-in for the maker's library class com.linklib.utils.ChalComparators (not served by any
// registry): orders of live channels.
package com.linklib.utils;

import java.util.Comparator;

public final class ChalComparators {
    /**
     * By channel number (the public int field "num" of the app's channel class, read by name so
     * that the library does not depend on the app); objects without it come last.
     */
    public static final Comparator<Object> CHAL_ORDER = Comparator.comparingInt(ChalComparators::num);

    private static int num(Object chal) {
        try {
            return chal.getClass().getField("num").getInt(chal);
        } catch (ReflectiveOperationException e) {
            return Integer.MAX_VALUE;
        }
    }
}
