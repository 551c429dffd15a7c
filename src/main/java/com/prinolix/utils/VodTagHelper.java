package com.prinolix.utils;

import android.content.Context;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import query.QueryBuilder;
import repo.HostUrlHelper;

/**
 * The search page's access to the movie lists: a page from the server, or the page stored under
 * the query's key.
 */
public class VodTagHelper {

    public Observable<List<VodMovie>> scanMovies(AppConfig cfg, Context ctx, QueryBuilder qb) {
        return HostUrlHelper.getInstance().scanMovies(cfg, ctx, qb);
    }

    /** Picks the play source for item: the first of sources, or null when there is none. */
    public static Object chooseMovieSource(VodTagHelper helper, vod.VodItem item, Context context, listener.SourceListener listener, List sources) {
        return sources == null || sources.isEmpty() ? null : sources.get(0);
    }

    /** Emits the stored movies of the query's key for its page, then completes. */
    public static void deliverCachedMovies(QueryBuilder qb, ObservableEmitter emitter) {
        List<VodMovie> movies = VodTagDBMgr.Ins().queryMovies(qb.build(), qb.requestPage() - 1, qb.number);
        if (!emitter.isDisposed()) {
            emitter.onNext(null == movies ? new ArrayList<VodMovie>() : movies);
            emitter.onComplete();
        }
    }
}
