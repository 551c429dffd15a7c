/*
 * Supplies leanback row headers from home_page_ex_row_title_v. onCreateViewHolder inflates that
 * layout and TitleViewHolder picks out a title view and a description view, while binding is left
 * to RowHeaderPresenter.
 */
package app.home.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import dream.tube.phone.R;

public final class HomePageExRowTitlePresenter extends RowHeaderPresenter {

    public final int layoutRes;

    public HomePageExRowTitlePresenter() {
        // False turns off RowHeaderPresenter's select animation.
        super(R.layout.home_page_ex_row_title_v, false);
        // Kept so the overridden onCreateViewHolder inflates the same layout that was given to the
        // super constructor.
        layoutRes = R.layout.home_page_ex_row_title_v;
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TitleViewHolder(inflater.inflate(layoutRes, parent, false));
    }

    public static final class TitleViewHolder extends RowHeaderPresenter.ViewHolder {
        public TextView titleText;
        /** The header's description (leanback's row_header_description): the row's "position/size". */
        public TextView descView;

        public TitleViewHolder(View view) {
            super(view);
            ViewGroup rootLayout = (ViewGroup) view;
            // With only one child, titleText stays null, so callers must check it.
            if(rootLayout.getChildCount() > 1){
                titleText = (TextView) rootLayout.getChildAt(1);
            }
            // Null when the layout has no view with this id.
            descView = (TextView) view.findViewById(R.id.row_header_description);
        }
    }
}
