// Stand-in for ijkplayer's ITrackInfo (ijkplayer is not served): one stream of the playing source.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {

    /** The stream's format; null when the player does not know it. */
    IjkMediaFormat getFormat();

    /** Track type as android.media.MediaPlayer.TrackInfo numbers them: 1 video, 2 audio, 3 timed text, 4 subtitle. */
    int getTrackType();
}
