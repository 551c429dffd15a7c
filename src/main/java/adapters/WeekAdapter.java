/*
 * A strip of days that carries marking state: marked drives the selected look, while position and
 * lastPosition are only stored here. setSelection and clearSelection update marked, then mark()
 * restyles the rows now on screen, and rows bound later pick up the same state in
 * onBindViewHolder. Each row's events go through DayHolder to the single listener set by
 * addListener.
 */
package adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;

import java.util.List;

import dream.tube.phone.R;
import entities.Week;

/**
 * The strip of archive days. position is the day whose programmes show (the page sets it),
 * lastPosition the day of the programme that plays; setSelection marks one day, clearSelection
 * none. Focus, click and keys of a day go to the listener.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.DayHolder> {
    public List<Week> weeks;
    public int position;
    /**
     * -1 until the page records a playing day.
     */
    public int lastPosition = -1;

    /**
     * Built from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    private OnAdapterItemListener listener;
    private RecyclerView recyclerView;
    /**
     * Adapter position of the marked day; -1 matches no row.
     */
    private int marked = -1;

    public WeekAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addListener(OnAdapterItemListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        marked = position;
        mark();
    }

    public void clearSelection() {
        marked = -1;
        mark();
    }

    /** Marks the shown day views without binding them again, so focus stays where it is. */
    private void mark() {
        // Before attachment there are no rows to restyle, but marked is still kept for binding.
        if (recyclerView == null) {
            return;
        }
        // Only attached children are visited; off-screen rows get their state when they are bound.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // getChildAdapterPosition maps each child back to its day, because a child's index and
            // its adapter position differ once the strip has scrolled.
            child.setSelected(recyclerView.getChildAdapterPosition(child) == marked);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return weeks == null ? 0 : weeks.size();
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(inflater.inflate(R.layout.playback_week_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        ((TextView) holder.itemView).setText(weeks.get(position).date);
        // Keeps recycled rows consistent with marked.
        holder.itemView.setSelected(position == marked);
    }

    /**
     * An inner class, so each holder reads the adapter's current listener at the time of the
     * event.
     */
    public final class DayHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener, View.OnKeyListener {
        DayHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getBindingAdapterPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus is not reported.
            if (hasFocus && listener != null) {
                listener.onItemSelected(v, getBindingAdapterPosition());
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is passed on; returning false lets the default handling, such as
            // moving focus, still run.
            if (event.getAction() == KeyEvent.ACTION_DOWN && listener != null) {
                listener.onItemKeyCode(v, keyCode, event, getBindingAdapterPosition());
            }
            return false;
        }
    }
}
