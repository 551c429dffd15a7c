/*
 * Shows one row per day, with its text built by refreshItem: the day label, then the day's
 * programmes as one block of start-time-and-title lines. bind only forwards to refreshItem, which
 * accepts any BaseViewHolder.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.EpgItem;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.models.live.datas.SamedayEpgBean;

import dream.tube.phone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The channel's programmes that have started, a row a day (oldest first): the day, then its
 * programmes with their start times.
 */
public final class FoldEpgAdapter extends RowAdapter<SamedayEpgBean, RowAdapter.RowHolder> {
    /**
     * Locale.ENGLISH keeps the digits Latin; the hour follows the device's time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_epg_day_item, parent, false);
        return new RowHolder(this, view);
    }

    @Override
    protected void bind(RowHolder holder, SamedayEpgBean item, int position) {
        refreshItem(item, holder);
    }

    /** Shows day in the row of holder. */
    public void refreshItem(SamedayEpgBean day, BaseViewHolder holder) {
        StringBuilder text = new StringBuilder();
        // A null epgs list yields empty programme text rather than failing.
        for (int i = 0; day.epgs != null && i < day.epgs.size(); i++) {
            EpgItem item = day.epgs.get(i);
            // A newline goes only between entries, e.g. programmes at 08:00 and 09:30 give "08:00
            // News\n09:30  Film" with no trailing newline.
            if (i > 0) text.append('\n');
            text.append(timeFormat.format(new Date(item.startTime * 1000L))).append("  ").append(item.title);
        }
        // setText returns the holder, so both fields are set in one chain.
        holder.setText(R.id.live_epg_day_v, day.showDay).setText(R.id.live_epg_progs_v, text);
    }
}
