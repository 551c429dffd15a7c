/*
 * Plays one source at a time through an IjkMediaPlayer drawn on a RenderView inside this
 * FrameLayout. openVideo releases the previous player, sets the decoder options from PrefsStore
 * and routes the player's callbacks into this view's private handlers. Those handlers update
 * currentState and targetState before passing the event to the listeners the page set. onPrepared
 * then replays any seek and start that were asked for while preparing. SurfaceCallback attaches
 * the surface whenever a player and a surface both exist, in whichever order they appear.
 */
package com.models.vod.views.medias;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import common.PrefsStore;

import dream.tube.phone.R;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * The video view of the details page and the live player: a RenderView surface and one player per source.
 * setVideoPath opens a new player with the decoder options from the player preferences and the request
 * headers left in headers; seekTo and start given before the player is prepared are carried out once it
 * is. currentState is where the player is, targetState where it was asked to go (0 idle; see STATE_*).
 */
public class IjkVideoView extends FrameLayout {

    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as not ready; PREPARED, PLAYING, PAUSED
     * and PLAYBACK_COMPLETED accept calls.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    public final String tag = "IjkVideoView";

    public final Context appContext;

    public final PrefsStore settings;

    public final RenderView renderView;

    /**
     * Null before the first setVideoPath; release sets it back to null.
     */
    public IMediaPlayer mediaPlayer;

    public int currentState = STATE_IDLE;

    public int targetState = STATE_IDLE;

    /** Request headers for the next source opened. */
    public Map<String, String> headers;

    public int currentAspectRatio;

    private Uri uri;

    /**
     * Milliseconds to seek to once prepared; 0 means no seek is pending.
     */
    private int seekWhenPrepared;

    /**
     * Set and cleared by SurfaceCallback; null while the surface does not exist.
     */
    private SurfaceHolder surfaceHolder;

    private IMediaPlayer.OnPreparedListener onPreparedListener;

    private IMediaPlayer.OnInfoListener onInfoListener;

    private IMediaPlayer.OnErrorListener onErrorListener;

    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        settings = new PrefsStore(context);
        renderView = new RenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        renderView.getHolder().addCallback(new SurfaceCallback());
        // Uses the stored aspect-ratio preference, or 0 when none has been saved.
        currentAspectRatio = settings.prefs.getInt(context.getString(R.string.pref_key_aspect_ratio), getAspectRatioDefault());
        renderView.setAspectRatio(currentAspectRatio);
    }

    /** The aspect ratio used until one is picked: 0, the video's own shape. */
    public static int getAspectRatioDefault() {
        return 0;
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        // Clears a seek left pending for the previous source so it is not applied to the new one.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // When a previous player exists, this also resets targetState to idle, so start() must be
        // called after setVideoPath for the new source to play.
        release();
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Each option is 1 or 0 according to the matching player preference.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", settings.isHardDecode() ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", settings.isMediaCodecAutoRotate() ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change",
                settings.isMediaCodecHandleResolutionChange() ? 1 : 0);
        player.setOnPreparedListener(this::onPrepared);
        player.setOnInfoListener(this::onInfo);
        player.setOnErrorListener(this::onError);
        player.setOnCompletionListener(this::onCompletion);
        player.setOnVideoSizeChangedListener((mp, width, height) -> renderView.setVideoSize(width, height));
        mediaPlayer = player;
        // Every new player is also published to MediaPlayerService.
        MediaPlayerService.mediaPlayer = player;
        try {
            player.setDataSource(appContext, uri, headers);
            // With no surface yet, surfaceCreated attaches one once it exists.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
            // onPrepared later moves the state on to PREPARED.
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException e) {
            Log.w(tag, "Unable to open content: " + uri, e);
            // An open failure goes through the same path as a player error, so the view ends in
            // ERROR and the page's error listener hears it.
            onError(player, 1, 0);
        }
    }

    /** Releases the current player, if any; the view goes back to idle. */
    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * For example, during PREPARING this is false, so start() and seekTo() only record their
     * request.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Set in every case, so a start() made while preparing is carried out by onPrepared.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        // Setting PAUSED even when nothing is playing yet stops onPrepared from starting playback.
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // For example, seekTo(30000) while preparing stores 30000; onPrepared calls seekTo
            // again, which now reaches the player and clears the value.
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /** Position in ms; 0 until prepared. */
    public int getCurrentPosition() {
        // The player's long position is narrowed to int.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /** Duration in ms; -1 until prepared. */
    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    /** The current source's tracks, or null with no player. */
    public ITrackInfo[] getTrackInfo() {
        return mediaPlayer == null ? null : mediaPlayer.getTrackInfo();
    }

    /** Playback speed of the current player, 1.0 being normal. */
    public void setSpeed(float speed) {
        // setSpeed is reached only on an IjkMediaPlayer; with no player this does nothing.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    private void onPrepared(IMediaPlayer player) {
        currentState = STATE_PREPARED;
        renderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
        if (onPreparedListener != null) {
            // The page's listener runs first, with the state already PREPARED, then the pending
            // seek, then start.
            onPreparedListener.onPrepared(player);
        }
        if (seekWhenPrepared != 0) {
            seekTo(seekWhenPrepared);
        }
        if (targetState == STATE_PLAYING) {
            start();
        }
    }

    private boolean onInfo(IMediaPlayer player, int what, int extra) {
        // Returns false when no listener is set.
        return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
    }

    /** Always handled here, so the player does not report a completion after an error. */
    private boolean onError(IMediaPlayer player, int what, int extra) {
        Log.d(tag, "Error: " + what + "," + extra);
        // Putting both states at ERROR keeps isInPlaybackState false and stops onPrepared from
        // starting.
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        if (onErrorListener != null) {
            onErrorListener.onError(player, what, extra);
        }
        // Returning true tells the player the error was handled.
        return true;
    }

    private void onCompletion(IMediaPlayer player) {
        // COMPLETED still counts as a playback state, so a later start() reaches the player again.
        currentState = STATE_PLAYBACK_COMPLETED;
        targetState = STATE_PLAYBACK_COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                // Covers a player created before its surface existed.
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaPlayer != null) {
                // Detaches the player from a surface that is being destroyed.
                mediaPlayer.setDisplay(null);
            }
        }
    }
}
