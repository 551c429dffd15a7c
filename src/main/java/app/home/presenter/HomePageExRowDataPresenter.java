package app.home.presenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;

import dream.tube.phone.R;

/**
 * Shows one VodKind (a child kind of the selected home kind) as a card with its UI name. Key-downs
 * go to the item listeners with the card's adapter position; clicks reach the row's listener.
 */
public final class HomePageExRowDataPresenter extends Presenter {
    public final LayoutInflater inflater;
    public final ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();
    public final View.OnKeyListener keyListener = (v, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN && v.getParent() instanceof RecyclerView) {
            int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            for (int i = 0; i < listeners.size(); i++) listeners.get(i).onItemKeyCode(v, keyCode, event, position);
        }
        return false;
    };

    public HomePageExRowDataPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Null and duplicate listeners are skipped. */
    public void addItemListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_page_ex_row_data_kind_v, parent, false);
        view.setOnKeyListener(keyListener);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText(((VodKind) item).getUiName());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
