/*
 * Serves MoviesPage's Rx chains in three roles. subscribe emits the parent kind list once and
 * marks the selected kind. accept handles a failed load by stopping spinners and cancelling the
 * video load. apply turns a QueryBuilder into a scanMovies call on HostUrlHelper with the current
 * AppConfig.
 */
package app.home;

import android.util.Log;

import config.AppConfig;
import query.QueryBuilder;
import repo.HostUrlHelper;

import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class KindLoader implements Consumer, Function, ObservableOnSubscribe {
    public final MoviesPage page;

    public KindLoader(MoviesPage page) {
        this.page = page;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // If the kind list already shows children, the stream completes without emitting, so kinds
        // are set up only once.
        if (page.firstListView.getChildCount() > 0) {
            Log.d("MoviesPage", "initKinds finished, exit...");
            emitter.onComplete();
            return;
        }

        List<VodKind> kinds = KindHelper.Ins().getPKinds();

        // indexOf gives -1 when selectedKind is not in the list; the first-level selection is
        // reset to -1 either way.
        page.selectedKindPosition.set(kinds.indexOf(page.selectedKind));
        page.selectedFirstPosition.set(-1);
        // Status 0 is set only on the selected kind, and only when it was found.
        if (page.selectedKindPosition.get() >= 0)
            kinds.get(page.selectedKindPosition.get()).setStatus(0);
        Log.d("MoviesPage", "initKinds pVodKindSelPos=" + page.selectedKindPosition);

        ObservableEmitter creator = emitter;
        // A disposed subscriber gets neither the list nor completion.
        if (!creator.isDisposed()) {
            creator.onNext(kinds);
            creator.onComplete();
        }
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        Log.e("MoviesPage", "initMovies onError");
        MoviesPage.stopSpinners(page);
        page.cancelVideoLoad();
    }

    @Override
    public Object apply(Object o) {
        QueryBuilder param = (QueryBuilder) o;
        return HostUrlHelper.getInstance().scanMovies(AppConfig.current(), page.getContext(), param);
    }
}
