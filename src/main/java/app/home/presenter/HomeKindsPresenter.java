package app.home.presenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;

import dream.tube.phone.R;

/**
 * Presents the home page's kinds row: each VodKind by its UI name, activated while its status is 0
 * (selected). Clicks and key-downs go to the listeners with the item's adapter position.
 */
public final class HomeKindsPresenter extends Presenter {
    public final LayoutInflater inflater;
    public final ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();
    public final View.OnClickListener clickListener = v -> {
        int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
        for (int i = 0; i < listeners.size(); i++) listeners.get(i).onItemClick(v, position);
    };
    public final View.OnKeyListener keyListener = (v, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            for (int i = 0; i < listeners.size(); i++) listeners.get(i).onItemKeyCode(v, keyCode, event, position);
        }
        return false;
    };

    public HomeKindsPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Null and duplicate listeners are skipped. */
    public void addListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Selects the kind at position and gives the row the focus, so that kind is focused. */
    public void selectPosition(HorizontalGridView grid, int position) {
        grid.setSelectedPosition(position);
        grid.requestFocus();
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_kinds_presenter_item, parent, false);
        view.setOnClickListener(clickListener);
        view.setOnKeyListener(keyListener);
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
