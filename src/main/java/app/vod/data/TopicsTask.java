/*
 * Loads VOD topics and then their movies into the tag database. subscribe starts a chain: fetch
 * topics, keep those with non-empty remarks and record their ids on the query, replace the stored
 * topics, fetch movies for those topics and insert them. The emitter signals TRUE and completes
 * right after that chain is subscribed, without waiting on its completion signal; errors in the
 * chain go to ErrorConsumer and not to this emitter. The emitter is handed to SaveTopicsMapper
 * only so it can stop collecting topics once the subscriber is gone.
 */
package app.vod.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodTopic;

import repo.HostUrlHelper;
import query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import app.home.ErrorConsumer;

public final class TopicsTask implements ObservableOnSubscribe<Boolean> {
    public final Context context;
    public final DataHelper helper;

    public TopicsTask(DataHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        QueryBuilder newParam = DataHelper.newParams(helper);
        Observable topics = HostUrlHelper.getInstance().getTopics(context, newParam);
        SaveTopicsMapper saveTopicsMapper = new SaveTopicsMapper(emitter, newParam);
        // The same QueryBuilder passes through the chain: SaveTopicsMapper adds topic ids to it
        // and returns it, and that query is then used to fetch the movies.
        Observable observable1 = topics.map(saveTopicsMapper)
            .flatMap(new Function() {
                @Override
                public final Object apply(Object o) {
                    QueryBuilder param = (QueryBuilder) o;
                    return HostUrlHelper.getInstance().getTopicMovies(context, param);
                }
            });
        observable1.map(new InsertMoviesMapper()).subscribe(Functions.emptyConsumer(), new ErrorConsumer());
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    private static final class SaveTopicsMapper implements Function {
        private final ObservableEmitter emitter;
        private final QueryBuilder newParam;

        SaveTopicsMapper(ObservableEmitter emitter, QueryBuilder newParam) {
            this.emitter = emitter;
            this.newParam = newParam;
        }

        @Override
        public final Object apply(Object o) {
            List vodTopics = (List) o;
            int count = vodTopics.size();
            List<VodTopic> vodTopicList = new ArrayList<>(count);
            for (int index = 0; index < count; index++) {
                // Once the subscriber is disposed, the remaining topics are skipped, but the
                // delete and insert below still run with the topics collected so far.
                if (!emitter.isDisposed()) {
                    VodTopic tmpVodTopic = (VodTopic) vodTopics.get(index);
                    String remarks = tmpVodTopic.getTopicReMarks();
                    // String.split drops trailing empty strings, so "a,b" gives 2 and keeps the
                    // topic, while "," gives 0 and drops it.
                    if (!TextUtils.isEmpty(remarks) && remarks.split(",").length != 0) {
                        vodTopicList.add(tmpVodTopic);
                        Log.d("DataHelper", "createReqTopicsTask tmpVodTopic=" + tmpVodTopic);
                        newParam.addTopic(tmpVodTopic.getTopicId());
                    }
                }
            }

            // Deleting before inserting replaces the stored topics instead of adding duplicates to
            // them.
            VodTagDBMgr.Ins().deleteVodTopicDatas();
            VodTagDBMgr.Ins().insertVodTopics(vodTopicList);
            return newParam;
        }
    }

    private static final class InsertMoviesMapper implements Function {
        InsertMoviesMapper() {
        }

        @Override
        public final Object apply(Object o) {
            List movies = (List) o;
            VodTagDBMgr.Ins().insertMovies(movies);
            return Boolean.TRUE;
        }
    }
}
