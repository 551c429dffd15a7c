/*
 * On a failed search, SearchPage shows an empty result adapter, hides loadingRing when it exists,
 * and calls cancelSearch and hideLoading.
 */
package app.home;

import android.view.View;
import androidx.leanback.widget.ArrayObjectAdapter;
import io.reactivex.functions.Consumer;

public final class SearchErrorConsumer implements Consumer {
    public final SearchPage page;

    public SearchErrorConsumer(SearchPage page) {
        this.page = page;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        // A fresh empty adapter clears any earlier results from the screen.
        page.movieAdapter = new ArrayObjectAdapter(page.resultPresenter);
        page.resultBridge.setAdapter(page.movieAdapter);
        if (page.loadingRing != null) {
            page.loadingRing.setVisibility(View.GONE);
        }
        page.cancelSearch();
        page.hideLoading();
    }
}
