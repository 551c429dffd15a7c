package adapters;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemFocusListener;
import listeners.ItemKeyListener;
import listeners.ItemSelectListener;

/**
 * Base of the live page's lists: items in focusable rows, one of them selected. OK or a click on a
 * row tells selectListener, a key going down keyListener (the key goes on), a focus change
 * focusListener. Each row keeps its holder as its tag.
 */
public abstract class RowAdapter<T, VH extends RowAdapter.RowHolder> extends RecyclerView.Adapter<VH> {
    public List<T> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public int selectedPosition;
    public ItemSelectListener selectListener;
    public ItemKeyListener keyListener;
    public ItemFocusListener focusListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Replaces the items; selected is the position of the selected one. */
    public void setItems(List<T> list, int selected) {
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        selectedPosition = selected;
        notifyDataSetChanged();
    }

    /** Marks position as the selected one and shows it; with focus, its row takes the focus. */
    public void selectPosition(int position, boolean focus) {
        if (position < 0 || position >= items.size()) return;
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        if (recyclerView == null) return;
        recyclerView.scrollToPosition(position);
        if (focus) {
            recyclerView.post(() -> {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) holder.itemView.requestFocus();
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        recyclerView = view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setSelected(position == selectedPosition);
        bind(holder, items.get(position), position);
    }

    protected abstract void bind(VH holder, T item, int position);

    /** A focusable row that passes its events to the adapter's listeners. */
    public static class RowHolder extends BaseViewHolder implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final RowAdapter<?, ?> adapter;

        public RowHolder(RowAdapter<?, ?> adapter, View view) {
            super(view);
            this.adapter = adapter;
            view.setFocusable(true);
            view.setTag(this);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.selectListener != null) adapter.selectListener.onItemSelected(v, getBindingAdapterPosition());
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (adapter.focusListener != null) adapter.focusListener.onItemFocusChanged(v, getBindingAdapterPosition(), hasFocus);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && adapter.keyListener != null) {
                adapter.keyListener.onItemKey(v, getBindingAdapterPosition(), event, keyCode);
            }
            return false;
        }
    }
}
