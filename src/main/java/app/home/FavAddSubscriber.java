package app.home;

import android.content.Context;
import android.text.TextUtils;

import com.prinolix.db.datas.VodMovie;
import data.FavStateSource;
import data.HostUrlHelper;
import data.PlayPosSource;

import java.util.Objects;

public final class FavAddSubscriber implements z7.d_2<VodMovie> {
    public final MovieDetailsPage presenter;

    public FavAddSubscriber(MovieDetailsPage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(z7.c_2<VodMovie> emitter) {
        g8.b_2.a_2<VodMovie> createEmitter = (g8.b_2.a_2) emitter;
        // Nothing to load when no movie is set or a refresh already finished, so it only
        // completes, and skips that too if createEmitter.a() is true.
        if (null == presenter.vodMovie || presenter.refreshDone) {
            if (!createEmitter.a()) {
                createEmitter.b();
            }
            return;
        }

        final Context ctx = presenter.getContext();

        //播放进度
        Objects.requireNonNull(HostUrlHelper.getInstance());
        z7.d_2 playPosSource = new PlayPosSource(ctx, presenter.vodMovie);
        // A negative stored position is clamped to 0, so playback never starts before the
        // beginning.
        c8.c_2 onPlayPos = o -> {
            int playPos = ((VodMovie) o).getPlayPos();
            if (playPos < 0) {
                playPos = 0;
            }
            presenter.vodMovie.setPlayPos(playPos);
        };
        // Any lookup failure falls back to playing from the start.
        c8.c_2 onPlayPosError = e -> {
            presenter.vodMovie.setPlayPos(0);
        };
        z7.f_2 playPosObserver = new f8.d_2<>(onPlayPos, onPlayPosError, e8.a_2.c);
        Objects.requireNonNull(playPosObserver, "observer is null");
        // subscribe the source directly, failures inside the source go to the observer
        try {
            g8.b_2.a_2 playPosEmitter = new g8.b_2.a_2<>(playPosObserver);
            playPosObserver.b(playPosEmitter);
            try {
                playPosSource.subscribe(playPosEmitter);
            } catch (Throwable e) {
                // Errors thrown by the source itself go to the observer instead of escaping
                // subscribe.
                com.bumptech.glide.f_2.l0(e);
                playPosEmitter.c(e);
            }
        } catch (NullPointerException e) {
            // A NullPointerException passes through unchanged. Any other failure is reported and
            // rethrown wrapped in one, so only that type leaves this block.
            throw e;
        } catch (Throwable e) {
            com.bumptech.glide.f_2.l0(e);
            l8.a_2.a(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }

        //收藏状态
        Objects.requireNonNull(HostUrlHelper.getInstance());
        z7.d_2 favStateSource = new FavStateSource(ctx, presenter.vodMovie);
        // Any value from the source marks the movie as collected, and an error marks it as not
        // collected.
        c8.c_2 onFavState = v -> {
            presenter.collected = true;
        };
        c8.c_2 onFavStateError = e -> {
            presenter.collected = false;
        };
        z7.f_2 favStateObserver = new f8.d_2<>(onFavState, onFavStateError, e8.a_2.c);
        Objects.requireNonNull(favStateObserver, "observer is null");
        try {
            g8.b_2.a_2 favStateEmitter = new g8.b_2.a_2<>(favStateObserver);
            favStateObserver.b(favStateEmitter);
            try {
                favStateSource.subscribe(favStateEmitter);
            } catch (Throwable e) {
                com.bumptech.glide.f_2.l0(e);
                favStateEmitter.c(e);
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            com.bumptech.glide.f_2.l0(e);
            l8.a_2.a(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }

        // Stores presenter.collected as it stands after both sources were subscribed.
        presenter.favResultBundle.putBoolean("KEY_FAV_ADD_DEL", presenter.collected);

        if (!createEmitter.a()) {
            // A movie without a title is never emitted, but the stream still completes.
            if (!TextUtils.isEmpty(presenter.vodMovie.getTitle())) {
                createEmitter.e(presenter.vodMovie);
            }
            createEmitter.b();
        }
    }
}
