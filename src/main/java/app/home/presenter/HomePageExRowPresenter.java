/*
 * Builds home-page list rows whose view holders get the click, selection and key listeners stored
 * in this presenter, with item spacing taken from a dimension resource. It also turns on outline
 * clipping and returns shadow options with rounded corners. The setters only store references and
 * are read in createRowViewHolder, so they must be called before rows are created; holders built
 * earlier keep whatever listeners were set at that time.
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

public final class HomePageExRowPresenter extends ListRowPresenter {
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
        // A null field passed here simply leaves that kind of callback unset on the row.
        rowVh.setOnItemViewClickedListener(itemClickedListener);
        rowVh.setOnItemViewSelectedListener(itemSelectedListener);
        rowVh.setOnKeyListener(keyListener);
        // getDimension returns a density-scaled float in pixels, and the int cast drops any
        // fraction, so 20.6 becomes 20.
        gridView.setHorizontalSpacing((int) gridView.getResources().getDimension(R.dimen.home_ex_layout_movies_row_horizontal_space));
        return rowVh;
    }

    @Override
    public final void onRowViewSelected(RowPresenter.ViewHolder vh_row, boolean selected) {
        // Only dispatches to the item-selected listener and does not call the base implementation.
        dispatchItemSelectedListener(vh_row, selected);
    }

    @Override
    public final ShadowOverlayHelper.Options createShadowOverlayOptions() {
        // This instance comes from a static field, so changing its corner radius affects every
        // reader of that shared object.
        ShadowOverlayHelper.Options mOptions = ShadowOverlayHelper.Options.DEFAULT;
        mOptions.roundedCornerRadius(12);
        return mOptions;
    }

    @Override
    public final boolean isUsingOutlineClipping(Context context) {
        // Logs each call; returning true makes rows clip their contents to view outlines.
        Log.d("HomePageExRowPresenter", "isUsingOutlineClipping");
        return true;
    }
}
