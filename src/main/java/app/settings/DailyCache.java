/*
 * Reads and writes a per-file SPUtils cache that counts as valid for one calendar day, stored
 * under the keys time and datas.
 */
package app.settings;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.linklib.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DailyCache extends Utils {
    public static boolean isCachedToday(String fileName) {
        SPUtils cache = SPUtils.getInstance(fileName);
        // Today's string uses the default time zone, so the day passed to saveCache must be
        // formatted the same way to match.
        DateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Calendar calendar = Calendar.getInstance();
        // True only when both keys are non-empty and time equals today's string; a value saved on
        // an earlier day, or empty datas, yields false.
        return !TextUtils.isEmpty(cache.getString("time")) &&
                !TextUtils.isEmpty(cache.getString("datas")) &&
                cache.getString("time").equals(formatter.format(calendar.getTime()));
    }

    /**
     * day is stored as "time", so the cache counts only if day is today's yyyy.MM.dd string.
     */
    public static void saveCache(String fileName, String day, String datas) {
        SPUtils cache = SPUtils.getInstance(fileName);
        cache.put("time", day);
        cache.put("datas", datas);
    }
}
