package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.EpgItem;

import dream.tube.phone.R;

/**
 * The time-shift list: today's programmes that have started, on a timeline (DateLineDecoration
 * draws their times and titles); the selected one is where playing starts.
 */
public final class EpgListAdapter extends RowAdapter<EpgItem, RowAdapter.RowHolder> {
    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_time_item, parent, false);
        return new RowHolder(this, view);
    }

    @Override
    protected void bind(RowHolder holder, EpgItem item, int position) {
    }
}
