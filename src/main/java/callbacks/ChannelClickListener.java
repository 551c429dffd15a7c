package callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.models.playback.PlaybackPage;

/** Clicks of the catch-up page's lists. mode 0: a channel is chosen; 1: a programme plays. */
public final class ChannelClickListener implements AdapterView.OnItemClickListener {
    public final PlaybackPage page;
    public final int mode;

    public ChannelClickListener(PlaybackPage page, int mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mode == 0) {
            PlaybackPage.selectChannel(page, position);
        } else {
            PlaybackPage.onEpgItemClick(page, view, position);
        }
    }
}
