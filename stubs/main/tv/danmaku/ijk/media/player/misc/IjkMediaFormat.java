// Stand-in for ijkplayer's IjkMediaFormat (ijkplayer is not served): the format of a stream that the player
// itself reports. The app only asks whether a track carries one, so it holds the platform's format and no more.
package tv.danmaku.ijk.media.player.misc;

import android.media.MediaFormat;

public final class IjkMediaFormat {

    public final MediaFormat mediaFormat;

    public IjkMediaFormat(MediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
    }
}
