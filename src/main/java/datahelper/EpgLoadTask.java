/*
 * On subscribe, the helper's cache is checked first. On a miss, Gson turns the answer into an
 * array whose positions become row indexes. Only a non-null parsed list is cached, so an empty or
 * failed load is fetched again next time. Listeners are called before onNext, on the thread that
 * subscribed.
 */
package datahelper;

import android.net.Uri;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.utils.AppMain;

import java.util.List;
import java.util.Map;

import app.model.EpgItem;
import config.AppConfig;
import epg.OnEpgLoadedListener;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Loads the programmes of a channel on a day (GET data host + /catchup/epg?channel=&date=, or the
 * helper's cache) and hands them, by row index, to the helper's listeners. A load disposed in the
 * meantime (another day or channel was chosen) tells nobody. A failed load gives no programmes.
 */
public final class EpgLoadTask implements ObservableOnSubscribe<SparseArray<EpgItem>> {
    private final PlaybackHelper helper;
    private final String channelId;
    private final String date;

    public EpgLoadTask(PlaybackHelper helper, String channelId, String date) {
        this.helper = helper;
        this.channelId = channelId;
        this.date = date;
    }

    @Override
    public void subscribe(ObservableEmitter<SparseArray<EpgItem>> emitter) {
        // Channel c1 on day d is cached under c1/d, so each channel and day pair has its own
        // entry.
        String key = channelId + "/" + date;
        Map<String, SparseArray<EpgItem>> cache = helper.cache;
        SparseArray<EpgItem> programs = cache == null ? null : cache.get(key);
        if (programs == null) {
            programs = new SparseArray<>();
            String url = HostUtil.Ins().getCurDataHost() + "/catchup/epg?channel=" + Uri.encode(channelId) + "&date=" + Uri.encode(date);
            try {
                // Gson returns null for a null or empty answer, which leaves programs empty and
                // keeps it out of the cache.
                EpgItem[] items = new Gson().fromJson(OKHttpUtils.getIns().getUrlStr(url, AppConfig.getInstance().getHeaders(AppMain.ctx(), false)), EpgItem[].class);
                if (items != null) {
                    // Item i goes to key i, so three items fill rows 0, 1 and 2 in the server's
                    // order.
                    for (int i = 0; i < items.length; i++) {
                        programs.put(i, items[i]);
                    }
                    if (cache != null) {
                        cache.put(key, programs);
                    }
                }
            } catch (JsonParseException e) {
                MLog.e("PlaybackHelper", "epg " + key + ": " + e);
            }
        }
        // Checked after the possibly slow load, so a dropped subscription neither notifies
        // listeners nor emits, although the cache may already hold the result.
        if (emitter.isDisposed()) {
            return;
        }
        // The helper creates this list as a CopyOnWriteArrayList, so listeners added or removed
        // during the loop do not break it.
        List<OnEpgLoadedListener> listeners = helper.pendingList;
        if (listeners != null) {
            for (OnEpgLoadedListener listener : listeners) {
                listener.onEpgLoaded(programs);
            }
        }
        emitter.onNext(programs);
        emitter.onComplete();
    }
}
