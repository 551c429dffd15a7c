/*
 * Scroll listener on SearchPage's results that asks for the next page of search results when the
 * list can scroll no further down. If the last page is already loaded, it shows a "no more data"
 * toast instead.
 */
package app.home;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import query.QueryBuilder;

import dream.tube.phone.R;
import io.reactivex.internal.observers.LambdaObserver;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final SearchPage page;

    public LoadMoreScrollListener(SearchPage page) {
        this.page = page;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Acts only at the bottom, and only when no search observer is held or the held one's isDisposed()
        // is true.
        if (!recyclerView.canScrollVertically(1)) {
            LambdaObserver searchObserver = page.searchDisposable;
            boolean goNext = searchObserver == null || searchObserver.isDisposed();
            if (goNext) {
                QueryBuilder params = page.searchParams;
                // For example, pageIndex 2 of 3 moves to 3 and starts an appending search; at 3 of
                // 3 only the toast is shown.
                if (params.pageIndex < params.pageCount) { // next page
                    params.pageIndex++;
                    SearchPage.startSearch(page, true);
                } else {
                    Toast.makeText(page.getContext(), page.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
