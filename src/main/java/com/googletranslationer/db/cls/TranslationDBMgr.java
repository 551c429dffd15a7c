package com.googletranslationer.db.cls;

import android.content.Context;
import android.content.SharedPreferences;

import com.utils.AppMain;

/** The store of translated names: one text's translation into one language, kept in the app's preferences. */
public final class TranslationDBMgr {
    private static final TranslationDBMgr INS = new TranslationDBMgr();

    public static TranslationDBMgr Ins() {
        return INS;
    }

    /** The stored translation of text into lang, or null when there is none. */
    public String getTranslationEntryQuery(String text, String lang) {
        SharedPreferences prefs = AppMain.ctx().getSharedPreferences("translations", Context.MODE_PRIVATE);
        return prefs.getString(lang + "\n" + text, null);
    }
}
