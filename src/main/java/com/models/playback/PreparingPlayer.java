package com.models.playback;

import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.Player;

import playercore.PlaybackPreparer;

/**
 * The player as the player view sees it: when the view's controls prepare the idle player (play
 * after an error), the page's PlaybackPreparer prepares the playback again instead.
 */
public final class PreparingPlayer extends ForwardingPlayer {
    private final PlaybackPreparer preparer;

    public PreparingPlayer(Player player, PlaybackPreparer preparer) {
        super(player);
        this.preparer = preparer;
    }

    @Override
    public void prepare() {
        preparer.preparePlayback();
    }
}
