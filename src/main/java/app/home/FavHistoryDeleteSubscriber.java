/*
 * Deletes one movie from the favourites table (pageType 2) or the history table (pageType 1),
 * removes it from the page's list, and completes without emitting. Any other pageType skips the
 * database step but still removes the item from the list.
 */
package app.home;

import android.util.Log;

import com.utils.AppMain;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;
import livepage.actions.DeferredAction;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FavHistoryDeleteSubscriber implements ObservableOnSubscribe<int[]> {
    public final FavHistoryPage page;
    public final int pageType;
    public final int moviePos;
    public final VodMovie movie;

    public FavHistoryDeleteSubscriber(FavHistoryPage page, int pageType, int moviePos, VodMovie movie) {
        this.page = page;
        this.pageType = pageType;
        this.moviePos = moviePos;
        this.movie = movie;
    }

    @Override
    public void subscribe(ObservableEmitter<int[]> emitter) {
        Log.d("FavHistoryPage", "handleDel pageType=" + pageType
                + " moviePos=" + moviePos + " movie=" + movie);

        if (2 == pageType)
        {
            VodTagDBMgr.Ins().deleteFavMovie(movie.getVodId());
        }
        else if (1 == pageType)
        {
            VodTagDBMgr.Ins().deleteHistoryMovie(movie.getVodId());
        }

        if (AppMain.isCompactMode()) {
            if (null != page.recyclerAdapter) {
                // In compact mode the removal is posted to the recycler view's queue. It happens
                // only when an adapter exists.
                page.recyclerView.post(new DeferredAction(this, moviePos, 3));
            }
        } else {
            // The vodId-to-position entry is dropped before the row is removed, so the map never
            // points at a deleted item.
            page.positionMap.remove(Integer.valueOf(movie.getVodId()));
            //移除ID与Pos的映射
            page.movieAdapter.removeItems(moviePos, 1);
        }

        ObservableEmitter createEmitter = emitter;
        if (!createEmitter.isDisposed()) {
            createEmitter.onComplete();
        }
    }
}
