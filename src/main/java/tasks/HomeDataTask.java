package tasks;

import android.content.Context;

import com.prinolix.helpers.KindHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * Home preload steps. Mode 1 follows the kind request: it builds the kind menus and filters from
 * the stored kinds. Mode 0 is the preload's own closing source and just reports success.
 */
public final class HomeDataTask implements ObservableOnSubscribe<Boolean>, Function<Object, Observable<Boolean>> {
    public final Context context;
    public final int mode;

    public HomeDataTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public Observable<Boolean> apply(Object kindsStored) {
        KindHelper.Ins().init(context);
        return Observable.just(Boolean.TRUE);
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        if (!emitter.isDisposed()) {
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        }
    }
}
