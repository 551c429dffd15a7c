package com.prinolix.utils;

import android.content.Context;

import java.util.Locale;

public class VodUtils {

    /**
     * The system language as the subtitle and keyboard settings name it: "zh-TW" for Chinese in
     * Taiwan, Hong Kong or the traditional script, "zh-CN" for other Chinese, else the language code.
     */
    public static String getSysLanguage(Context context) {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return locale.getLanguage();
        }
        String country = locale.getCountry();
        boolean traditional = "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)
                || "Hant".equalsIgnoreCase(locale.getScript());
        return traditional ? "zh-TW" : "zh-CN";
    }
}
