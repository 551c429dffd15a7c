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
    public final void accept(Object movieAdapter1) {
        page.leanMenuView.setAdapter((ItemBridgeAdapter) movieAdapter1);
        // Once the adapter is set, the view's height is replaced with the current menuHeight
        // value, overriding the height from the layout.
        ViewGroup.LayoutParams movieAdapter = page.leanMenuView.getLayoutParams();
        movieAdapter.height = page.loadCounter.get();
        page.leanMenuView.setLayoutParams(movieAdapter);
    }
}
