package app.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.prinolix.db.datas.VodKind;

import dream.tube.phone.R;

/**
 * Presents the home page's kinds row: each VodKind by its UI name, activated while its status is 0
 * (selected). Clicks and key-downs go to the listeners with the item's adapter position.
 */
public final class HomeKindsPresenter extends ListenerPresenter {
    public final LayoutInflater inflater;
    public final Handler handler = new Handler(this);

    public HomeKindsPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Selects the kind at position and gives the row the focus, so that kind is focused: after the key
     * being handled has moved the focus, which the callers' key listeners leave to the window.
     */
    public void selectPosition(HorizontalGridView grid, int position) {
        grid.setSelectedPosition(position);
        grid.post(grid::requestFocus);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_kinds_presenter_item, parent, false);
        view.setOnClickListener(handler);
        view.setOnKeyListener(handler);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        VodKind kind = (VodKind) item;
        ((TextView) viewHolder.view).setText(kind.getUiName());
        viewHolder.view.setActivated(kind.getStatus() == 0);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
