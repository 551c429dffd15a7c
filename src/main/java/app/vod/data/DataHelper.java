/*
 * Builds default query parameters and creates the retrying background observable that loads one
 * tag list of movies through TagMoviesTask.
 */
package app.vod.data;

import android.content.Context;

import com.prinolix.utils.RetryWithDelay;

import query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public final class DataHelper {
    public static DataHelper instance;

    /**
     * Every VOD data request starts from these defaults: the same flow id, log tag and cacheable
     * flag.
     */
    public static QueryBuilder newParams(DataHelper helper) {
        QueryBuilder newParam = new QueryBuilder();
        newParam.flowId = "1-1-33";
        newParam.tag = "DataHelper";
        newParam.cacheable = true;
        return newParam;
    }

    public final Observable buildTagRequest(Context context, String typeId, String kindName, String tag, String ks[], String vs[], int mode) {
        TagMoviesTask task = new TagMoviesTask(this, typeId, mode, kindName, tag, ks, vs, context);
        // retryWhen resubscribes on failure, which runs the whole task again including the network
        // fetch; each subscription runs on its own new thread.
        return Observable.create(task).retryWhen(new RetryWithDelay()).subscribeOn(Schedulers.newThread());
    }
}
