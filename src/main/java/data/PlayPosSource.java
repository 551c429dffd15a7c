/*
 * Runs when an RxJava Observable built on it is subscribed: it queries the play history by the
 * movie's vod id and gives one onNext with the stored row, then onComplete, or onError with
 * NoSuchElementException, so callers read the last episode from that row.
 */
package data;

import android.content.Context;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import java.util.NoSuchElementException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The movie's history row, which holds the episode last played; an error when it was never played.
 */
public final class PlayPosSource implements ObservableOnSubscribe<VodMovie> {
    public final Context context;
    public final VodMovie movie;

    public PlayPosSource(Context context, VodMovie movie) {
        this.context = context;
        this.movie = movie;
    }

    @Override
    public void subscribe(ObservableEmitter<VodMovie> emitter) {
        VodMovie played = VodTagDBMgr.Ins().queryHistoryMovie(movie.getVodId());
        if (null == played) {
            // The return stops onNext and onComplete from following the error, which a terminated
            // emitter would not accept.
            emitter.onError(new NoSuchElementException("not played: " + movie.getVodId()));
            return;
        }
        emitter.onNext(played);
        emitter.onComplete();
    }
}
