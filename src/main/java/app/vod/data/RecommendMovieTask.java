/*
 * Fetches the raw recommendation list, writes it to a file on external storage, parses it into
 * movies and inserts them into the tag database, then emits TRUE. The request uses page 1 and mode
 * 2. keys and values are null, so no extra filter parameters are added. An empty response is
 * reported as an error, which makes the RetryWithDelay in InitDataTask run the task again.
 */
package app.vod.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.linklib.utils.Utils;
import com.prinolix.cls.VodTagFuns;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.parsers.RecommendMovieTagParser;

import dream.tube.phone.R;
import query.QueryBuilder;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class RecommendMovieTask implements ObservableOnSubscribe<Boolean> {
    public final int page;
    public final String[] keys;
    public final String[] values;
    public final Context context;
    public final String kindName;
    public final DataHelper helper;

    public RecommendMovieTask(DataHelper helper, Context context) {
        this.helper = helper;
        page = 1;
        keys = null;
        values = null;
        this.context = context;
        kindName = "";
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        QueryBuilder newParam = DataHelper.newParams(helper);
        newParam.page = page;
        newParam.mode = 2;
        int count = keys == null ? 0 : keys.length;
        int count2 = values == null ? 0 : values.length;
        // Only complete key/value pairs are added: 2 keys and 1 value give one parameter, and null
        // arrays give none.
        count = Math.min(count, count2);
        for (int i1 = 0; i1 < count; i1++) {
            newParam.addParam(keys[i1], values[i1]);
        }

        String jsonStr = VodTagFuns.getListRawDatas(context, newParam);
        Utils.saveFileContentForPath("/sdcard/vod_tags_" + kindName + "_recommend.txt", jsonStr);

        Log.d("DataHelper", "createReqRecommendMoviesTask kindSerName=" + kindName + " jsonStr=" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            List<VodMovie> vodFilms = null;
            // For these kinds vodFilms stays null, so nothing is inserted but the task still
            // succeeds; the comparison uses the fixed kindName set in the constructor.
            if (kindName.equals(context.getString(R.string.kind_val_yy)) || kindName.equals(context.getString(R.string.kind_val_netflix))
                || kindName.equals(context.getString(R.string.kind_val_dsn))) {
                // these kinds are not parsed
            } else {
                vodFilms = RecommendMovieTagParser.parse(context, jsonStr, newParam);
            }

            if (vodFilms != null) {
                VodTagDBMgr.Ins().insertMovies(vodFilms);
            }
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        } else {
            // A plain Throwable with no message, used only to trigger the retry.
            Throwable throwable = new Throwable();
            emitter.onError(throwable);
        }
    }
}
