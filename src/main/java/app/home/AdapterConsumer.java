package app.home;

import android.view.ViewGroup;

@SuppressWarnings("rawtypes")
public final class AdapterConsumer implements c8.c_2 {
    public final MoviesPage page;

    public AdapterConsumer(MoviesPage moviesPage) {
        this.page = moviesPage;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Object movieAdapter1) {
        page.leanMenuView.setAdapter((androidx.leanback.widget.s_2) movieAdapter1);
        // Once the adapter is set, the view's height is replaced with the current menuHeight
        // value, overriding the height from the layout.
        ViewGroup.LayoutParams movieAdapter = page.leanMenuView.getLayoutParams();
        movieAdapter.height = page.menuHeight.get();
        page.leanMenuView.setLayoutParams(movieAdapter);
    }
}
