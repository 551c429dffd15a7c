/*
 * Builds list rows for a simple home page and gives each row view holder the click, selection and
 * key listeners held in this presenter. It sets horizontal item spacing from an integer resource,
 * enables outline clipping and uses shadow options with rounded corners. Listeners are copied into
 * a holder only when it is created, so set them before the row is first shown; changing them
 * afterwards does not reach existing rows.
 */
package app.home.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ShadowOverlayHelper;

import dream.tube.phone.R;

public final class HomeSimplePageRowPresenter extends ListRowPresenter {
    public OnItemViewClickedListener itemClickedListener;
    public OnItemViewSelectedListener itemSelectedListener;
    public View.OnKeyListener keyListener;

    public void setOnItemViewClickedListener(OnItemViewClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    @Override
    public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        ListRowPresenter.ViewHolder rowVh = (ListRowPresenter.ViewHolder) super.createRowViewHolder(parent);
        HorizontalGridView gridView = rowVh.getGridView();
        // The listeners stored at this moment are handed over; a null one leaves that callback off
        // for this row.
        rowVh.setOnItemViewClickedListener(itemClickedListener);
        rowVh.setOnItemViewSelectedListener(itemSelectedListener);
        rowVh.setOnKeyListener(keyListener);
        // An integer resource is not scaled for screen density the way a dimension is, so this
        // value is used as raw pixels on every screen.
        int horizontalSpacing = gridView.getResources().getInteger(R.integer.home_simple_page_grid_horizontal_space);
        gridView.setHorizontalSpacing(horizontalSpacing);
        return rowVh;
    }

    @Override
    public final void onRowViewSelected(RowPresenter.ViewHolder vh_row, boolean selected) {
        // Replaces the base behaviour with a plain dispatch to the item-selected listener.
        dispatchItemSelectedListener(vh_row, selected);
    }

    @Override
    public final ShadowOverlayHelper.Options createShadowOverlayOptions() {
        // The object comes from a static field, so setting its corner radius changes it for every reader.
        ShadowOverlayHelper.Options mOptions = ShadowOverlayHelper.Options.DEFAULT;
        mOptions.roundedCornerRadius(12);
        return mOptions;
    }

    @Override
    public final boolean isUsingOutlineClipping(Context context) {
        // Logs each time leanback asks; true keeps outline clipping enabled for these rows.
        Log.d("HomeSimplePageRowPresenter", "isUsingOutlineClipping");
        return true;
    }
}
