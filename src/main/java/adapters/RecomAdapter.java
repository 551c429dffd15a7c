package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linklib.listeners.OnAdapterItemListener;
import com.models.live.datas.Chal;

import dream.tube.phone.R;

/** The channels of the recommended-channels popup: one row of number and name each. */
public final class RecomAdapter extends RowAdapter<Chal, RowAdapter.RowHolder> {

    /** listener hears of clicks, rows gaining focus (as selected) and keys. */
    public void addAdapterItemListener(OnAdapterItemListener listener) {
        selectListener = listener::onItemClick;
        focusListener = (view, index, hasFocus) -> {
            if (hasFocus) listener.onItemSelected(view, index);
        };
        keyListener = (view, index, event, keyCode) -> listener.onItemKeyCode(view, keyCode, event, index);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recom_item, parent, false);
        return new RowHolder(this, view);
    }

    @Override
    protected void bind(RowHolder holder, Chal chal, int position) {
        ((TextView) holder.itemView).setText(chal.num + "  " + chal.title);
    }
}
