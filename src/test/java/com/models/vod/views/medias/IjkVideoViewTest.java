/*
 * Exercises IjkVideoView against Robolectric's ShadowMediaPlayer, with one URL registered as a
 * 120000 ms clip. newView() records prepared, error and completion callbacks in a shared event
 * list, so each test can check the exact order. The tests cover seeking before and after
 * preparation, an unregistered source, and player options and headers built from the decoder
 * settings. They also check speed and track info after preparation, and the render view's size for
 * a stored aspect ratio. Preparation is asynchronous, so the main looper is idled before anything
 * that depends on it is checked.
 */
package com.models.vod.views.medias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import common.PrefsStore;

import dream.tube.phone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    /**
     * The only URL with registered media info; any other path has none.
     */
    private static final String URL = "http://127.0.0.1/vod/1.mp4";

    private Context context;

    /**
     * Filled by the view's listeners in call order, e.g. "prepared 120000" or "error 1".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Duration 120000 ms with no preparation delay, so idling the looper once is enough to
        // prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    private IjkVideoView newView() {
        IjkVideoView view = new IjkVideoView(context, null);
        view.setOnPreparedListener(p -> events.add("prepared " + view.getDuration()));
        view.setOnErrorListener((p, what, extra) -> events.add("error " + what));
        view.setOnCompletionListener(p -> events.add("completion"));
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsFromTheSavedPositionThenPausesAndSeeks() {
        IjkVideoView view = newView();
        // The details page's order: path, saved position, start, all before the player is prepared.
        view.setVideoPath(URL);
        view.seekTo(30000);
        view.start();
        // Not playing yet, because preparation only runs when the looper is idled.
        assertFalse(view.isPlaying());
        idle();
        assertEquals(Collections.singletonList("prepared 120000"), events);
        assertTrue(view.isPlaying());
        // The 30000 ms seek requested before preparation was applied once the player was prepared.
        assertEquals(30000, view.getCurrentPosition());

        view.pause();
        assertFalse(view.isPlaying());
        view.seekTo(90000);
        // The seek while paused also completes asynchronously, so the looper is idled before the
        // position is read.
        idle();
        assertEquals(90000, view.getCurrentPosition());
        view.start();
        assertTrue(view.isPlaying());
    }

    @Test
    public void unknownSourceReportsOneErrorAndNoCompletion() {
        IjkVideoView view = newView();
        view.setVideoPath("http://127.0.0.1/vod/missing.mp4");
        view.start();
        idle();
        // missing.mp4 has no media info; the view reports exactly one error, with what = 1, and no
        // completion.
        assertEquals(Collections.singletonList("error 1"), events);
        assertFalse(view.isPlaying());
        // With no prepared media, the duration reads -1.
        assertEquals(-1, view.getDuration());
    }

    @Test
    public void decoderHeadersSpeedAndTrackReachThePlayer() {
        IjkVideoView view = newView();
        // As the decoder item does: the software decoder is picked, then the episode restarts.
        view.settings.setUseMediaCodec(false);
        view.settings.setUseMediaCodecAutoRotate(false);
        view.settings.setMediaCodecHandleResolutionChange(false);
        Map<String, String> headers = Collections.singletonMap("token", "t1");
        view.headers = headers;
        view.setVideoPath(URL);
        // setVideoPath builds a new IjkMediaPlayer each time, so the player is read again after
        // the second call.
        IjkMediaPlayer player = (IjkMediaPlayer) view.mediaPlayer;
        assertEquals(Long.valueOf(0), player.options.get("mediacodec"));
        assertEquals(Long.valueOf(0), player.options.get("mediacodec-auto-rotate"));
        assertEquals(Long.valueOf(0), player.options.get("mediacodec-handle-resolution-change"));
        assertEquals(headers, player.headers);

        // A separate PrefsStore writes the setting, and the next setVideoPath picks it up:
        // mediacodec is then 1.
        new PrefsStore(context).setUseMediaCodec(true);
        view.setVideoPath(URL);
        player = (IjkMediaPlayer) view.mediaPlayer;
        assertEquals(Long.valueOf(1), player.options.get("mediacodec"));
        view.start();
        idle();
        // Set after the player has been prepared, and read back from the same player instance.
        view.setSpeed(1.5f);
        assertEquals(1.5f, player.speed, 0f);
        assertNotNull(view.getTrackInfo());
    }

    @Test
    public void savedAspectRatioShapesTheRenderView() {
        // As the aspect-ratio item does: 5 (4:3) is stored, and the next view starts with it.
        PrefsStore settings = new PrefsStore(context);
        // Stored before the view is built, so the constructor reads 5 into currentAspectRatio.
        settings.prefs.edit().putInt(context.getString(R.string.pref_key_aspect_ratio), 5).apply();
        IjkVideoView view = newView();
        assertEquals(5, view.currentAspectRatio);
        int size = View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        assertEquals(640, view.renderView.getMeasuredWidth());
        // 5 is 4:3, so a 640 px width gives 640 × 3 / 4 = 480 px of height.
        assertEquals(480, view.renderView.getMeasuredHeight());

        view.renderView.setAspectRatio(6);
        view.measure(size, size);
        // With ratio 6, the render view takes the full 640 px height of the square measure spec.
        assertEquals(640, view.renderView.getMeasuredHeight());
    }
}
