package app.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search keyboard of the compact (touch) layout: one key per item, each key's view carrying its
 * text as its tag; a tap goes to the callback with the key's position.
 */
public final class CompactKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Callback {
        void onKeyClick(View keyView, int position);
    }

    public final List<String> items = new ArrayList<>();
    public final Callback callback;

    public CompactKeyAdapter(Context context, Callback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(ResultPresenterSet.newKeyView(parent.getContext())) {
        };
        holder.itemView.setOnClickListener(v -> callback.onKeyClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String key = items.get(position);
        ((android.widget.TextView) holder.itemView).setText(key);
        holder.itemView.setTag(key);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
