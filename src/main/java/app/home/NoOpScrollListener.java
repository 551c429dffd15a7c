/*
 * Scroll listener whose onScrolled does nothing; FavHistoryPage adds it to its compact grid.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

public final class NoOpScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
