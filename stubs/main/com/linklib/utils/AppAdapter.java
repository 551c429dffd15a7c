// Stand-in for the maker's library class com.linklib.utils.AppAdapter (not served by any registry):
// the app's preferences, kept in SharedPreferences; objects are stored Java-serialized in Base64.
package com.linklib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class AppAdapter {
    private static final AppAdapter INS = new AppAdapter();
    private volatile SharedPreferences prefs;

    public static AppAdapter Ins() {
        return INS;
    }

    public void init(Application app) {
        prefs = app.getSharedPreferences(app.getPackageName() + "_app", Context.MODE_PRIVATE);
    }

    public boolean getB(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveB(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** 0 when unset. */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /** Empty string when unset. */
    public String getStr(String key) {
        return prefs.getString(key, "");
    }

    public void saveStr(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** value must be Serializable. */
    public void saveObj(String key, Object value) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
            out.flush();
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            MLog.e("AppAdapter", "saveObj " + key + ": " + e);
        }
    }

    /** null when unset or unreadable. */
    public Object getObj(String key) {
        String s = prefs.getString(key, null);
        if (s == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            MLog.e("AppAdapter", "getObj " + key + ": " + e);
            return null;
        }
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
