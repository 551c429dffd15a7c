// Stand-in for the maker's library class com.linklib.utils.ChalComparators (not served by any
// registry): orders of live channels.
package com.linklib.utils;

import com.models.live.datas.Chal;

import java.util.Comparator;

public final class ChalComparators {
    /** By channel number. */
    public static final Comparator<Chal> CHAL_ORDER = Comparator.comparingInt(chal -> chal.num);
}
