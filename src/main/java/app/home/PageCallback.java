package app.home;

import android.view.View;

import com.models.vod.base.BaseActivity;

import app.home.presenter.CompactGridAdapter;

/**
 * Listener given to the compact grid adapter: a tap opens the movie, a long press deletes it.
 */
public final class PageCallback implements CompactGridAdapter.Listener {
    public final FavHistoryPage page;

    public PageCallback(FavHistoryPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        ((BaseActivity) page.getActivity())
                .changeFragmentAnim(new MovieDetailsPage(page.recyclerAdapter.items.get(position)));
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
        FavHistoryPage.showMovieMenu(page, page.recyclerAdapter.items.get(position), position, page.tabType);
    }
}
