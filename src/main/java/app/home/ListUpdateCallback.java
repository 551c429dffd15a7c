package app.home;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class ListUpdateCallback implements Consumer {
    public final MoviesPage page;

    public ListUpdateCallback(MoviesPage hostPage) {
        page = hostPage;
    }

    /**
     * The categories are replaced wholesale, and the list selects the saved position (where the
     * focus enters it). The listener is then re-fired for that position with a null view.
     */
    @Override
    public void accept(Object categories) {
        page.kindItemsAdapter.clear();
        page.kindItemsAdapter.addAll(0, (List) categories);
        page.firstListView.setAdapter(page.kindItemsWrapper);
        page.firstListView.setSelectedPosition(page.selectedKindPosition.get());
        if (page.firstKindListener != null) {
            page.firstKindListener.onItemSelected(null, page.selectedKindPosition.get());
        }
    }
}
