/*
 * Runs the full initial VOD data load and emits a single TRUE once every sub-task has finished.
 * subscribe clears stored movies, then builds one observable for each source: topics, the kind
 * scan followed by the first HomeDataTask, recommendations, two tag lists per configured kind, and
 * a final HomeDataTask. These are merged, run on new threads, and the subscribing thread blocks on
 * a one-slot queue until InitCompleteAction signals completion. The class is also a Function, and
 * apply returns the kind-scan observable, so a new instance is used as a flatMap step inside
 * subscribe.
 */
package app.vod.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.utils.RetryWithDelay;

import config.AppConfig;
import dream.tube.phone.R;
import app.home.ErrorConsumer;
import repo.HostUrlHelper;
import query.QueryBuilder;
import tasks.HomeDataTask;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

public final class InitDataTask implements ObservableOnSubscribe, Function {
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
    public final void subscribe(ObservableEmitter emitter) {
        long startTime = System.currentTimeMillis();
        Resources resources = context.getResources();
        Log.d("DataHelper", "initDatas cfg...");
        // The two arrays are read by the same index, so kindSerNames needs at least as many
        // entries as kindTypeIds, or the loop throws ArrayIndexOutOfBoundsException.
        String[] kindSerNames = resources.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
        String[] kindTypeIds = resources.getStringArray(R.array.home_page_ex_kind_type_id_arr);
        String newReleasesTag = resources.getString(R.string.home_topic_ser_new_releases);
        String latestUpdatesTag = resources.getString(R.string.home_topic_ser_latest_updates);
        int count = kindTypeIds.length;
        // Stored movies are cleared before any task starts, so the inserts from the tasks below
        // fill an empty table.
        VodTagDBMgr.Ins().clearMoviesDatas();
        ArrayList tasks = new ArrayList<>();
        TopicsTask topicsTask = new TopicsTask(helper, context);
        Observable topicsObservable = Observable.create(topicsTask);
        Scheduler io = Schedulers.newThread();
        tasks.add(topicsObservable.subscribeOn(io));
        // The kind scan must finish before HomeDataTask in mode 1 runs, which is why they are
        // chained with flatMap and not added as separate tasks.
        tasks.add(Observable.just(Boolean.TRUE).flatMap(new InitDataTask(helper, context)).flatMap(new HomeDataTask(context, 1)).subscribeOn(io));
        RecommendMovieTask recommendTask = new RecommendMovieTask(helper, context);
        Observable recommendObservable = Observable.create(recommendTask);
        RetryWithDelay retry = new RetryWithDelay();
        // Only this task and the tag requests retry on failure; the topics and home tasks run
        // once.
        tasks.add(recommendObservable.retryWhen(retry).subscribeOn(io));
        for (int i = 0; i < count; i++) {
            String typeId = kindTypeIds[i];
            String kindSerName = kindSerNames[i];
            String[] keys;
            String[] values;
            // Some kind names choose a different filter: a language filter, or a type_class filter
            // with a kind-specific value; any other kind filters by its type id.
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
            // Each kind adds two requests, mode 2 for new releases and mode 3 for latest updates;
            // with 5 kinds the list holds 3 + 10 + 1 = 14 tasks.
            tasks.add(helper.buildTagRequest(context, typeId, kindSerName, newReleasesTag, keys, values, 2));
            tasks.add(helper.buildTagRequest(context, typeId, kindSerName, latestUpdatesTag, keys, values, 3));
        }
        HomeDataTask homeTask = new HomeDataTask(context, 0);
        Observable homeObservable = Observable.create(homeTask);
        tasks.add(homeObservable.subscribeOn(io));
        Log.d("DataHelper", "initDatas task count=" + tasks.size());
        LinkedBlockingQueue queue = new LinkedBlockingQueue<>(1);
        // flatMap with delayErrors true subscribes to all tasks at once and holds any error until
        // every task ends; onErrorResumeNext then turns that error into a plain completion, so a
        // failed task still lets the wait below finish.
        Observable allTasks = Observable.fromIterable(tasks).flatMap(Functions.identity(), true).onErrorResumeNext(Observable.empty()).subscribeOn(io);
        allTasks.subscribe(new LambdaObserver<>(new com.utils.NoopConsumer(), new ErrorConsumer(), new InitCompleteAction(queue), Functions.emptyConsumer()));
        // blocks until all tasks have completed
        try {
            // Blocks this subscribing thread until the merge completes; if the wait is
            // interrupted, the method goes on and emits anyway.
            queue.take();
        } catch (Exception e) {}
        Log.d("DataHelper", "initDatas cost " + (System.currentTimeMillis() - startTime));
        // Emits once, and only while the downstream is still subscribed.
        if (!emitter.isDisposed()) {
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        }
    }
}
