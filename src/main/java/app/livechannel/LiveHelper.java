/*
 * Holds the live-channel screen's shared state in static fields and runs its background work.
 * Channel rows are refilled from configuration through checkChalRows, searches run as RxJava
 * observables, and programme guides and YouTube stream URLs are fetched by Runnable tasks that
 * report to a Handler with numeric message codes. Each submit method keeps the Future of its
 * latest task and first cancels the previous one with interruption, so only the newest task of
 * each kind stays tracked. The single instance lives in SingletonHolder.
 */
package app.livechannel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;

import config.AppConfig;
import app.database.AppDatabaseHolder;
import category.CategoryItem;
import app.model.ChalListResponse;
import app.model.EpgItem;
import app.parser.EpgListParser;
import app.settings.DailyCache;

import com.google.gson.Gson;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.models.live.datas.Chal;
import com.models.live.datas.SamedayEpgBean;
import com.utils.AppMain;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.QueryBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Future;

public final class LiveHelper {

    /**
     * cancelEpgTasks releases this task and clears the field.
     */
    public YoutubeStreamTask youtubeTask;

    /**
     * Each Future is the latest task of its kind; a new submission or a cancel call interrupts it
     * and replaces or clears it.
     */
    public Future<?> foreshowFuture;
    public Future<?> epgFuture;
    public Future<?> clearFuture;

    public static int playingKindIndex;
    public static int kindChalCount;
    public static int lastLoadedPage;
    public static int groupCount;
    public static int shownKindIndex;
    public static int playingChalIndex;
    public static int chalCount;
    /**
     * LiveStartupTask fills these from the parsed channel list, and SearchChalTask reads
     * chalsByCategory.
     */
    public static ArrayList<CategoryItem> categories;
    public static ArrayMap<String, ArrayList<Chal>> chalsByCategory;
    public static Chal currentChal;

    /**
     * The instance is built when this holder class is first initialised, which gives a lazy
     * singleton without locking.
     */
    public static final class SingletonHolder {
        public static final LiveHelper INSTANCE = new LiveHelper();
    }

    /**
     * A null view is ignored. With hasFocus false the view only stops being focusable; focus is
     * requested only when both flags are true.
     */
    public static void setViewFocus(View view, boolean hasFocus, boolean needScroll) {
        if (null == view) return;
        Log.d("LiveHelper", "changeViewFocus: " + view);
        view.setFocusable(hasFocus);
        if (hasFocus && needScroll) {
            view.requestFocus();
        }
    }

    /**
     * Parses the JSON before counting, so it is parsed even when the table already has rows and
     * nothing gets inserted.
     */
    public static void checkChalRows(String jsonDatas) {
        ChalListResponse tmpResponse =
                new Gson().fromJson(jsonDatas, ChalListResponse.class);
        // Count the rows stored in the channel table
        QueryBuilder queryBuilder = AppDatabaseHolder.getInstance().session.channelListDao.queryBuilder();
        // The quoted table name gets the alias T. For a table CHAL the query reads SELECT
        // COUNT(*) FROM "CHAL" T. The count must come back as exactly one row with one column;
        // anything else throws DaoException. The cursor is closed either way.
        long count = queryBuilder.count();
        // The count is narrowed to int before the check. With no rows the parsed channels are
        // stored; a null parse ends in a NullPointerException from requireNonNull.
        if ((int) count <= 0) {
            Objects.requireNonNull(tmpResponse);
            AppDatabaseHolder.getInstance().session.channelListDao.insertInTx(tmpResponse.data);
        }
    }

    /**
     * Each subscription runs the search on a thread of its own.
     */
    public final Observable<ArrayList<Chal>> createSearchChalTask(String keyword) {
        SearchChalTask task = new SearchChalTask(keyword);
        return Observable.create(task).subscribeOn(Schedulers.newThread());
    }

    /** Spoken text that is no channel number: the channels whose names hold it, on the main thread. */
    public final Observable<ArrayList<Chal>> handleVoiceCmd(String text) {
        return createSearchChalTask(text).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The EPG task is an inner class, so each one holds a reference to this helper while it runs.
     */
    public final void loadForeshow(final Context context, String channel, String date,
                             final Handler handler) {
        Log.d("LiveHelper", "loadForeshow " + channel + " " + date);
        if (null != foreshowFuture) {
            foreshowFuture.cancel(true);
            foreshowFuture = null;
        }
        foreshowFuture = AppConfig.getInstance()
                .submit(new EpgLoadTask(context, channel, date, handler));
    }

    /**
     * Deleting and refilling the channel table happens on the AppConfig executor, not the caller's
     * thread.
     */
    public final void reloadAllChals() {
        if (null != clearFuture) {
            clearFuture.cancel(true);
            clearFuture = null;
        }
        clearFuture = AppConfig.getInstance().submit(new ClearAndReloadTask());
    }

    /**
     * The YouTube task is only released, which clears its fields; a run already past reading them
     * still goes on.
     */
    public final void cancelEpgTasks() {
        if (null != epgFuture) {
            epgFuture.cancel(true);
            epgFuture = null;
        }
        if (null != youtubeTask) {
            youtubeTask.release();
            youtubeTask = null;
        }
    }

    /**
     * Deletes every channel row first, so checkChalRows always finds an empty table and inserts
     * the list from config value "1-1-8". Any failure is only printed; if the delete fails nothing
     * is reloaded.
     */
    public static final class ClearAndReloadTask implements Runnable {

        @Override
        public final void run() {
            try {
                AppDatabaseHolder.getInstance().session.channelListDao.deleteAll();
                checkChalRows(AppConfig.getInstance().getValue("1-1-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a page, pulls the HLS manifest URL out of it, fetches that master playlist and sends
     * one variant URL to the handler with code 12. On any exception nothing is sent, and the
     * fields are cleared at the end either way.
     */
    public static final class YoutubeStreamTask implements Runnable {
        public String url;
        public Handler handler;

        public YoutubeStreamTask(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        public final void release() {
            url = null;
            handler = null;
        }

        @Override
        public final void run() {
            try {
                Log.d("LiveHelper", "url = " + url);
                String youtubeStr = "";
                int tmpI = 0;
                // Up to four attempts: the counter reaches 3 only after three empty replies, and
                // the fourth reply ends the loop whatever it holds.
                while (true) {
                    youtubeStr = OKHttpUtils.getIns().getUrlStr(url);
                    if (!TextUtils.isEmpty(youtubeStr) || tmpI >= 3) {
                        break;
                    } else {
                        tmpI++;
                    }
                }
                Log.d("LiveHelper", "youtubeStr = " + youtubeStr);
                if (TextUtils.isEmpty(youtubeStr)) return;
                int indstart = youtubeStr.indexOf("hlsManifestUrl");
                int indend = youtubeStr.indexOf("m3u8", indstart) + 4;
                String playListStr = youtubeStr.substring(indstart, indend);
                playListStr = playListStr.substring(playListStr.indexOf("https"));
                playListStr = playListStr.replaceAll("\\\\", "");
                MLog.d("LiveHelper", "playListStr = " + playListStr);
                String tmpStr = "";
                // The retry counter carries over from the first request
                while (true) {
                    tmpStr = OKHttpUtils.getIns().getUrlStr(playListStr);

                    if (!TextUtils.isEmpty(tmpStr) || tmpI >= 3) {
                        break;
                    } else {
                        tmpI++;
                    }
                }
                // Each run overwrites the saved playlist file with the latest response.
                Utils.saveDataToSD(AppMain.ctx(), "youtube.m3u8", tmpStr);
                // Lines are split on LF or CRLF so both playlist line endings work.
                final String[] tmpArr = tmpStr.split("\r?\n");
                final int tmpLen = tmpArr.length;
                final ArrayList<String> resolutions = new ArrayList(tmpLen);
                final ArrayList<String> urlList = new ArrayList(tmpLen);
                boolean isFound = false;
                String resolution = null;
                String playUrl = null;
                // Take the first 720p variant, otherwise fall back to the last one listed
                for (String urlItem : tmpArr) {
                    if (TextUtils.isEmpty(urlItem)) {
                        isFound = false;
                        resolution = null;
                        continue;
                    }
                    int itemLen = urlItem.length();
                    if (urlItem.startsWith("#EXT-X-STREAM-INF")) {
                        // 11 is the length of "RESOLUTION=". For
                        // "#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=1280x720,CODECS=x" the value
                        // is cut at the next comma, giving "1280x720".
                        int resInd = urlItem.indexOf("RESOLUTION=") + 11;
                        if (resInd < itemLen) {
                            resolution = urlItem.substring(resInd);
                            int resInd2 = resolution.indexOf(",");
                            if (resInd2 >= 0) {
                                resolution = resolution.substring(0, resInd2).trim();
                            }
                        }
                        isFound = true;
                    } else if (isFound && !TextUtils.isEmpty(resolution)) {
                        resolutions.add(resolution);
                        urlList.add(urlItem.trim());
                        isFound = false;
                        // "1280x720" ends with "720", so its URL is taken and the scan stops; the
                        // stored playUrl is the untrimmed line.
                        if (resolution.endsWith("720")) {
                            playUrl = urlItem;
                            break;
                        }
                        resolution = null;
                    } else {
                        isFound = false;
                        resolution = null;
                    }
                }
                Log.d("LiveHelper", resolutions.toString());
                Log.d("LiveHelper", urlList.toString());
                // Without a 720 variant, the last variant read is used; with none at all, the
                // master playlist URL itself is sent.
                if (TextUtils.isEmpty(playUrl)) {
                    tmpI = urlList.size();
                    if (tmpI > 0) {
                        playUrl = urlList.get(tmpI - 1);
                    } else playUrl = playListStr;
                }
                Utils.sendMsg(handler, playUrl, 12);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing url and handler leaves the task unusable for a second run.
                release();
            }
        }
    }

    /**
     * Loads the programme guide for one channel and day, cached per channel and day. It saves
     * every programme to the database, groups the ones already started by calendar day, and sends
     * the groups to the handler with code 13. Empty data sends no message; an exception sends code
     * 1.
     */
    public final class EpgLoadTask implements Runnable {
        public Context context;
        public String channelId;
        public String day;
        public Handler handler;

        public EpgLoadTask(Context context, String channel, String date, Handler handler) {
            this.context = context;
            this.channelId = channel;
            this.day = date;
            this.handler = handler;
        }

        /**
         * The handler is not cleared here, only the context, channel and day.
         */
        public final void release() {
            context = null;
            channelId = null;
            day = null;
        }

        @Override
        public final void run() {
            try {
                final AppDatabaseHolder instance = AppDatabaseHolder.getInstance();
                String jsonDatas = "";
                // The cache key is <channelId>_list.txt. The stored JSON is reused only if
                // DailyCache reports it cached today and the given day is the day it holds;
                // otherwise it is fetched for the given day and saved, even when empty.
                if (DailyCache.isCachedToday(String.format("%s_list.txt", channelId))
                        && day.equals(com.blankj.utilcode.util.SPUtils.getInstance(
                        String.format("%s_list.txt", channelId)).getString("time"))) {
                    Log.i("已经有缓存过的预告列表。", channelId);
                    jsonDatas = com.blankj.utilcode.util.SPUtils.getInstance(
                            String.format("%s_list.txt", channelId)).getString(
                            "datas", "");
                } else {
                    // The URL is the current data host followed by a fixed path with the channel
                    // id and day.
                    final String epgUrl =
                            String.format("%s/dvr/mt9txb8x/epg/%s/%s.json",
                                    HostUtil.Ins().getCurDataHost(), channelId, day);
                    jsonDatas = OKHttpUtils.getIns().getJsonUrlStr(
                            epgUrl, AppConfig.getInstance().getHeaders(AppMain.ctx(), false),
                            null);
                    Log.d("LiveHelper", String.format("epgUrl=%s datas=%s",
                            epgUrl, jsonDatas));
                    DailyCache.saveCache(String.format("%s_list.txt",
                            channelId), day, jsonDatas);
                }

                if (!TextUtils.isEmpty(jsonDatas)) {
                    final EpgListParser parser = new EpgListParser(channelId);
                    parser.parse(jsonDatas);
                    // SparseArray.valueAt walks keys in ascending order, so datas follows the
                    // parser's key order.
                    final SparseArray<EpgItem> epgObjs = parser.epgArray;
                    ArrayList<EpgItem> datas = new ArrayList<>();
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    ArrayList<SamedayEpgBean> loadDatas = new ArrayList<>();
                    for (int index = 0; index < epgObjs.size(); index++) {
                        datas.add(epgObjs.valueAt(index));
                    }
                    // Every parsed programme is saved, including those that have not started yet;
                    // the filter below applies only to what is sent.
                    instance.saveEpgList(datas);

                    // Group programmes that have already started by day
                    for (EpgItem epgObj : datas) {
                        // startTime is in seconds, so the current time is divided by 1000 to
                        // compare. A programme starting one second from now is skipped.
                        if (System.currentTimeMillis() / 1000 >= epgObj.startTime) {
                            SamedayEpgBean showObj = new SamedayEpgBean();
                            Log.d("LiveHelper", "EpgObj: " + epgObj);
                            // The day text uses the device's default time zone; the English locale
                            // only fixes the digits and format.
                            showObj.showDay = format.format(
                                    new Date(epgObj.startTime * 1000));
                            // Finding an existing group relies on SamedayEpgBean.equals; the probe
                            // bean carries only showDay and no programmes.
                            if (loadDatas.contains(showObj)) {
                                int indexTmp = loadDatas.indexOf(showObj);
                                SamedayEpgBean showObjTmp = loadDatas.get(indexTmp);
                                if (showObjTmp.epgs == null) {
                                    showObjTmp.epgs = new ArrayList<>();
                                }
                                showObjTmp.epgs.add(epgObj);
                            } else {
                                if (showObj.epgs == null) {
                                    showObj.epgs = new ArrayList<>();
                                }
                                showObj.epgs.add(epgObj);
                                loadDatas.add(showObj);
                            }
                        }
                    }
                    Bundle msgData = new Bundle();
                    // Groups appear in the order their first started programme came in datas.
                    msgData.putParcelableArrayList("load_datas", loadDatas);
                    Utils.sendMsg(handler, msgData, 13);
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
                // Code 1 goes out with no payload, after which the fields are cleared in finally.
                Utils.sendMsg(handler, 1);
            } finally {
                release();
            }
        }
    }
}
