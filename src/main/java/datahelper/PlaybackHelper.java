package datahelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.models.playback.PlaybackPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import app.model.EpgItem;
import config.AppConfig;
import entities.Channel;
import entities.Week;
import epg.OnEpgLoadedListener;
import io.reactivex.internal.observers.LambdaObserver;

/**
 * The catch-up page's data: the channels and archive days from the data host (Loader), the
 * programmes of a channel and day (EpgLoadTask, kept in cache by "channel/date") and the listeners
 * that hear of them (pendingList).
 */
public final class PlaybackHelper {
    /** The session's server id and token; every media request carries them. */
    public static volatile String serId;
    public static volatile String serToken;

    public LambdaObserver<?> epgDisposable;
    public Future<?> initFuture;
    public List<OnEpgLoadedListener> pendingList = new CopyOnWriteArrayList<>();
    public List<Channel> channels;
    public List<Week> weeks;
    public Map<String, SparseArray<EpgItem>> cache = new ConcurrentHashMap<>();
    public boolean initStarted;
    public volatile boolean dataReady;

    public void addOnEpgListener(OnEpgLoadedListener listener) {
        if (pendingList != null && listener != null && !pendingList.contains(listener)) {
            pendingList.add(listener);
        }
    }

    public void delOnEpgListener(OnEpgLoadedListener listener) {
        if (pendingList != null) {
            pendingList.remove(listener);
        }
    }

    /**
     * HTTP(S) and local media; bandwidthMeter hears the transfers. Each request carries the
     * session's server id and token (headers client_id and token, as the data host's requests do).
     */
    public static DataSource.Factory buildDataSourceFactory(Context ctx, BandwidthMeter bandwidthMeter) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setTransferListener(bandwidthMeter.getTransferListener());
        return new ResolvingDataSource.Factory(new DefaultDataSource.Factory(ctx, http), dataSpec -> {
            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(serId) && !TextUtils.isEmpty(serToken)) {
                headers.put("client_id", serId);
                headers.put("token", serToken);
            }
            return dataSpec.withAdditionalHeaders(headers);
        });
    }

    /**
     * Loads the channels (GET data host + /catchup/channels) and the archive days (/catchup/days)
     * with the session headers; dataReady tells that both arrived.
     */
    public static final class Loader implements Runnable {
        public final PlaybackHelper helper;
        public final PlaybackPage page;

        public Loader(PlaybackHelper helper, PlaybackPage page) {
            this.helper = helper;
            this.page = page;
        }

        @Override
        public void run() {
            String host = HostUtil.Ins().getCurDataHost();
            Map<String, String> headers = AppConfig.getInstance().getHeaders(page, false);
            Gson gson = new Gson();
            try {
                Channel[] channels = gson.fromJson(OKHttpUtils.getIns().getUrlStr(host + "/catchup/channels", headers), Channel[].class);
                Week[] weeks = gson.fromJson(OKHttpUtils.getIns().getUrlStr(host + "/catchup/days", headers), Week[].class);
                if (channels != null && weeks != null) {
                    helper.channels = new ArrayList<>(Arrays.asList(channels));
                    helper.weeks = new ArrayList<>(Arrays.asList(weeks));
                    helper.dataReady = true;
                }
            } catch (JsonParseException e) {
                MLog.e("PlaybackHelper", "catch-up lists: " + e);
            }
        }
    }
}
