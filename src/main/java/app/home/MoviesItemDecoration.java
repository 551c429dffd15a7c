/*
 * Adds bottom spacing, read from a dimension resource on every call, under each movies grid item
 * except the last five adapter positions.
 */
package app.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dream.tube.phone.R;

public final class MoviesItemDecoration extends RecyclerView.ItemDecoration {

    public final MoviesPage page;

    public MoviesItemDecoration(MoviesPage moviesPage) {
        this.page = moviesPage;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int firstItemVerticalSpacing = (int) page.getResources().getDimension(R.dimen.movies_page_layout_first_list_vertical_spacing);
        // With 23 items, positions 0 to 17 get the spacing and 18 to 22 get none.
        if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 5) {
            outRect.bottom = firstItemVerticalSpacing;
        }
    }
}
