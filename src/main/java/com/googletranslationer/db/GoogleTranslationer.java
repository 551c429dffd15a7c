package com.googletranslationer.db;

import com.utils.AppMain;

/**
 * The translator of channel and category names; its store is cls.TranslationDBMgr, which keeps
 * translations in the app's preferences. It needs no set-up of its own: it is ready once the
 * application is.
 */
public final class GoogleTranslationer {
    private static final GoogleTranslationer INS = new GoogleTranslationer();

    public static GoogleTranslationer Ins() {
        return INS;
    }

    public boolean isInited() {
        return AppMain.ctx() != null;
    }
}
