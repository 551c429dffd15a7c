package app.home.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.RowPresenter;

import dream.tube.phone.R;

/**
 * Draws the home page's bottom row: a "back to top" and a "search" button, both handed the click
 * and key listeners set here. The row has no title and no dimming.
 */
public final class HomeBottomRowPresenter extends RowPresenter {
    public View.OnClickListener clickListener;
    public View.OnKeyListener keyListener;

    public HomeBottomRowPresenter() {
        setHeaderPresenter(null);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_ex_row_data_bottom_v, parent, false);
        int[] ids = {R.id.home_page_ex_row_data_bottom_v_back_top, R.id.home_page_ex_row_data_bottom_v_search_bottom};
        for (int id : ids) {
            View button = view.findViewById(id);
            button.setOnClickListener(clickListener);
            button.setOnKeyListener(keyListener);
        }
        return new RowPresenter.ViewHolder(view);
    }

    @Override
    public boolean isUsingDefaultSelectEffect() {
        return false;
    }
}
