/*
 * Backs the catch-up channel list with one recycled TextView per row. setSelection checks the
 * position through getItem, stores it along with both channel fields, then rebinds every row so
 * only the new position is activated.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import dream.tube.phone.R;
import entities.Channel;

/**
 * The catch-up channel list. setSelection makes a channel the chosen one (selectedChannel, whose
 * stream plays, and currentChannel, whose programmes show); its row is marked.
 */
public class ChalAdapter extends BaseAdapter {
    public List<Channel> channels;
    public int channelCount;
    public Channel selectedChannel;
    public Channel currentChannel;
    /**
     * -1 matches no row, so nothing is activated until setSelection succeeds.
     */
    public int selectedPosition = -1;

    @Override
    public int getCount() {
        // A null list counts as empty, which also makes getItem return null for every position.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? channels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelection(int position) {
        Channel channel = (Channel) getItem(position);
        // An out-of-range position leaves the earlier selection unchanged.
        if (channel == null) {
            return;
        }
        selectedPosition = position;
        selectedChannel = channel;
        currentChannel = channel;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the layout's root must be a TextView for this cast.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_chal_item, parent, false));
        view.setText(channels.get(position).name);
        view.setActivated(position == selectedPosition);
        return view;
    }
}
