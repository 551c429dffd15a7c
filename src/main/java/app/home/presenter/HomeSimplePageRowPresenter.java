package app.home.presenter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.c0_2;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.p0_2;

import dream.tube.phone.R;

/**
 * Row presenter that hands externally supplied click, selection and key listeners to each row.
 */
public final class HomeSimplePageRowPresenter extends androidx.leanback.widget.v_2 {
    public b0_2 itemClickedListener;
    public c0_2 itemSelectedListener;
    public View.OnKeyListener keyListener;

    public void setOnItemViewClickedListener(b0_2 itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    public void setOnItemViewSelectedListener(c0_2 itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    @Override
    public final l0_2.b_2 h(ViewGroup parent) {
        // Listeners are copied only when a row holder is created; later setter calls do not change
        // existing rows.
        androidx.leanback.widget.v_2.d_2 rowVh = (androidx.leanback.widget.v_2.d_2) super.h(parent);
        HorizontalGridView gridView = rowVh.m;
        rowVh.setOnItemViewClickedListener(itemClickedListener);
        rowVh.setOnItemViewSelectedListener(itemSelectedListener);
        rowVh.setOnKeyListener(keyListener);
        // The spacing is an integer resource used as pixels directly, without density scaling.
        int horizontalSpacing = gridView.getResources().getInteger(R.integer.home_simple_page_grid_horizontal_space);
        gridView.setHorizontalSpacing(horizontalSpacing);
        return rowVh;
    }

    @Override
    public final void n(l0_2.b_2 vh_row, boolean selected) {
        i(vh_row, selected);
    }

    @Override
    public final p0_2.b_2 p() {
        // The object comes from a static field, so setting a changes it for every reader.
        p0_2.b_2 mOptions = p0_2.b_2.b;
        mOptions.a = 12;
        return mOptions;
    }

    @Override
    public final boolean q() {
        Log.d("HomeSimplePageRowPresenter", "isUsingOutlineClipping");
        return true;
    }
}
