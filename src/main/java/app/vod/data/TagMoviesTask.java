/*
 * Fetches one page of movies for a kind and tag, saves the raw JSON to a file, parses it with
 * MovieTagParser and inserts the result into the tag database, emitting TRUE on success. It is
 * created by DataHelper.buildTagRequest, whose retry resubscribes when the response is empty. The
 * request is fixed to page 0 with 20 items and a limit of 20, plus any extra filter pairs passed
 * in.
 */
package app.vod.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.linklib.utils.Utils;
import com.prinolix.cls.VodTagFuns;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.parsers.MovieTagParser;

import query.QueryBuilder;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class TagMoviesTask implements ObservableOnSubscribe<Boolean> {
    public final int page;
    public final int pageSize;
    public final int limit;
    public final String[] keys;
    public final String[] values;
    public final Context context;
    public final int mode;
    public final String typeId;
    public final String kindName;
    public final DataHelper helper;

    public TagMoviesTask(DataHelper helper, String typeId, int mode, String kindName, String kindSerName, String[] keys, String[] values, Context context) {
        this.helper = helper;
        this.page = 0;
        this.mode = mode;
        // The request's typeId comes from the constructor's kindName argument, and its kindName
        // from kindSerName, which buildTagRequest fills with the tag string.
        this.typeId = kindName;
        this.kindName = kindSerName;
        this.pageSize = 20;
        this.limit = 20;
        this.keys = keys;
        this.values = values;
        this.context = context;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        QueryBuilder newParam = DataHelper.newParams(helper);
        newParam.page = page;
        newParam.mode = mode;
        newParam.typeId = typeId;
        newParam.kindName = kindName;
        // pageSize and limit are set after prepare(), so the fixed values of 20 are what the
        // request carries.
        newParam.prepare();
        if (this.pageSize > 0) {
            newParam.pageSize = this.pageSize;
        }
        if (this.limit > 0) {
            newParam.limit = this.limit;
        }
        int count = keys == null ? 0 : keys.length;
        int count2 = values == null ? 0 : values.length;
        // Pairs are matched by index, and only as many as the shorter array holds are added.
        count = Math.min(count, count2);
        for (int i1 = 0; i1 < count; i1++) {
            newParam.addParam(keys[i1], values[i1]);
        }

        String jsonStr = VodTagFuns.getListRawDatas(context, newParam);
        Utils.saveFileContentForPath("/sdcard/vod_tags_" + typeId + "_" + kindName + ".txt", jsonStr);
        Log.d("DataHelper", "createReqRecommendDatasTask jsonStr=" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            List<VodMovie> vodFilms = new MovieTagParser().parse(jsonStr, newParam);
            // The parsed list is inserted without a null check, unlike RecommendMovieTask.
            VodTagDBMgr.Ins().insertMovies(vodFilms);
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        } else {
            Throwable throwable = new Throwable();
            emitter.onError(throwable);
        }
    }
}
