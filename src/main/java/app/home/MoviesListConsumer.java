/*
 * Takes the emitted sub-kind list and uses it to replace leanMenuAdapter's contents. It then
 * attaches leanMenuWrapper to secondListView and posts a PostAction to leanVideoListView.
 */
package app.home;

import java.util.List;

import tasks.PostAction;
import io.reactivex.functions.Consumer;

public final class MoviesListConsumer implements Consumer {
    public final MoviesPage page;

    public MoviesListConsumer(MoviesPage moviesPage) {
        this.page = moviesPage;
    }

    @Override
    public final void accept(Object list) {
        List data = (List) list;
        this.page.leanMenuAdapter.clear();
        this.page.leanMenuAdapter.addAll(0, data);
        this.page.secondListView.setAdapter(this.page.leanMenuWrapper);
        this.page.leanVideoListView.post(new PostAction(this, 15));
        if (this.page.kindListener == null) {
            return;
        }
        // If a kindListener is set, it is told the position KindsSubscriber stored, with a null
        // view.
        this.page.kindListener.onItemSelected(null, this.page.selectedFirstPosition.get());
    }
}
