// Stand-in for the OpenCC Android library's converter (not served); it hands the work on to opencc4j.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public final class ChineseConverter {
    private ChineseConverter() {
    }

    public static String convert(String text, ConversionType type, Context context) {
        if (text == null) {
            return null;
        }
        return type == ConversionType.S2T ? ZhConverterUtil.toTraditional(text) : ZhConverterUtil.toSimple(text);
    }
}
