/*
 * Applies one page of search results to SearchPage. With append set, the movies go after those
 * already shown; without it, they replace them. It then calls cancelSearch and hideLoading.
 */
package app.home;

import android.util.Log;
import androidx.leanback.widget.ArrayObjectAdapter;
import io.reactivex.functions.Consumer;

import com.utils.AppMain;

import java.util.List;

public final class SearchResultConsumer implements Consumer {
    public final SearchPage page;
    public final boolean append;

    public SearchResultConsumer(SearchPage page, boolean append) {
        this.page = page;
        this.append = append;
    }

    @Override
    public final void accept(Object o) {
        List movies = (List) o;
        Log.d("SearchPage", "searchMovies onNext " + movies);
        if (AppMain.isCompactMode()) {
            if (append) {
                page.compactResultAdapter.items.addAll(movies);
                page.compactResultAdapter.notifyDataSetChanged();
            } else {
                // The old items are cleared and notified before the new ones are added, and
                // setting the adapter again makes the list rebind from the start.
                page.compactResultAdapter.items.clear();
                page.compactResultAdapter.notifyDataSetChanged();
                page.compactResultAdapter.items.addAll(movies);
                page.compactResultList.setAdapter(page.compactResultAdapter);
            }
        } else {
            if (append) {
                // Appends at the current end, so a later page follows the earlier ones in order.
                page.movieAdapter.addAll(page.movieAdapter.size(), movies);
            } else {
                // A new search builds a new adapter instead of clearing the old one, and the
                // bridge is pointed at it.
                page.movieAdapter = new ArrayObjectAdapter(page.resultPresenter);
                page.movieAdapter.addAll(0, movies);
                page.resultBridge.setAdapter(page.movieAdapter);
            }
        }
        page.cancelSearch();
        page.hideLoading();
    }
}
