package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.LiveProgramBinding;
import app.live.recom.FavKeyListener;
import app.live.recom.LiveMenuState;

import adapters.RowAdapter;

import com.models.live.datas.Chal;

import dream.tube.phone.R;

import java.util.ArrayList;

/**
 * The channels of a group in the channel panel, and the
 * favourites of the menu: rows of number and name, the selected one marked as playing. For the
 * favourites, menuState is set: their keys go through FavKeyListener back to favContainer.
 */
public final class FavAdapter extends RowAdapter<Chal, FavAdapter.ItemHolder> {
    public LiveMenuState menuState;
    public ViewGroup favContainer;

    public void setData(ArrayList<Chal> list, int selected) {
        setItems(list, selected);
    }

    public int getSelectedIndex() {
        return selectedPosition;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_program_item, parent, false);
        return new ItemHolder(this, new LiveProgramBinding(view));
    }

    @Override
    protected void bind(ItemHolder holder, Chal chal, int position) {
        holder.binding.titleText.setText(chal.num > 0 ? String.valueOf(chal.num) : "");
        holder.binding.subtitleText.setText(chal.title);
        holder.getView(R.id.is_playing_anim_v).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        if (menuState != null) {
            holder.itemView.setOnKeyListener(new FavKeyListener(menuState, this, holder.itemView, favContainer));
        }
    }

    public static final class ItemHolder extends RowAdapter.RowHolder {
        public final LiveProgramBinding binding;

        public ItemHolder(FavAdapter adapter, LiveProgramBinding binding) {
            super(adapter, binding.getRoot());
            this.binding = binding;
        }
    }
}
