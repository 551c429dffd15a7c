/*
 * Emits a new leanback adapter holding the history (tabType 1) or favourite (tabType 2) movies of
 * FavHistoryPage, read from the tag database. Before emitting, it records the new tab, resets the
 * position map, sets the presenter's play-position format for that tab, and computes the start of
 * the last grid row.
 */
package app.home;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;
import androidx.leanback.widget.ArrayObjectAdapter;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.home.presenter.GridPresenter;

import dream.tube.phone.R;

import java.util.List;

public final class MovieLoader implements ObservableOnSubscribe<ArrayObjectAdapter> {
    public final FavHistoryPage owner;
    public final int tabType;

    public MovieLoader(FavHistoryPage owner, int tabType) {
        this.owner = owner;
        this.tabType = tabType;
    }

    @Override
    public final void subscribe(ObservableEmitter<ArrayObjectAdapter> emitter) {
        // If the grid already shows items for this same tab, the stream completes without emitting
        // and the shown data stays.
        if (owner.movieGrid.getChildCount() > 0) {
            if (owner.tabType == tabType) {
                emitter.onComplete();
                return;
            }
        }

        owner.positionMap.clear();
        // Any other tabType leaves movies null and produces an empty adapter.
        owner.tabType = tabType;
        List<VodMovie> movies = null;
        VodTagDBMgr tagDBMgr = VodTagDBMgr.Ins();
        switch (tabType) {
            case 1: {
                movies = tagDBMgr.queryHistoryMovies();
                GridPresenter presenter = owner.gridPresenter;
                if (presenter != null) {
                    presenter.playPosFormat = R.string.fav_history_page_history_play_pos_fmt;
                }
                break;
            }
            case 2: {
                movies = tagDBMgr.queryFavMovies();
                GridPresenter presenter = owner.gridPresenter;
                if (presenter != null) {
                    presenter.playPosFormat = R.string.fav_history_page_fav_play_pos_fmt;
                }
                break;
            }
        }
        // With five columns, lastRow is the last row's index. For 12 movies: 12 / 5 = 2, remainder
        // 2, so lastRowStart = 10. For 10 movies: 2, minus 1 for the full row, so lastRowStart =
        // 5. For 0 movies it is 0.
        int size = (movies == null) ? 0 : movies.size();
        int lastRow = 0;
        if (size > 0) {
            lastRow = size / 5;
            if ((size % 5) == 0)
                lastRow--;
        }
        owner.lastRowStart = lastRow * 5;
        ObservableEmitter<ArrayObjectAdapter> creator = emitter;
        // When the emitter's isDisposed() is true, nothing is emitted and movieAdapter keeps its old value.
        if (!creator.isDisposed()) {
            // Each load builds a fresh adapter, so ResultConsumer replaces the old data rather
            // than adding to it.
            owner.movieAdapter = new ArrayObjectAdapter(owner.gridPresenter);
            if (movies != null) {
                owner.movieAdapter.addAll(0, movies);
            }
            creator.onNext(owner.movieAdapter);
            creator.onComplete();
        }
    }
}
