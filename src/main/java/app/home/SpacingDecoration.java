/*
 * Item decoration that puts a fixed top gap above every item at adapter position 6 or later, so
 * the first six items get none. Views with no adapter position get no gap.
 */
package app.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // items after the first six get a top spacing
        if (position >= 6) {
            outRect.top = spacing;
        }
    }
}
