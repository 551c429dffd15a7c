/*
 * Lists programmes held in a SparseArray, reading each row by using its position as the key.
 * getView inflates a row only when none is recycled, caches the row's views in a Holder kept as
 * its tag, and then fills in the start time, the title and the catch-up icon.
 */
package adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.EpgItem;
import dream.tube.phone.R;

/**
 * The programmes of the chosen channel and day, by row: start time and title, with the catch-up
 * icon. The page marks the row that plays through its Holder (the row's tag).
 */
public class EpgAdapter extends BaseAdapter {
    public ChalAdapter channelAdapter;
    public int selectedPosition;
    public EpgItem selectedProgram;
    public int currentIndex;
    public SparseArray<EpgItem> programs;

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    /**
     * Found once per inflated row, so recycled rows skip findViewById.
     */
    public static final class Holder {
        public TextView title;
        public ImageView icon;
    }

    @Override
    public int getCount() {
        // A null array counts as empty; getItem likewise returns null.
        return programs == null ? 0 : programs.size();
    }

    @Override
    public Object getItem(int position) {
        // SparseArray.get looks up a key, not an index, so row n reads the entry keyed n.
        return programs == null ? null : programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_epg_item, parent, false);
            Holder holder = new Holder();
            holder.title = view.findViewById(R.id.playback_epg_title);
            holder.icon = view.findViewById(R.id.playback_epg_icon);
            view.setTag(holder);
        }
        Holder holder = (Holder) view.getTag();
        EpgItem program = programs.get(position);
        // startTime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // e.g. 90 becomes 90000, shown as HH:mm in the device's default time zone.
        holder.title.setText(timeFormat.format(new Date(program.startTime * 1000L)) + "  " + program.title);
        // Every row gets the same catch-up icon.
        holder.icon.setImageResource(R.drawable.huikan);
        return view;
    }
}
