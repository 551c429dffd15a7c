/*
 * Syncs one movie's favourite row with the collected flag on subscription, then completes whether
 * or not a row was emitted.
 */
package repo;

import android.content.Context;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Adds the movie to the favourites (a new row stamped now) or removes it, and emits the row.
 */
public final class FavoriteRequest implements ObservableOnSubscribe<VodMovie> {
    public final boolean collected;
    public final VodMovie movie;
    public final Context context;

    public FavoriteRequest(boolean collected, VodMovie movie, Context context) {
        this.collected = collected;
        this.movie = movie;
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<VodMovie> emitter) {
        VodTagDBMgr mgr = VodTagDBMgr.Ins();
        // The stored favourite is looked up by vodId, and its presence decides whether to insert
        // or delete.
        VodMovie fav = mgr.queryFavMovie(movie.getVodId());
        if (collected && null == fav) {
            // The copy gets the cleared id and timestamp, so the caller's movie is left unchanged.
            fav = (VodMovie) com.utils.AppUtils.deepCopy(movie);
            fav.setId(null);
            fav.setInsertTs(System.currentTimeMillis());
            mgr.insertFavMovie(fav);
        } else if (!collected && null != fav) {
            mgr.deleteFavMovie(fav);
        }
        // A deleted row is still emitted; when not collected and no row existed, only completion
        // follows.
        if (null != fav && !emitter.isDisposed()) {
            emitter.onNext(fav);
        }
        emitter.onComplete();
    }
}
