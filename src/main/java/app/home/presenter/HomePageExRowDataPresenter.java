package app.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import dream.tube.phone.R;

/**
 * Shows one VodKind (a child kind of the selected home kind) as a card with its UI name. Key-downs
 * go to the item listeners with the card's adapter position; clicks reach the row's listener.
 */
public final class HomePageExRowDataPresenter extends ListenerPresenter {
    public final LayoutInflater inflater;
    public final Handler keyHandler = new Handler(this);

    public HomePageExRowDataPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addItemListener(OnAdapterItemListener listener) {
        addListener(listener);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_page_ex_row_data_kind_v, parent, false);
        view.setOnKeyListener(keyHandler);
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
