package com.models.vod.views.medias;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds the player the video view opened last, so one player at most outlives the page that made it.
 * The details page clears it once it has released that player.
 */
public final class MediaPlayerService {

    static IMediaPlayer mediaPlayer;

    private MediaPlayerService() {
    }

    public static void clearMediaPlayer() {
        mediaPlayer = null;
    }
}
