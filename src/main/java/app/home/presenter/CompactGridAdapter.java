/*
 * Adapts the items list to RecyclerView rows built from GridPresenter.Card, so the compact layout
 * reuses the leanback card's view lookup and binding. Each holder gets its click and long-click
 * listeners once, at creation, and reads its position only when an event fires. The page fills or
 * changes items directly and must then notify the adapter itself.
 */
package app.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prinolix.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import dream.tube.phone.R;

/**
 * The poster grid of the compact (touch) layout, which stands in for a page's leanback grid: the
 * page fills items and tells the adapter; taps and long presses go to the listener with the
 * item's position.
 */
public class CompactGridAdapter extends RecyclerView.Adapter<CompactGridAdapter.Holder> {
    public interface Listener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);
    }

    public final List<VodMovie> items = new ArrayList<>();
    public final LayoutInflater inflater;
    public final Listener listener;

    public CompactGridAdapter(Context context, Listener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(new GridPresenter.Card(
                inflater.inflate(R.layout.voice_result_page_ex_item_layout, parent, false)));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at event time, so a row moved or removed after binding reports
            // its current index; NO_POSITION comes during a pending removal or layout and is
            // skipped.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemLongClick(v, holder.getAdapterPosition());
            }
            // Returning true consumes the long press even when it was skipped, so no click follows
            // it.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A format of 0 makes the card show the episode count and never the extra description:
        // with videoTotal 10 and videoNum 4, it shows gxz_fmt with 4.
        holder.card.bind(items.get(position), 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the Card so each rebind reuses the child views it looked up once.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final GridPresenter.Card card;

        public Holder(GridPresenter.Card card) {
            super(card.view);
            this.card = card;
        }
    }
}
