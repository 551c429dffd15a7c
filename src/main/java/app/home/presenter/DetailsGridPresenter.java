package app.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.prinolix.db.datas.VODPlayUrl;

import dream.tube.phone.R;

/**
 * Presents a movie's episodes (VODPlayUrl) as numbered cells of the details page's episode grid, the
 * episode playing (selectedPosition, an index into the movie's play URLs) marked as selected. Clicks,
 * key-downs and focus gains go to the listeners with the adapter position.
 */
public final class DetailsGridPresenter extends ListenerPresenter {
    /** Index of the episode playing; -1 before one plays. */
    public int selectedPosition = -1;
    /** urlIndex of the episode playing when the detail arrived. */
    public int playingUrlIndex = -1;
    /** Set once the grid has its spacing, columns and focus highlight. */
    public boolean initialized;
    public int focusZoomFactor = FocusHighlight.ZOOM_FACTOR_SMALL;
    public boolean useFocusDimmer;

    private final LayoutInflater inflater;
    private final Handler itemListener = new Handler(this);

    public DetailsGridPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Scrolls to the cell, then gives it focus once it is laid out. */
    public void selectPosition(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        recyclerView.post(() -> {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.requestFocus();
            }
        });
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.details_grid_item, parent, false);
        view.setOnClickListener(itemListener);
        view.setOnKeyListener(itemListener);
        view.setOnFocusChangeListener(itemListener);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        VODPlayUrl url = (VODPlayUrl) item;
        ((TextView) holder.view).setText(String.valueOf(url.getUrlIndex() + 1));
        holder.view.setSelected(url.getUrlIndex() == selectedPosition);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }
}
