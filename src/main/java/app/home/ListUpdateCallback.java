/*
 * Refills MoviesPage's kind list with the emitted categories and reattaches the wrapped adapter.
 * It then moves the selection to selectedKindPosition and, if firstKindListener is set, reports
 * that position to it with a null view.
 */
package app.home;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class ListUpdateCallback implements Consumer {
    public final MoviesPage page;

    public ListUpdateCallback(MoviesPage hostPage) {
        page = hostPage;
    }

    @Override
    public void accept(Object categories) {
        page.kindItemsAdapter.clear();
        page.kindItemsAdapter.addAll(0, (List) categories);
        page.firstListView.setAdapter(page.kindItemsWrapper);
        // the focus enters the list at the kind shown
        page.firstListView.setSelectedPosition(page.selectedKindPosition.get());
        if (page.firstKindListener != null) {
            page.firstKindListener.onItemSelected(null, page.selectedKindPosition.get());
        }
    }
}
