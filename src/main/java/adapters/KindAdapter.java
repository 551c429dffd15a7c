/*
 * Each row shows one group's title, with its view built through KindNameBinding and wrapped in a
 * RowHolder.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.databinding.KindNameBinding;

import category.CategoryItem;

import dream.tube.phone.R;

/** The channel groups of the channel panel, one name a row. */
public final class KindAdapter extends RowAdapter<CategoryItem, RowAdapter.RowHolder> {
    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kind_name_item, parent, false);
        // RowHolder makes the binding's root focusable and routes its click, focus and key events
        // to the adapter's listeners.
        return new RowHolder(this, new KindNameBinding(view).getRoot());
    }

    @Override
    protected void bind(RowHolder holder, CategoryItem item, int position) {
        // Only the kind_name text changes from row to row.
        holder.setText(R.id.kind_name, item.title);
    }
}
