package app.vod.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.utils.RetryWithDelay;

import config.AppConfig;
import dream.tube.phone.R;
import handlers.ErrorConsumer;
import helpers.HostUrlHelper;
import params.QueryBuilder;
import tasks.HomeDataTask;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads all home data by running the topics, home, recommendation and per-kind tag requests
 * together, and emits TRUE once they have all finished.
 */
public final class InitDataTask implements z7.d_2, c8.d_2 {
    public final DataHelper helper;
    public final Context context;

    public InitDataTask(DataHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }


    @Override
    public final Object apply(Object o) {
        QueryBuilder newParam = new QueryBuilder();
        newParam.flowId = "1-1-33";
        newParam.tag = "DataHelper";
        newParam.cacheable = true;
        return HostUrlHelper.getInstance().scanKinds(AppConfig.current(), context, newParam, true);
    }

    @Override
    public final void subscribe(z7.c_2 emitter) {
        DataHelper helper = this.helper;
        Context context = this.context;
        long startTime = System.currentTimeMillis();
        Resources resources = context.getResources();
        Log.d("DataHelper", "initDatas cfg...");
        String[] kindSerNames = resources.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
        String[] kindTypeIds = resources.getStringArray(R.array.home_page_ex_kind_type_id_arr);
        String newReleasesTag = resources.getString(R.string.home_topic_ser_new_releases);
        String latestUpdatesTag = resources.getString(R.string.home_topic_ser_latest_updates);
        // The loop count follows the type id array, so the name array must be at least as long.
        int count = kindTypeIds.length;
        // Stored movies are cleared before any request is built, so the tables hold only this
        // load's results.
        VodTagDBMgr.Ins().clearMoviesDatas();
        ArrayList tasks = new ArrayList<>();
        TopicsTask topicsTask = new TopicsTask(helper, context);
        z7.b_2 topicsObservable = new g8.b_2<>(topicsTask);
        h8.c_2 io = m8.a_2.c;
        tasks.add(topicsObservable.q(io));
        tasks.add(z7.b_2.k(Boolean.TRUE).j(new InitDataTask(helper, context)).j(new HomeDataTask(context, 1)).q(io));
        RecommendMovieTask recommendTask = new RecommendMovieTask(helper, context);
        g8.b_2 recommendObservable = new g8.b_2<>(recommendTask);
        RetryWithDelay retry = new RetryWithDelay();
        // Only the recommendation and tag requests are wrapped with RetryWithDelay.
        tasks.add(new g8.m_2(recommendObservable, retry).q(io));
        // Each kind adds two requests, modes 2 and 3, one for each topic tag. For example, 5 kinds
        // give 10 tag requests plus the 4 fixed ones, 14 in all.
        for (int i = 0; i < count; i++) {
            String typeId = kindTypeIds[i];
            String kindSerName = kindSerNames[i];
            String[] keys;
            String[] values;
            // The named kinds filter by a language or class string. Any other kind filters by its
            // own type id.
            if (kindSerName.equals(context.getString(R.string.kind_val_yy))) {
                keys = new String[]{"vod_language"};
                values = new String[]{context.getString(R.string.home_kind_tag_yy_vod_lang)};
            } else if (kindSerName.equals(context.getString(R.string.kind_val_netflix))) {
                keys = new String[]{"type_class"};
                values = new String[]{context.getString(R.string.home_kind_tag_netflix_class)};
            } else if (kindSerName.equals(context.getString(R.string.kind_val_dsn))) {
                keys = new String[]{"type_class"};
                values = new String[]{context.getString(R.string.home_kind_tag_dsn_class)};
            } else if (kindSerName.equals(context.getString(R.string.kind_val_bdx))) {
                keys = new String[]{"type_class"};
                values = new String[]{context.getString(R.string.home_kind_tag_bdx_class)};
            } else if (kindSerName.equals(context.getString(R.string.kind_val_dolby))) {
                keys = new String[]{"type_class"};
                values = new String[]{context.getString(R.string.home_kind_tag_dolby_class)};
            } else {
                keys = new String[]{"type_id"};
                values = new String[]{typeId};
            }
            tasks.add(helper.buildTagRequest(context, typeId, kindSerName, newReleasesTag, keys, values, 2));
            tasks.add(helper.buildTagRequest(context, typeId, kindSerName, latestUpdatesTag, keys, values, 3));
        }
        HomeDataTask homeTask = new HomeDataTask(context, 0);
        z7.b_2 homeObservable = new g8.b_2<>(homeTask);
        tasks.add(homeObservable.q(io));
        Log.d("DataHelper", "initDatas task count=" + tasks.size());
        // Capacity 1 is enough because the completion action puts one value and take waits for it.
        LinkedBlockingQueue queue = new LinkedBlockingQueue<>(1);
        z7.b_2 allTasks = new g8.i_2<>(tasks).j(e8.a_2.a).q(io);
        allTasks.d(new f8.d_2<>(new com.bumptech.glide.h_2(), new ErrorConsumer(), new InitCompleteAction(queue)));
        // blocks until all tasks have completed
        try {
            queue.take();
        } catch (Exception e) {}
        Log.d("DataHelper", "initDatas cost " + (System.currentTimeMillis() - startTime));
        g8.b_2.a_2 createEmitter = (g8.b_2.a_2) emitter;
        if (!createEmitter.a()) {
            createEmitter.e(Boolean.TRUE);
            createEmitter.b();
        }
    }
}
