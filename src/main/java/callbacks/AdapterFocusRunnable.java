package callbacks;

import android.widget.ListView;

import com.models.playback.PlaybackPage;

/**
 * Posted by the catch-up page's day strip after focus left it. mode 0: the channel list takes
 * focus at its selected channel; 1: the program list shows its selected program.
 */
public final class AdapterFocusRunnable implements Runnable {
    public final PlaybackPage.AdapterItemListener listener;
    public final int mode;

    public AdapterFocusRunnable(PlaybackPage.AdapterItemListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        PlaybackPage page = listener.activity;
        if (mode == 0) {
            ListView chalList = PlaybackPage.getChalList(page);
            chalList.requestFocus();
            chalList.setSelection(PlaybackPage.getChalAdapter(page).channels.indexOf(PlaybackPage.getChalAdapter(page).selectedChannel));
        } else {
            PlaybackPage.getEpgList(page).setSelection(PlaybackPage.getEpgAdapter(page).selectedPosition);
        }
    }
}
