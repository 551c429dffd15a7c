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
 * Row presenter whose item clicks, selections and keys go to listeners supplied from outside.
 */
public final class HomePageExRowPresenter extends androidx.leanback.widget.v_2 {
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
        // The listeners are copied into each row holder only when it is created, so a setter
        // called after a row exists does not reach that row.
        androidx.leanback.widget.v_2.d_2 rowVh = (androidx.leanback.widget.v_2.d_2) super.h(parent);
        HorizontalGridView gridView = rowVh.m;
        rowVh.setOnItemViewClickedListener(itemClickedListener);
        rowVh.setOnItemViewSelectedListener(itemSelectedListener);
        rowVh.setOnKeyListener(keyListener);
        // getDimension returns pixels as a float; the cast drops the fraction.
        gridView.setHorizontalSpacing((int) gridView.getResources().getDimension(R.dimen.home_ex_layout_movies_row_horizontal_space));
        return rowVh;
    }

    @Override
    public final void n(l0_2.b_2 vh_row, boolean selected) {
        i(vh_row, selected);
    }

    @Override
    public final p0_2.b_2 p() {
        // This instance comes from a static field, so changing a affects every reader of that
        // shared object.
        p0_2.b_2 mOptions = p0_2.b_2.b;
        mOptions.a = 12;
        return mOptions;
    }

    @Override
    public final boolean q() {
        Log.d("HomePageExRowPresenter", "isUsingOutlineClipping");
        return true;
    }
}
