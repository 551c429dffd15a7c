package storage;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The subtitle language chosen for each movie, by vodId. MainActivity opens
 * subtitlePrefs ("<package>_subtitles") when it starts; SubtitleLoader then copies them into cache, so the
 * details page reads the choice without going to disk. Without the preferences the choice lives in cache
 * only.
 */
public final class Storage {
    private static Storage instance;

    /** Language by vodId; rebuilt on the next use after MainActivity drops it. */
    public static Map<Integer, String> cache;

    public SharedPreferences subtitlePrefs;

    public static synchronized Storage getInstance() {
        if (instance == null) {
            instance = new Storage();
        }
        return instance;
    }

    static synchronized Map<Integer, String> cache() {
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }
        return cache;
    }

    /** The language chosen for the movie, or null when none was. */
    public String getSubLang(int vodId) {
        String lang = cache().get(vodId);
        SharedPreferences prefs = subtitlePrefs;
        if (lang == null && prefs != null) {
            lang = prefs.getString(String.valueOf(vodId), null);
            if (lang != null) {
                cache().put(vodId, lang);
            }
        }
        return lang;
    }

    public void setSubLang(int vodId, String lang) {
        cache().put(vodId, lang);
        SharedPreferences prefs = subtitlePrefs;
        if (prefs != null) {
            prefs.edit().putString(String.valueOf(vodId), lang).apply();
        }
    }

    /** Copies every stored choice into cache. */
    public void load() {
        SharedPreferences prefs = subtitlePrefs;
        if (prefs == null) {
            return;
        }
        Map<Integer, String> map = cache();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                if (entry.getValue() instanceof String) {
                    map.put(Integer.valueOf(entry.getKey()), (String) entry.getValue());
                }
            } catch (NumberFormatException e) {
                // not a movie's entry
            }
        }
    }
}
