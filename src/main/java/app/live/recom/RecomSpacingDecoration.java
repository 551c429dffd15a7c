/*
 * Adds a fixed bottom gap below every item in a RecyclerView; its size comes from a dimension
 * resource.
 */
package app.live.recom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dream.tube.phone.R;

public final class RecomSpacingDecoration extends RecyclerView.ItemDecoration {
    public int marginBottom;

    public RecomSpacingDecoration(Context context) {
        // getDimension returns pixels as a float, and the cast truncates it, so 12.75px becomes
        // 12.
        this.marginBottom = (int)context.getResources().getDimension(R.dimen.recom_window_title_marginBottom);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom += marginBottom;
    }
}
