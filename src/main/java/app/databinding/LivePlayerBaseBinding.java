/*
 * Holds final references to the views of a player screen. These are text views for the bottom bar,
 * buffering and loading status, the loading and start progress views, and two player views, an
 * ExoPlayer PlayerView and an IjkVideoView. A concrete subclass gathers the views and passes them
 * to the constructor, which assigns each field once. The class keeps no other state and does no
 * lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.models.vod.views.medias.IjkVideoView;

public abstract class LivePlayerBaseBinding extends ViewDataBinding {

    public final TextView bottomChannelNoText;

    public final TextView bottomChannelNameText;

    public final TextView bottomNowChanText;

    public final TextView bottomNowDateText;

    public final TextView bottomNowTimeText;

    public final TextView bottomNextProgramText;

    public final TextView bufferSpeedText;

    public final TextView bufferTipsText;

    public final RelativeLayout bottomRightArrowLayout;

    public final TextView playingAnimText;

    public final RelativeLayout loadingLineLayout;

    public final TextView loadText;

    public final ProgressBar loadingProgressBar;

    public final ImageView loadingImage;

    /**
     * Declared as a plain View, so any view type in that slot is accepted.
     */
    public final View loadingLineView;

    public final RelativeLayout startProgressLayout;

    public final ProgressBar startProgressBar;

    public final PlayerView playerView;

    /**
     * Both player view types are held side by side; this class does not choose between them.
     */
    public final IjkVideoView ijkVideoView;

    /**
     * The parameter order does not follow the field order; playingAnimText comes first here. A
     * subclass must match this order exactly, because a swap among the many TextView parameters
     * would compile and then bind the wrong view.
     */
    public LivePlayerBaseBinding(View view, TextView playingAnimText, TextView bottomChannelNameText, TextView bottomChannelNoText, TextView bottomNextProgramText, TextView bottomNowChanText, TextView bottomNowDateText, TextView bottomNowTimeText, RelativeLayout bottomRightArrowLayout, TextView bufferSpeedText, TextView bufferTipsText, RelativeLayout loadingLineLayout, TextView loadText, ProgressBar loadingProgressBar, ImageView loadingImage, View loadingLineView, RelativeLayout startProgressLayout, ProgressBar startProgressBar, PlayerView playerView, IjkVideoView ijkVideoView) {
        // A null binding component and zero local fields mean nothing is observed.
        super(null, view, 0);
        this.playingAnimText = playingAnimText;
        this.bottomChannelNameText = bottomChannelNameText;
        this.bottomChannelNoText = bottomChannelNoText;
        this.bottomNextProgramText = bottomNextProgramText;
        this.bottomNowChanText = bottomNowChanText;
        this.bottomNowDateText = bottomNowDateText;
        this.bottomNowTimeText = bottomNowTimeText;
        this.bottomRightArrowLayout = bottomRightArrowLayout;
        this.bufferSpeedText = bufferSpeedText;
        this.bufferTipsText = bufferTipsText;
        this.loadingLineLayout = loadingLineLayout;
        this.loadText = loadText;
        this.loadingProgressBar = loadingProgressBar;
        this.loadingImage = loadingImage;
        this.loadingLineView = loadingLineView;
        this.startProgressLayout = startProgressLayout;
        this.startProgressBar = startProgressBar;
        this.playerView = playerView;
        this.ijkVideoView = ijkVideoView;
    }
}
