/*
 * Runs when an RxJava Observable built on it is subscribed: it queries the favourites table by the
 * movie's vod id and emits the stored row once, then completes, or fails with
 * NoSuchElementException.
 */
package data;

import android.content.Context;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import java.util.NoSuchElementException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The movie's favourites row; an error when it is not a favourite.
 */
public final class FavStateSource implements ObservableOnSubscribe<VodMovie> {
    public final Context context;
    public final VodMovie movie;

    public FavStateSource(Context context, VodMovie movie) {
        this.context = context;
        this.movie = movie;
    }

    @Override
    public void subscribe(ObservableEmitter<VodMovie> emitter) {
        // Only the vod id is used to match; subscribers get the row the query returns rather than
        // movie.
        VodMovie fav = VodTagDBMgr.Ins().queryFavMovie(movie.getVodId());
        if (null == fav) {
            // The return keeps onNext from following onError, since the emitter accepts no events
            // once it has terminated.
            emitter.onError(new NoSuchElementException("not a favourite: " + movie.getVodId()));
            return;
        }
        emitter.onNext(fav);
        emitter.onComplete();
    }
}
