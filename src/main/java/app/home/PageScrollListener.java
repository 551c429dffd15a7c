/*
 * Reacts to scrolling of MoviesPage's video list. Scrolling down hides the lean menu and shows the
 * results header. Scrolling up hides the header and shows the menu once the list is at the top.
 * Reaching the bottom loads the next page.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.OnScrollListener implementation
 */
public final class PageScrollListener extends RecyclerView.OnScrollListener {
    public final MoviesPage page;

    public PageScrollListener(MoviesPage hostPage) {
        super();
        page = hostPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //lean menu dynamic show or hide
        if (dy > 0) {
            if (page.leanMenuView.getVisibility() == View.VISIBLE) {
                page.leanMenuView.setVisibility(View.GONE);
            }
            page.screenResultsRoot.setVisibility(View.VISIBLE);

        } else if (dy < 0) {//UP
            if (!recyclerView.canScrollVertically(-1)
                    && page.leanMenuView.getVisibility() != View.VISIBLE) {
                page.leanMenuView.setVisibility(View.VISIBLE);
            }

            page.screenResultsRoot.setVisibility(View.GONE);
        }

        // At the bottom, a new page loads only if no video load is running and pages remain; for
        // example, currentPage 2 of 3 moves to 3. The counter refreshes either way.
        if (!recyclerView.canScrollVertically(1)) {
            int state = page.pagingState.currentPage;
            if (page.videoDisposable == null || page.videoDisposable.isDisposed()) {
                if (state < page.pagingState.pageCount) {
                    ++state;
                    page.pagingState.currentPage = state;
                    MoviesPage.refreshVideos(page, false);
                }
            }
            page.videoNumView.setText(page.compactVideoAdapter.getItemCount() + "/" + page.pagingState.totalCount);
        }
    }
}
