package app.home;

import app.home.presenter.CompactGridAdapter;

/**
 * Listener given to the compact grid adapter. It only holds the page.
 */
public final class PageCallback implements CompactGridAdapter.Listener {
    public final FavHistoryPage page;

    public PageCallback(FavHistoryPage page) {
        this.page = page;
    }
}
