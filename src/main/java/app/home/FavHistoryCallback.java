/*
 * Applies a favourite or history change, passed in a Bundle, to a page's movie list when
 * subscribed as an RxJava source. Page type 2 reads the favourite keys and type 1 the history
 * keys. Any other type, or a Bundle without the matching add/delete key, completes at once with no
 * change. Otherwise the movie's id is looked up in the page's positionMap and its row is removed;
 * on an add the movie is put back at the top with a fresh query key. The shown code only calls
 * onComplete and never emits an int array.
 */
package app.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.prinolix.db.datas.VodMovie;

import query.QueryBuilder;
import util.LogUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FavHistoryCallback implements ObservableOnSubscribe<int[]> {

    public final int pageType;
    public final Bundle args;
    public final FavHistoryPage page;

    public FavHistoryCallback(FavHistoryPage page, int pageType, Bundle args) {
        this.page = page;
        this.pageType = pageType;
        this.args = args;
    }

    @Override
    public void subscribe(ObservableEmitter<int[]> emitter) {
        Log.d("FavHistoryPage", LogUtils.start("handleCallbackResult pageType=")
                .append(pageType).toString());
        // All three keys stay null unless the page type and the Bundle match; a null keyAddDel is
        // the signal to stop below.
        String keyAddDel = null;
        String keyMovie = null;
        String buildKey = null;
        if (2 == pageType) {
            if (args.containsKey("KEY_FAV_ADD_DEL")) {
                keyAddDel = "KEY_FAV_ADD_DEL";
                keyMovie = "KEY_FAV_MOVIE";
                buildKey = new QueryBuilder().favQueryKey(page.getContext());
            }
        } else if (1 == pageType) {
            if (args.containsKey("KEY_HISTORY_ADD_DEL")) {
                keyAddDel = "KEY_HISTORY_ADD_DEL";
                keyMovie = "KEY_HISTORY_MOVIE";
                buildKey = new QueryBuilder().historyQueryKey(page.getContext());
            }
        }
        Log.d("FavHistoryPage", "handleCallbackResult keyMovie=" + keyMovie + " keyAddDel=" + keyAddDel);
        if (TextUtils.isEmpty(keyAddDel)) {
            ObservableEmitter sourceEmitter = emitter;
            if (!sourceEmitter.isDisposed()) {
                sourceEmitter.onComplete();
            }
            return;
        }
        VodMovie movie = args.getParcelable(keyMovie);
        boolean addDel = args.getBoolean(keyAddDel);
        // A missing movie maps to id -1, so its row is only found if positionMap happens to hold
        // -1.
        int movieId = movie == null ? -1 : movie.getVodId();
        int pos = -1;
        if (page.positionMap.containsKey(movieId)) {
            pos = page.positionMap.get(movieId);
        }
        Log.d("FavHistoryPage", "handleCallbackResult movie=" + movie + " addDel=" + addDel
                + " vodIdPos=" + pos);
        // Removing before adding moves a re-added movie to index 0 instead of showing it twice; a
        // delete just drops the row.
        if (pos >= 0) {
            page.positionMap.remove(Integer.valueOf(movieId));
            page.movieAdapter.removeItems(pos, 1);
        }
        if (addDel && movie != null) {
            // buildKey comes from the same favourite or history branch that chose the Bundle keys,
            // so the key matches the page type.
            movie.setQueryKey(buildKey);
            androidx.leanback.widget.ArrayObjectAdapter movieAdapter = page.movieAdapter;
            movieAdapter.add(0, movie);
        }
        ObservableEmitter sourceEmitter = emitter;
        if (!sourceEmitter.isDisposed()) {
            sourceEmitter.onComplete();
        }
    }
}
