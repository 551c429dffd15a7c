/*
 * Installs the emitted ItemBridgeAdapter on the page's leanMenuView, then sets that view's height
 * to the value held in menuHeight.
 */
package app.home;

import android.view.ViewGroup;

import androidx.leanback.widget.ItemBridgeAdapter;

import io.reactivex.functions.Consumer;

@SuppressWarnings("rawtypes")
public final class AdapterConsumer implements Consumer {
    public final MoviesPage page;

    public AdapterConsumer(MoviesPage moviesPage) {
        this.page = moviesPage;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Object adapter) {
        page.leanMenuView.setAdapter((ItemBridgeAdapter) adapter);
        // The view's own LayoutParams are edited and passed back through setLayoutParams, which
        // makes the view lay itself out again at the new height.
        ViewGroup.LayoutParams params = page.leanMenuView.getLayoutParams();
        params.height = page.menuHeight.get();
        page.leanMenuView.setLayoutParams(params);
    }
}
