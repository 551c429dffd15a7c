package callbacks;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.models.playback.PlaybackPage;

/**
 * Posted by the catch-up page's key listener after it moved focus between its lists. mode 2: the
 * channel list shows its selected channel; any other mode: the day strip's selected day takes
 * focus.
 */
public final class KeyFocusRunnable implements Runnable {
    public final PlaybackPage.KeyListener listener;
    public final int mode;

    public KeyFocusRunnable(PlaybackPage.KeyListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        PlaybackPage page = listener.page;
        if (mode == 2) {
            ListView chalList = PlaybackPage.getChalList(page);
            chalList.setSelection(PlaybackPage.getChalAdapter(page).channels.indexOf(PlaybackPage.getChalAdapter(page).selectedChannel));
        } else {
            RecyclerView.ViewHolder day = PlaybackPage.getWeekRootView(page)
                    .findViewHolderForAdapterPosition(PlaybackPage.getWeekAdapter(page).position);
            if (day != null) {
                day.itemView.requestFocus();
            }
        }
    }
}
