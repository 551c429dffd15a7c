/*
 * Lazily builds one shared manager over four GeenDaoDB files: catalogue data (kinds, movies, play
 * URLs, subs, topics), cached play URLs, favourite movies, and history movies and subs. Every
 * method, queries included, goes through the write session of its file. Most writes then detach
 * the touched entities, so greenDAO's identity scope does not hand back stale cached objects.
 * Batch inserts of kinds and movies fall back to one-by-one inserts when the transaction fails.
 * release() closes all four files and clears the singleton, so the next Ins() opens them again.
 */
package com.prinolix.db.cls;

import logging.Logger;
import util.LogUtils;

import android.util.Log;

import com.models.vod.db.gens.VODPlayUrlDao;
import com.models.vod.db.gens.VodKindDao;
import com.models.vod.db.gens.VodMovieDao;
import com.models.vod.db.gens.VodSubDao;
import com.models.vod.db.gens.VodTopicDao;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodSub;
import com.prinolix.db.datas.VodTopic;

import java.util.List;

import com.models.vod.db.gens.DaoSession;

public class VodTagDBMgr {
    private static final String TAG = "VodTagDBMgr";
    /**
     * Public and volatile, so double-checked locking in Ins() never publishes a half-built
     * manager. release() sets it back to null.
     */
    public static volatile VodTagDBMgr ins;

    private GeenDaoMovieOpCls dataDB;
    private GeenDaoMovieOpCls othDB;
    private GeenDaoMovieOpCls favDB;
    private GeenDaoMovieOpCls historyDB;

    /**
     * The first caller pays for opening all four database files on its own thread. Later callers
     * skip the lock once ins is set.
     */
    public static VodTagDBMgr Ins() {
        if (null == ins) {
            synchronized (VodTagDBMgr.class) {
                if (null == ins) {
                    ins = new VodTagDBMgr();
                }
            }
        }

        return ins;
    }

    /**
     * Each GeenDaoDB opens its file at once, so all four files exist after the first Ins().
     */
    private VodTagDBMgr() {
        dataDB = new GeenDaoDB("vod_tag_datas.db");
        othDB = new GeenDaoDB("vod_tag_oth_datas.db");
        favDB = new GeenDaoDB("vod_tag_fav_datas.db");
        historyDB = new GeenDaoDB("vod_tag_history_datas.db");
    }

    /**
     * Only drops cached VodKind objects. The rows stay on disk, unlike clearKindDatas, which
     * deletes them.
     */
    public void clearKindCache() {
        dataDB.getWDaoSession().getVodKindDao().detachAll();
    }

    public void clearKindDatas() {
        dataDB.getWDaoSession().getVodKindDao().deleteAll();
    }

    public void clearMoviesCache() {
        dataDB.getWDaoSession().getVodMovieDao().detachAll();
    }

    public void clearMoviesDatas() {
        dataDB.getWDaoSession().getVodMovieDao().deleteAll();
    }

    /**
     * db may be any of the four files, for example getDataDB(). Only the kind, movie and play URL
     * tables are emptied. Sub and topic rows survive, though their cached objects are cleared
     * below.
     */
    public void deleteAllForDB(GeenDaoMovieOpCls db) {
        db.getWDaoSession().getVodKindDao().deleteAll();
        db.getWDaoSession().getVodMovieDao().deleteAll();
        db.getWDaoSession().getVODPlayUrlDao().deleteAll();

        // drop every cached entity of the session
        DaoSession wDaoSession = db.getWDaoSession();
        wDaoSession.documentDaoConfig.clearIdentityScope();
        wDaoSession.toRepeatLogDaoConfig.clearIdentityScope();
        wDaoSession.vODPlayUrlDaoConfig.clearIdentityScope();
        wDaoSession.vodKindDaoConfig.clearIdentityScope();
        wDaoSession.vodMovieDaoConfig.clearIdentityScope();
        wDaoSession.vodSubDaoConfig.clearIdentityScope();
        wDaoSession.vodTopicDaoConfig.clearIdentityScope();
        wDaoSession.documentFtsDaoConfig.clearIdentityScope();
    }

    /**
     * queryCachePlayUrl matches on both vodId and URL. Nothing happens when no row matches. After
     * a delete, the whole cached-URL identity scope is detached.
     */
    public void deleteCachePlayUrl(int vodId, String vPlayUrl) {
        VODPlayUrl playUrl = queryCachePlayUrl(vodId, vPlayUrl);
        if (null != playUrl) {
            othDB.getWDaoSession().getVODPlayUrlDao().delete(playUrl);
            detachCachePlayUrls();
        }
    }

    public void deleteCachePlayUrls() {
        othDB.getWDaoSession().getVODPlayUrlDao().deleteAll();
    }

    /**
     * Only the first row that queryFavMovie finds is deleted. Other favourite rows with the same
     * vodId stay.
     */
    public void deleteFavMovie(int vodId) {
        VodMovie movie = queryFavMovie(vodId);
        if (null != movie)
            deleteFavMovie(movie);
    }

    public void deleteFavMovies() {
        favDB.getWDaoSession().getVodMovieDao().deleteAll();
        detachFavMovies();
    }

    public void deleteHistoryMovie(int vodId) {
        VodMovie movie = queryHistoryMovie(vodId);
        if (null != movie)
            deleteHistoryMovie(movie);
    }

    public void deleteHistoryMovies() {
        historyDB.getWDaoSession().getVodMovieDao().deleteAll();
        detachHistoryMovies();
    }

    /**
     * deleteInTx removes all the matched subs in one transaction. The whole history sub cache is
     * then detached.
     */
    public void deleteHistorySubs(int vodId) {
        List<VodSub> list = queryHistorySubs(vodId);
        if(null != list){
            historyDB.getWDaoSession().getVodSubDao().deleteInTx(list);
            detachHistorySub();
        }
    }

    /**
     * An empty result skips both the delete and the detach.
     */
    public void deletePlayUrls(int vodId) {
        List<VODPlayUrl> list = queryPlayUrls(vodId);
        if (null != list && !list.isEmpty()) {
            dataDB.getWDaoSession().getVODPlayUrlDao().deleteInTx(list);
            detachPlayUrls();
        }
    }

    public void deleteVodTagSubs(int vodId) {
        // This is a bulk SQL delete. It does not touch the session cache, so VodSub objects
        // already loaded for this vodId are detached next.
        dataDB.getWDaoSession().getVodSubDao().queryBuilder().where(VodSubDao.Properties.VodId.eq(vodId)).buildDelete().executeDeleteWithoutDetachingEntities();
        deleteVodTagSubsCache();
    }

    public void deleteVodTagSubsCache() {
        dataDB.getWDaoSession().getVodSubDao().detachAll();
    }

    public void deleteVodTopicCache() {
        dataDB.getWDaoSession().getVodTopicDao().detachAll();
    }

    /**
     * Rows are deleted first and the cache detached after, so a later query cannot return cached
     * topics that no longer exist.
     */
    public void deleteVodTopicDatas() {
        dataDB.getWDaoSession().getVodTopicDao().deleteAll();
        deleteVodTopicCache();
    }

    public void detachCachePlayUrls() {
        othDB.getWDaoSession().getVODPlayUrlDao().detachAll();
    }

    public void detachFavMovie(VodMovie movie) {
        favDB.getWDaoSession().getVodMovieDao().detach(movie);
    }

    public void detachFavMovies() {
        favDB.getWDaoSession().getVodMovieDao().detachAll();
    }

    public void detachHistoryMovie(VodMovie movie) {
        historyDB.getWDaoSession().getVodMovieDao().detach(movie);
    }

    public void detachHistoryMovies() {
        historyDB.getWDaoSession().getVodMovieDao().detachAll();
    }

    public void detachHistorySub() {
        historyDB.getWDaoSession().getVodSubDao().detachAll();
    }

    public void detachPlayUrls() {
        dataDB.getWDaoSession().getVODPlayUrlDao().detachAll();
    }

    /**
     * insertOrReplace overwrites a row that has the same primary key. Every cached URL is then
     * detached, so the next query reads from disk.
     */
    public void insertCachePlayUrl(VODPlayUrl playUrl) {
        othDB.getWDaoSession().getVODPlayUrlDao().insertOrReplace(playUrl);
        detachCachePlayUrls();
    }

    /**
     * A plain insert. Any exception is swallowed and the method returns normally without
     * detaching. insertHistoryMovie, by contrast, replaces an existing row.
     */
    public void insertFavMovie(VodMovie movie) {
        try {
            favDB.getWDaoSession().getVodMovieDao().insert(movie);
            detachFavMovie(movie);
        } catch (Exception ex) {
        }
    }

    public void insertHistoryMovie(VodMovie movie) {
        historyDB.getWDaoSession().getVodMovieDao().insertOrReplace(movie);
        detachHistoryMovie(movie);
    }

    public void insertHistorySub(VodSub sub) {
        historyDB.getWDaoSession().getVodSubDao().insertOrReplace(sub);
        detachHistorySub();
    }

    /**
     * A failed insert is logged with the kind and skipped, so callers never see the exception.
     */
    public void insertKind(VodKind kind) {
        try {
            dataDB.getWDaoSession().getVodKindDao().insert(kind);
        } catch (Exception e) {
            LogUtils.logError(e, new StringBuilder().append("insertKind ").append(kind).append(" err:"), TAG);
        }
    }

    /**
     * insertInTx is all or nothing, and a failure rolls back the whole batch. Each kind is then
     * retried alone. For example, with 10 kinds where the 3rd fails, the retry stores 9 and logs
     * 1. A null list gives a size of 0, so nothing is retried.
     */
    public void insertKinds(List<VodKind> list) {
        try {
            dataDB.getWDaoSession().getVodKindDao().insertInTx(list);
        } catch (Exception e) {
            e.printStackTrace();

            int size = (null == list ? 0 : list.size());
            for (int i = 0; i < size; ++i)
                insertKind(list.get(i));
        }
    }

    public void insertMovie(VodMovie movie) {
        try {
            dataDB.getWDaoSession().getVodMovieDao().insert(movie);
        } catch (Exception e) {
            LogUtils.logError(e, new StringBuilder().append("insertMovie ").append(movie).append(" err:"), TAG);
        }
    }

    /**
     * Same fallback as insertKinds. clearMoviesCache runs in both the success path and the
     * fallback path, so none of the inserted movies stays cached.
     */
    public void insertMovies(List<VodMovie> movies) {
        try {
            dataDB.getWDaoSession().getVodMovieDao().insertInTx(movies);
        } catch (Exception e) {
            LogUtils.logError(e, LogUtils.startBuilder("insertMovies err:"), TAG);

            int i = 0, size = (null == movies ? 0 : movies.size());
            for (; i < size; ++i)
                insertMovie(movies.get(i));
        }

        clearMoviesCache();
    }

    /**
     * There is no catch here, so an insert failure propagates to the caller and the detach is
     * skipped.
     */
    public void insertPlayUrls(List<VODPlayUrl> playUrls) {
        dataDB.getWDaoSession().getVODPlayUrlDao().insertInTx(playUrls);
        detachPlayUrls();
    }

    /**
     * There is no per-item fallback. On failure the whole batch is logged and lost, and the cache
     * is left as it was.
     */
    public void insertVodTagSubs(List<VodSub> list) {
        try {
            dataDB.getWDaoSession().getVodSubDao().insertInTx(list);
            deleteVodTagSubsCache();
        } catch (Exception e) {
            LogUtils.logError(e, LogUtils.startBuilder("insertVodTagSubs err:"), TAG);
        }
    }

    public void insertVodTopics(List<VodTopic> list) {
        try {
            dataDB.getWDaoSession().getVodTopicDao().insertInTx(list);
            deleteVodTopicCache();
        } catch (Exception e) {
            LogUtils.logError(e, LogUtils.startBuilder("insertVodTopics err:"), TAG);
        }
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws when more than one row
     * matches vodId and URL together.
     */
    public VODPlayUrl queryCachePlayUrl(int vodId, String vPlayUrl) {
        return othDB.getWDaoSession().getVODPlayUrlDao().queryBuilder().
                where(VODPlayUrlDao.Properties.VodId.eq(vodId),
                        VODPlayUrlDao.Properties.Url.eq(vPlayUrl)).build().unique();
    }

    /**
     * There is no ORDER BY, so the row returned is whichever the database lists first among rows
     * with this vodId. An empty result gives null.
     */
    public VodMovie queryFavMovie(int vodId) {
        List<VodMovie> list = favDB.getWDaoSession().getVodMovieDao().queryBuilder().
                where(
                        VodMovieDao.Properties.VodId.eq(vodId)
                ).build().list();
        return (null == list || list.isEmpty() ? null : list.get(0));
    }

    /**
     * Sorted by InsertTs in descending order, so the newest favourite comes first.
     */
    public List<VodMovie> queryFavMovies() {
        return favDB.getWDaoSession().getVodMovieDao().queryBuilder().
                orderDesc(VodMovieDao.Properties.InsertTs).build().list();
    }

    public VodMovie queryHistoryMovie(int vodId) {
        List<VodMovie> list = historyDB.getWDaoSession().getVodMovieDao().queryBuilder().
                where(VodMovieDao.Properties.VodId.eq(vodId)).
                build().list();

        // Logs the full result list on each call.
        Log.d(TAG, "queryHistoryMovie " + list);

        return (null == list || list.isEmpty() ? null : list.get(0));
    }

    public List<VodMovie> queryHistoryMovies() {
        return historyDB.getWDaoSession().getVodMovieDao().queryBuilder().
                orderDesc(VodMovieDao.Properties.InsertTs).build().list();
    }

    /**
     * The pattern wraps reMarks in % on both sides, so it matches any substring. For example,
     * "abc" becomes "%abc%". A % or _ inside reMarks acts as a wildcard, and a null reMarks
     * becomes "%null%" through string concatenation.
     */
    public List<VodMovie> queryHistoryMoviesReMarks(String reMarks) {
        return historyDB.getWDaoSession().getVodMovieDao().
                queryBuilder().
                where(
                        VodMovieDao.Properties.ReMarks.like("%" + reMarks + "%")
                ).orderDesc(VodMovieDao.Properties.InsertTs).
                build().list();
    }

    /**
     * get(0) on an empty list throws IndexOutOfBoundsException. It is caught, so no match yields
     * null without any log.
     */
    public VodSub queryHistorySub(int vodId) {
        try {
            return historyDB.getWDaoSession().getVodSubDao().queryBuilder().
                    where(
                            VodSubDao.Properties.VodId.eq(vodId)
                    ).build().list().get(0);
        } catch (Exception ex) {
            return null;
        }
    }

    public List<VodSub> queryHistorySubs(int vodId) {
        return historyDB.getWDaoSession().getVodSubDao().queryBuilder().
                where(
                        VodSubDao.Properties.VodId.eq(vodId)
                ).build().list();
    }

    /**
     * unique() means a typeId shared by two kinds throws instead of choosing one.
     */
    public VodKind queryKindForTypeId(String typeId) {
        Logger.log("queryKindForTypeId ", typeId, TAG);

        return dataDB.getWDaoSession().getVodKindDao().
                queryBuilder().where(VodKindDao.Properties.TypeId.eq(typeId)).build().unique();
    }

    public VodKind queryKindForTypeName(String typeName) {
        Logger.log("queryKindForTypeName ", typeName, TAG);

        return dataDB.getWDaoSession().getVodKindDao().
                queryBuilder().where(VodKindDao.Properties.Name.eq(typeName)).build().unique();
    }

    public List<VodKind> queryKinds() {
        return dataDB.getWDaoSession().getVodKindDao().queryBuilder().
                build().list();
    }

    /**
     * Errors are logged and give null rather than an empty list, so callers must tell null apart
     * from no rows.
     */
    public List<VodMovie> queryMovies(String queryKey) {
        try {
            return dataDB.getWDaoSession().getVodMovieDao().
                    queryBuilder().where(VodMovieDao.Properties.QueryKey.eq(queryKey)).
                    orderAsc(VodMovieDao.Properties.Id).build().list();
        } catch (Exception ex) {
            LogUtils.logError(ex, LogUtils.concatBuilder("queryMovies ", queryKey, " err:"), TAG);
            return null;
        }
    }

    /**
     * A substring match on VClass, so a short vClass can match longer class strings that contain
     * it.
     */
    public List<VodMovie> queryMoviesForClass(String vClass) {
        try {
            return dataDB.getWDaoSession().getVodMovieDao().
                    queryBuilder().where(VodMovieDao.Properties.VClass.like("%" + vClass + "%")).
                    orderAsc(VodMovieDao.Properties.Id).build().list();
        } catch (Exception ex) {
            LogUtils.logError(ex, LogUtils.concatBuilder("queryMoviesForClass vClass=", vClass, " err:"), TAG);
            return null;
        }
    }

    public List<VodMovie> queryMoviesForLang(String vLang) {
        try {
            return dataDB.getWDaoSession().getVodMovieDao().
                    queryBuilder().where(VodMovieDao.Properties.Lang.like("%" + vLang + "%")).
                    orderAsc(VodMovieDao.Properties.Id).build().list();
        } catch (Exception ex) {
            LogUtils.logError(ex, LogUtils.concatBuilder("queryMoviesClass vLang=", vLang, " err:"), TAG);
            return null;
        }
    }

    /**
     * Matches on vodId and urlIndex together. unique() throws if that pair appears on more than
     * one row.
     */
    public VODPlayUrl queryPlayUrl(int vodId, int urlIndex) {
        return dataDB.getWDaoSession().getVODPlayUrlDao().queryBuilder().
                where(VODPlayUrlDao.Properties.VodId.eq(vodId),
                        VODPlayUrlDao.Properties.UrlIndex.eq(urlIndex)).build().unique();
    }

    public List<VODPlayUrl> queryPlayUrls(int vodId) {
        return dataDB.getWDaoSession().getVODPlayUrlDao().queryBuilder().
                where(VODPlayUrlDao.Properties.VodId.eq(vodId)).build().list();
    }

    /**
     * lineId is compared against AssociatedNo. When nothing matches, get(0) throws, and the
     * exception is logged and turned into null.
     */
    public VodSub queryVodSub(int lineId, int vodId, String lang) {
        try {
            return dataDB.getWDaoSession().getVodSubDao().queryBuilder().
                    where(VodSubDao.Properties.AssociatedNo.eq(lineId),
                            VodSubDao.Properties.VodId.eq(vodId),
                            VodSubDao.Properties.Lang.eq(lang)).build().list().get(0);
        } catch (Exception ex) {
            LogUtils.logError(ex, LogUtils.startBuilder("insertVodTagSubs err:"), TAG);
            return null;
        }
    }

    /**
     * Returns every sub for the pair, or null if the query throws.
     */
    public List<VodSub> queryVodTagSubs(int associatedNo, int vodId) {
        try {
            return dataDB.getWDaoSession().getVodSubDao().queryBuilder().
                    where(
                            VodSubDao.Properties.AssociatedNo.eq(associatedNo),
                            VodSubDao.Properties.VodId.eq(vodId)
                    ).build().list();
        } catch (Exception e) {
            LogUtils.logError(e, LogUtils.startBuilder("queryVodTagSubs err:"), TAG);
            return null;
        }
    }

    public List<VodTopic> queryVodTopics() {
        try {
            return dataDB.getWDaoSession().getVodTopicDao().queryBuilder().
                    build().list();
        } catch (Exception e) {
            LogUtils.logError(e, LogUtils.startBuilder("queryVodTopics err:"), TAG);
            return null;
        }
    }

    /**
     * The same two-sided LIKE pattern as queryHistoryMoviesReMarks, applied to TopicReMarks.
     */
    public List<VodTopic> queryVodTopicsForReMarks(String reMarks) {
        try {
            return dataDB.getWDaoSession().getVodTopicDao().
                    queryBuilder().
                    where(
                            VodTopicDao.Properties.TopicReMarks.like("%" + reMarks + "%")
                    ).build().list();
        } catch (Exception e) {
            LogUtils.logError(e, LogUtils.startBuilder("queryVodTopicsForReMarks err:"), TAG);
            return null;
        }
    }

    /**
     * All four files are closed here, and the manager is dropped by clearing ins.
     */
    public void release() {
        // The guard and the reset touch only dataDB, so a second call skips closing and only
        // clears ins again.
        if (null != dataDB) {
            dataDB.release();
            othDB.release();
            favDB.release();
            historyDB.release();
            dataDB = null;
        }

        ins = null;
    }

    /**
     * Updates the row by the movie's primary key. Unlike insert and delete, it does not detach the
     * movie afterwards.
     */
    public void updateFavMovies(VodMovie movie) {
        favDB.getWDaoSession().getVodMovieDao().update(movie);
    }

    /**
     * Deletes by primary key, then detaches this one object. Other cached favourites stay.
     */
    public void deleteFavMovie(VodMovie movie) {
        favDB.getWDaoSession().getVodMovieDao().delete(movie);
        detachFavMovie(movie);
    }

    public void deleteHistoryMovie(VodMovie movie) {
        historyDB.getWDaoSession().getVodMovieDao().delete(movie);
        detachHistoryMovie(movie);
    }


    /**
     * A bulk SQL delete for one queryKey, which leaves cached movies in place. clearMoviesCache
     * then detaches every cached movie, including those under other keys.
     */
    public void clearMoviesDatas(String queryKey) {
        dataDB.getWDaoSession().getVodMovieDao().
                queryBuilder().where(
                VodMovieDao.Properties.QueryKey.eq(queryKey)
        ).buildDelete().executeDeleteWithoutDetachingEntities();

        clearMoviesCache();
    }

    /**
     * Removes every play URL row in dataDB, unlike deletePlayUrls(int), which removes the rows of
     * one vodId.
     */
    public void deletePlayUrls() {
        dataDB.getWDaoSession().getVODPlayUrlDao().deleteAll();
    }

    /**
     * Both vodId and queryKey must match. unique() throws if more than one favourite row has that
     * pair.
     */
    public VodMovie queryFavMovie(String queryKey, int vodId) {
        return favDB.getWDaoSession().getVodMovieDao().queryBuilder().
                where(VodMovieDao.Properties.VodId.eq(vodId),
                        VodMovieDao.Properties.QueryKey.eq(queryKey)).build().unique();
    }

    public VodMovie queryHistoryMovie(String queryKey, int vodId) {
        return historyDB.getWDaoSession().getVodMovieDao().queryBuilder().
                where(VodMovieDao.Properties.QueryKey.eq(queryKey),
                        VodMovieDao.Properties.VodId.eq(vodId)).build().unique();
    }

    /**
     * The same match and newest-first order as the one-argument version, capped at maxNum rows.
     * For example, maxNum 5 returns the five most recent matches.
     */
    public List<VodMovie> queryHistoryMoviesReMarks(String reMarks, int maxNum) {
        return historyDB.getWDaoSession().getVodMovieDao().
                queryBuilder().
                where(
                        VodMovieDao.Properties.ReMarks.like("%" + reMarks + "%")
                ).orderDesc(VodMovieDao.Properties.InsertTs).
                limit(maxNum).
                build().list();
    }

    /**
     * pageNumber counts from zero. For example, page 2 with pageSize 20 gives offset 40, which
     * returns rows 41 to 60 in Id order.
     */
    public List<VodMovie> queryMovies(String queryKey, int pageNumber, int pageSize) {
        try {
            return dataDB.getWDaoSession().getVodMovieDao().
                    queryBuilder().where(
                    VodMovieDao.Properties.QueryKey.eq(queryKey)).
                    offset(pageSize * pageNumber).
                    limit(pageSize).
                    orderAsc(VodMovieDao.Properties.Id).build().list();
        } catch (Exception ex) {
            Log.e(TAG, "queryMovies " + queryKey +
                    " offset=" + pageNumber + " limit=" + pageSize +
                    " err:" + ex.getMessage());
            return null;
        }
    }

    /**
     * Lets callers pass the catalogue file to deleteAllForDB. After release() it returns null.
     */
    public GeenDaoMovieOpCls getDataDB() {
        return dataDB;
    }
}
