package speech;

import android.content.Context;

import com.linklib.utils.MLog;
import com.melmeria.db.cls.VoiceQueryDBMgr;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import query.QueryBuilder;
import repo.HostUrlHelper;
import voice.parser.VoiceVodItem;

/**
 * The speech init (MainActivity runs it once the permissions are granted): opens the voice database
 * (VoiceQueryDBMgr) and fills it with the data host's voice index, every page of the voiceSearch
 * answer as voice items, each searchable by its name and by its director and actors. Emits whether the
 * voice data is in; a failed load leaves it for the next start.
 */
public final class InitCallable implements ObservableOnSubscribe<Boolean> {
    public final InitState state;
    public final Context context;

    public InitCallable(InitState state, Context activity) {
        this.state = state;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        synchronized (state) {
            if (!state.ready) {
                try {
                    List<VoiceVodItem> items = load();
                    if (state.db == null) {
                        VoiceQueryDBMgr.Ins().init(context);
                        state.db = VoiceQueryDBMgr.Ins();
                    }
                    state.db.clearVoiceVodItemsDatas();
                    state.db.insertVoiceVodItems(items);
                    state.ready = true;
                } catch (RuntimeException e) {
                    MLog.e("InitCallable", "voice data: " + e);
                }
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(state.ready);
            emitter.onComplete();
        }
    }

    /** All movies of the voice index, page by page. */
    private List<VoiceVodItem> load() {
        QueryBuilder qb = new QueryBuilder();
        qb.voiceCfg = new VodVoiceCfg();
        qb.voiceCfg.setVoiceRequestType(3);
        List<VoiceVodItem> items = new ArrayList<>();
        do {
            qb.page = qb.loadedPageCount + 1;
            for (VodMovie m : HostUrlHelper.getInstance().scanMovies(AppConfig.getInstance(), context, qb).blockingFirst()) {
                VoiceVodItem item = new VoiceVodItem();
                item.mid = String.valueOf(m.getVodId());
                item.name = m.getTitle();
                item.year = m.getYear();
                item.desc = m.getDesc();
                item.director = m.getDirector();
                item.actor = m.getActor();
                item.img = m.getImg();
                item.queryName = m.getTitle();
                item.queryActorDirector = m.getDirector() + "|" + m.getActor();
                item.nameLen = m.getTitle() == null ? 0 : m.getTitle().length();
                item.videosNum = m.getVideoNum();
                item.videosTotal = m.getVideoTotal();
                items.add(item);
            }
        } while (qb.loadedPageCount < qb.pageCount);
        return items;
    }
}
