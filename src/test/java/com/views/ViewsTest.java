/*
 * Tests two custom views by measuring, laying out and drawing them into a bitmap, as a screen
 * would. The marquee test draws once, advances the main looper clock 2000 ms, then draws again and
 * expects the text to have scrolled. The frame test reads the centre pixel of an unfocused frame
 * to check that its background color is drawn.
 */
package com.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The marquee text and the movie item frame, laid out and drawn as a screen draws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Measures with exact specs, lays out at the origin and draws into a w × h ARGB_8888 bitmap,
     * so pixels can be read back.
     */
    private static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void marqueeScrollsTextWiderThanItself() {
        FrameLayout screen = new FrameLayout(ctx);
        MarqueeTextView marquee = new MarqueeTextView(ctx);
        marquee.setText("一段比这个视图宽得多的滚动文字，一段比这个视图宽得多的滚动文字");
        screen.addView(marquee, 100, 40);
        // The first draw happens before the clock is advanced.
        draw(screen, 100, 40);
        // the first pass starts after the first delay (1000 ms), then moves the text along
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        draw(screen, 100, 40);
        // The scrollX value is used as the failure message, so a failure shows how far the text
        // moved.
        assertTrue(String.valueOf(marquee.getScrollX()), marquee.getScrollX() > 0);
    }

    @Test
    public void unfocusedFrameShowsItsBackground() {
        MovieItemRelView frame = new MovieItemRelView(ctx);
        frame.setBackgroundColor(Color.WHITE);
        // The centre pixel (50, 30) of the 100 × 60 frame is expected to be the background color,
        // white.
        assertEquals(Color.WHITE, draw(frame, 100, 60).getPixel(50, 30));
    }
}
