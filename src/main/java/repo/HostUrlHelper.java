package repo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.linklib.utils.HostUtil;
import com.prinolix.cls.VodTagFuns;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodSub;
import com.prinolix.db.datas.VodTopic;
import com.prinolix.parsers.DetailTagParser;
import com.prinolix.parsers.KindTagParser;
import com.prinolix.parsers.MovieTagParser;
import com.prinolix.parsers.TopicMovieTagParser;
import com.prinolix.parsers.TopicTagParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import query.QueryBuilder;

/**
 * The VOD data requests: each asks the data host through VodTagFuns, parses the answer with the
 * parsers and keeps what the pages read in the databases of VodTagDBMgr. An empty answer is an
 * error, so callers' retry and error paths run.
 */
public final class HostUrlHelper {
    private static final String TAG = "HostUrlHelper";
    private static final HostUrlHelper INSTANCE = new HostUrlHelper();

    public static HostUrlHelper getInstance() {
        return INSTANCE;
    }

    /** Host selection: true once a data host is set. */
    public Observable<Boolean> init() {
        return Observable.fromCallable(() -> !TextUtils.isEmpty(HostUtil.Ins().getCurDataHost()));
    }

    /** A server path made absolute on the host; full URLs stay as they are. */
    public String makeAbsUrl(String host, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return host + url;
    }

    /** Kinds (getTypeTags) into the kind table; without refresh, stored kinds are kept. */
    public Observable<Boolean> scanKinds(AppConfig cfg, Context ctx, QueryBuilder qb, boolean refresh) {
        return Observable.create(emitter -> {
            VodTagDBMgr mgr = VodTagDBMgr.Ins();
            if (refresh || mgr.queryKinds().isEmpty()) {
                List<VodKind> kinds = KindTagParser.parse(ctx, VodTagFuns.getTagsRawDatas(ctx, qb));
                if (kinds.isEmpty()) {
                    emitter.onError(new IOException("getTypeTags: no kinds"));
                    return;
                }
                mgr.clearKindDatas();
                mgr.clearKindCache();
                mgr.insertKinds(kinds);
            }
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        });
    }

    /** The topic list (videoTopic without topic_id). */
    public Observable<List<VodTopic>> getTopics(Context ctx, QueryBuilder qb) {
        return Observable.create(emitter -> {
            String json = VodTagFuns.getTopicsRawDatas(ctx, qb);
            if (TextUtils.isEmpty(json)) {
                emitter.onError(new IOException("videoTopic: no answer"));
                return;
            }
            emitter.onNext(TopicTagParser.parse(json));
            emitter.onComplete();
        });
    }

    /** The movies of the topics in qb.topicIds, each under its topic's key. */
    public Observable<List<VodMovie>> getTopicMovies(Context ctx, QueryBuilder qb) {
        return Observable.create(emitter -> {
            String json = VodTagFuns.getTopicMoviesRawDatas(ctx, qb);
            if (TextUtils.isEmpty(json)) {
                emitter.onError(new IOException("videoTopic: no answer"));
                return;
            }
            emitter.onNext(TopicMovieTagParser.parse(json, qb));
            emitter.onComplete();
        });
    }

    /**
     * One page of movies: a voice search when qb carries a voice config, a search when it carries a
     * keyword or search type, else the kind list with qb's filters. The page is the next one the
     * page fields ask for; qb then records the page, the counts and the server's total.
     */
    public Observable<List<VodMovie>> scanMovies(AppConfig cfg, Context ctx, QueryBuilder qb) {
        return Observable.<List<VodMovie>>create(emitter -> {
            if (qb.pageSize > 0) {
                qb.number = qb.pageSize;
            }
            int page = qb.newSearch ? 1 : qb.requestPage();
            qb.page = page;
            String json;
            if (null != qb.voiceCfg) {
                json = VodTagFuns.getVoiceListRawDatas(ctx, qb);
            } else if (null != qb.keyword || null != qb.searchValue || qb.searchType > 0 || qb.keywordType > 0) {
                if (null != qb.keyword || qb.keywordType > 0) {
                    qb.searchValue = qb.keyword;
                    qb.searchType = qb.keywordType;
                }
                qb.sortOrder = qb.sortMode;
                json = VodTagFuns.getSearchListRawDatas(ctx, qb);
            } else {
                json = VodTagFuns.getListRawDatas(ctx, qb);
            }
            if (TextUtils.isEmpty(json)) {
                emitter.onError(new IOException("no answer"));
                return;
            }
            MovieTagParser parser = new MovieTagParser();
            List<VodMovie> movies = parser.parse(json, qb);
            qb.loaded(page, movies.size(), parser.getTotalCount());
            Log.d(TAG, "scanMovies page=" + page + " count=" + movies.size() + " total=" + qb.totalCount);
            emitter.onNext(movies);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /** Records the movie in the history (one row per movie, newest time) and emits it. */
    public Observable<VodMovie> fetchMovie(Context ctx, VodMovie movie) {
        return Observable.create(emitter -> {
            VodTagDBMgr mgr = VodTagDBMgr.Ins();
            VodMovie entry = (VodMovie) com.utils.AppUtils.deepCopy(movie);
            VodMovie old = mgr.queryHistoryMovie(movie.getVodId());
            entry.setId(null == old ? null : old.getId());
            if (null != old && !TextUtils.isEmpty(old.getReMarks())) {
                for (String kind : old.getReMarks().split(",")) {
                    entry.addReMark(kind);
                }
            }
            entry.setInsertTs(System.currentTimeMillis());
            mgr.insertHistoryMovie(entry);
            movie.setInsertTs(entry.getInsertTs());
            emitter.onNext(movie);
            emitter.onComplete();
        });
    }

    /** The episode at the movie's play position, with the progress saved for it. */
    public Observable<VODPlayUrl> scanPlayUrl(VodMovie movie) {
        return Observable.create(emitter -> {
            VodTagDBMgr mgr = VodTagDBMgr.Ins();
            int vodId = movie.getVodId();
            VODPlayUrl url = mgr.queryPlayUrl(vodId, Math.max(0, movie.getPlayPos()));
            if (null == url) {
                emitter.onError(new IOException("no play url " + vodId + "/" + movie.getPlayPos()));
                return;
            }
            VODPlayUrl cached = mgr.queryCachePlayUrl(vodId, url.getUrl());
            emitter.onNext(null == cached
                    ? new VODPlayUrl(null, vodId, url.getUrl(), url.getUrlIndex(), 0, 0, false)
                    : new VODPlayUrl(cached.getId(), vodId, url.getUrl(), url.getUrlIndex(), cached.getPlayProgress(),
                    cached.getPlayTotalProgress(), false));
            emitter.onComplete();
        });
    }

    /** The movie's details (getVideoDetails); its episodes and subtitle languages are stored. */
    public Observable<VODDetail> scanVODTagDetail(AppConfig cfg, Context ctx, VodMovie movie, QueryBuilder qb) {
        return Observable.create(emitter -> {
            int vodId = movie.getVodId();
            qb.vodId = vodId;
            VODDetail detail = DetailTagParser.parse(VodTagFuns.getVideosRawDatas(ctx, qb), vodId);
            if (null == detail) {
                emitter.onError(new IOException("getVideoDetails: no detail for " + vodId));
                return;
            }
            VodTagDBMgr mgr = VodTagDBMgr.Ins();
            mgr.deletePlayUrls(vodId);
            mgr.insertPlayUrls(detail.getPlayUrls());
            List<VodSub> subs = new ArrayList<>();
            for (Object lang : detail.getSubLangs()) {
                subs.add(new VodSub(null, vodId, 0, (String) lang));
            }
            mgr.deleteVodTagSubs(vodId);
            mgr.insertVodTagSubs(subs);
            emitter.onNext(detail);
            emitter.onComplete();
        });
    }
}
