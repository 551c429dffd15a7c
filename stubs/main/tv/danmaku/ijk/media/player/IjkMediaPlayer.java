// Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer and its native libraries are not served): a plain player
// that hands the playing on to android.media.MediaPlayer. It loads no native code. The options it is set (such
// as the hardware-decoder choice "mediacodec"), the speed and the request headers are kept in its fields; the
// platform player gets whatever it can take (headers with the source, speed, the chosen track).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public final class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    public final MediaPlayer mediaPlayer = new MediaPlayer();

    /** Options by name, as set with setOption. */
    public final Map<String, Long> options = new HashMap<>();

    public Map<String, String> headers;

    public float speed = 1.0f;

    /** ijkplayer loads its native libraries here; the stand-in has none. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** ijkplayer starts its native profiler here; the stand-in has none. */
    public static void native_profileBegin(String libName) {
    }

    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException {
        this.headers = headers;
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void updateHeader(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
        if (speed != 1.0f) {
            applySpeed();
        }
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        // ijkplayer stops in any state; the platform player refuses while idle or preparing.
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    /** Where a seek still under way goes; -1 when none is. */
    private long seekTarget = -1;

    private OnInfoListener infoListener;

    /** A seek is reported as ijkplayer reports it: buffering starts (701), and ends (702) once it completes. */
    {
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            seekTarget = -1;
            if (infoListener != null) infoListener.onInfo(this, 702, 0);
        });
    }

    @Override
    public void seekTo(long msec) {
        seekTarget = msec;
        if (infoListener != null) infoListener.onInfo(this, 701, 0);
        mediaPlayer.seekTo((int) msec);
    }

    /** While a seek is under way this is its target, as players report it. */
    @Override
    public long getCurrentPosition() {
        return seekTarget >= 0 ? seekTarget : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    /** Playback speed, 1.0 being normal; it takes effect at once while playing, else at the next start. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
        ITrackInfo[] result = new ITrackInfo[tracks.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TrackInfo(tracks[i]);
        }
        return result;
    }

    /** track is an index into getTrackInfo(). */
    public void selectTrack(int track) {
        mediaPlayer.selectTrack(track);
    }

    /** The index into getTrackInfo() of the selected track of that type (2 audio), or -1. */
    public int getSelectedTrack(int trackType) {
        return mediaPlayer.getSelectedTrack(trackType);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
        mediaPlayer.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mediaPlayer.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
    }

    private static final class TrackInfo implements ITrackInfo {
        private final MediaPlayer.TrackInfo track;

        TrackInfo(MediaPlayer.TrackInfo track) {
            this.track = track;
        }

        @Override
        public IjkMediaFormat getFormat() {
            return new IjkMediaFormat(track.getFormat());
        }

        @Override
        public int getTrackType() {
            return track.getTrackType();
        }
    }
}
