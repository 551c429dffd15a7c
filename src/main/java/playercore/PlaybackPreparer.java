package playercore;

/**
 * Prepares the playback again when the player view asks an idle player to play (its retry after
 * an error). ExoPlayer 2.19 has no such hook; com.models.playback.PreparingPlayer calls it.
 */
public interface PlaybackPreparer {
    void preparePlayback();
}
