package callbacks;

import com.models.playback.PlaybackPage;

/**
 * Posted by the catch-up page once a view has its new layout or data. mode 0: the video is small
 * again, it takes focus back; 1: the channels arrived, the channel list takes focus at its first
 * row; 2: the days arrived, the first day is selected.
 */
public final class PageRunnable implements Runnable {
    public final PlaybackPage activity;
    public final int mode;

    public PageRunnable(PlaybackPage activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                PlaybackPage.focusVideoPlayer(activity);
                break;
            case 1:
                PlaybackPage.focusChannelList(activity);
                break;
            default:
                PlaybackPage.selectFirstWeek(activity);
                break;
        }
    }
}
