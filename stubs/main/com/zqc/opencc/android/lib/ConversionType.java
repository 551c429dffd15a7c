// Stand-in for the OpenCC Android library's conversion type (not served); only the types the app uses.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Traditional to Simplified Chinese. */
    T2S,
    /** Simplified to Traditional Chinese. */
    S2T
}
