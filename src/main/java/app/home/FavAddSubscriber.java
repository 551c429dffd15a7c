/*
 * Fills the movie details page with the movie's saved play position and favourite state, then
 * emits the movie. It subscribes two inner sources in order: the first writes a play position onto
 * presenter.vodMovie, and the second sets presenter.collected. Once both subscribe calls return,
 * the current collected value goes into favResultBundle. The emitter then gets the movie and
 * completes. When no movie is set or refreshDone is true, both lookups are skipped.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;

import com.prinolix.db.datas.VodMovie;
import data.FavStateSource;
import repo.HostUrlHelper;
import data.PlayPosSource;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Objects;

public final class FavAddSubscriber implements ObservableOnSubscribe<VodMovie> {
    public final MovieDetailsPage presenter;

    public FavAddSubscriber(MovieDetailsPage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter<VodMovie> emitter) {
        ObservableEmitter<VodMovie> createEmitter = emitter;
        // Nothing to load when no movie is set or a refresh already finished, so it only
        // completes, and skips that too if createEmitter.isDisposed() is true.
        if (null == presenter.vodMovie || presenter.refreshDone) {
            if (!createEmitter.isDisposed()) {
                createEmitter.onComplete();
            }
            return;
        }

        final Context ctx = presenter.getContext();

        //播放进度
        Objects.requireNonNull(HostUrlHelper.getInstance());
        ObservableOnSubscribe playPosSource = new PlayPosSource(ctx, presenter.vodMovie);
        // Negative positions are clamped, so a stored -1 resumes at 0.
        Consumer onPlayPos = o -> {
            int playPos = ((VodMovie) o).getPlayPos();
            if (playPos < 0) {
                playPos = 0;
            }
            presenter.vodMovie.setPlayPos(playPos);
        };
        // A failed lookup also resets the position to 0, so the page never keeps a stale value.
        Consumer onPlayPosError = e -> {
            presenter.vodMovie.setPlayPos(0);
        };
        // No action runs on completion and nothing runs on subscribe; only onNext and onError
        // change the page.
        Observer playPosObserver = new LambdaObserver<>(onPlayPos, onPlayPosError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        Objects.requireNonNull(playPosObserver, "observer is null");
        // subscribe the source directly, failures inside the source go to the observer
        try {
            Observable.create(playPosSource).subscribe(playPosObserver);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }

        //收藏状态
        Objects.requireNonNull(HostUrlHelper.getInstance());
        ObservableOnSubscribe favStateSource = new FavStateSource(ctx, presenter.vodMovie);
        // Any emitted value counts as favourited, and an error counts as not favourited. If the
        // source completes without emitting, collected keeps its earlier value.
        Consumer onFavState = v -> {
            presenter.collected = true;
        };
        Consumer onFavStateError = e -> {
            presenter.collected = false;
        };
        Observer favStateObserver = new LambdaObserver<>(onFavState, onFavStateError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        Objects.requireNonNull(favStateObserver, "observer is null");
        try {
            Observable.create(favStateSource).subscribe(favStateObserver);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }

        // Runs after both subscribe calls, so it records the collected value as it stands at that
        // point.
        presenter.favResultBundle.putBoolean("KEY_FAV_ADD_DEL", presenter.collected);

        if (!createEmitter.isDisposed()) {
            // A movie with a null or empty title is not emitted; the emitter only completes.
            if (!TextUtils.isEmpty(presenter.vodMovie.getTitle())) {
                createEmitter.onNext(presenter.vodMovie);
            }
            createEmitter.onComplete();
        }
    }
}
