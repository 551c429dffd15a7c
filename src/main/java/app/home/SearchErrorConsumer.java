package app.home;

import android.view.View;

public final class SearchErrorConsumer implements c8.c_2 {
    public final SearchPage page;

    public SearchErrorConsumer(SearchPage page) {
        this.page = page;
    }

    /**
     * On failure the results are replaced by an empty adapter and the loading ring hidden.
     */
    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        page.movieAdapter = new androidx.leanback.widget.a_2(page.resultPresenter);
        page.resultBridge.g(page.movieAdapter);
        if (page.loadingRing != null) {
            page.loadingRing.setVisibility(View.GONE);
        }
        page.cancelSearch();
        page.hideLoading();
    }
}
