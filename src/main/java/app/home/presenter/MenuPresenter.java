/*
 * Presents each item as a row holding a HorizontalGridView whose children come from the bound
 * ArrayObjectAdapter through a new ItemBridgeAdapter. The grid spacing is read once from a
 * dimension resource in the constructor and applied to each ViewHolder when it is created.
 */
package app.home.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;

import dream.tube.phone.R;

public final class MenuPresenter extends androidx.leanback.widget.Presenter {

    public LayoutInflater inflater;

    /**
     * Pixel spacing from getDimension truncated to int; a dimension that resolves to 10.6px gives
     * 10.
     */
    public final int horizontalSpacing;

    public static final class ViewHolder extends androidx.leanback.widget.Presenter.ViewHolder {
        public HorizontalGridView gridView;

        public ViewHolder(View itemView, MenuPresenter presenter) {
            super(itemView);
            ViewGroup itemViewNode = (ViewGroup)itemView;
            // The inflated root must be a ViewGroup whose first child is the HorizontalGridView;
            // with any other layout these casts throw.
            gridView = (HorizontalGridView) itemViewNode.getChildAt(0);
            gridView.setHorizontalSpacing(presenter.horizontalSpacing);
        }
    }

    public MenuPresenter(Context context) {
        super();
        final Resources resources = context.getResources();
        inflater = LayoutInflater.from(context);
        horizontalSpacing = (int)resources.getDimension(R.dimen.movies_page_kind_filter_item_horizontal_spacing);
    }

    @Override
    public final androidx.leanback.widget.Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.menu_presenter_item, parent, false);
        return new ViewHolder(view, this);
    }

    public void setOnItemViewClickedListener(androidx.leanback.widget.OnItemViewClickedListener listener) {}
    public void setOnItemViewSelectedListener(androidx.leanback.widget.OnItemViewSelectedListener listener) {}

    @Override
    public final void onUnbindViewHolder(androidx.leanback.widget.Presenter.ViewHolder holder) {}

    @Override
    public final void onBindViewHolder(androidx.leanback.widget.Presenter.ViewHolder holder, Object item) {
        ViewHolder viewHolder = (ViewHolder)holder;
        // The item must be an ArrayObjectAdapter, or this cast throws. Each bind builds
        // a new adapter, so a recycled row shows only the newly bound item.
        androidx.leanback.widget.ItemBridgeAdapter adapter = new androidx.leanback.widget.ItemBridgeAdapter((androidx.leanback.widget.ArrayObjectAdapter) item);
        viewHolder.gridView.setAdapter(adapter);
    }

}
