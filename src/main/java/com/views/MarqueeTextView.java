/*
 * Scrolls its single-line text sideways when the text is wider than the view. computeScroll
 * creates the Scroller on the first draw that finds the text too wide. Each finished pass lets
 * computeScroll start the next one from offset -width. The first pass starts at x = 0 after
 * scrollFirstDelay, posted through BeginScrollRun on a main-looper handler; later passes start at
 * once. stopScroll drops any pending start.
 */
package com.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import dream.tube.phone.R;

/**
 * 
 * 支持横向动态效果显示
 *
 */
@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {
    /**
     * Milliseconds for a distance equal to the text width; longer passes get a proportionally
     * longer duration.
     */
    public int rndDuration;

    /**
     * 101 scrolls once; any other value, 100 by default, repeats.
     */
    public int scrollMode;

    public int scrollFirstDelay;

    /**
     * Start x of a pass: 0 for the first, then -getWidth() so the text comes in from the right
     * edge.
     */
    public int scrollOffset = 0;

    public Scroller scroller;

    /**
     * Together with a finished scroller, a false value tells computeScroll that a pass it started
     * has ended.
     */
    public boolean scrollIdle = true;

    public boolean delayedStart = true;

    public Handler handler;

    public final void stopScroll() {
        if (scroller == null) {
            return;
        }
        scrollIdle = true;
        // Removes a pending BeginScrollRun so a delayed first pass cannot start after the stop.
        handler.removeCallbacksAndMessages(null);
        scroller.startScroll(0, 0, 0, 0, 0);
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // With no scroller yet, a draw starts the first pass (from x = 0, after scrollFirstDelay);
        // after that this runs only when a pass has finished and was started by this view, not
        // after stopScroll.
        if (scroller == null || scroller.isFinished() && !scrollIdle) {
            // 101: scroll only once
            if (scrollMode == 101 && scroller != null) {
                stopScroll();
                return;
            }
            scrollIdle = true;
            if (scroller != null) {
                scrollOffset = -1 * getWidth();
                delayedStart = false;
            }
            if (scrollIdle) {
                setHorizontallyScrolling(true);
                Paint mPaint = this.getPaint();
                Rect bounds = new Rect();
                String str = getText().toString();
                mPaint.getTextBounds(str, 0, str.length(), bounds);
                int scrollingLen = bounds.width();
                int width = getWidth();
                Log.d("MarqueeTextView","scrollingLen "+scrollingLen + " width "+width);
                // Text that fits stays still. While no scroller exists, stopScroll returns at
                // once, so each later draw measures the text again.
                if (scrollingLen < width) {
                    stopScroll();
                } else {
                    setGravity(Gravity.NO_GRAVITY);
                    if (scroller == null) {
                        scroller = new Scroller(getContext(), new LinearInterpolator());
                        setScroller(scroller);
                    }
                    // Example with text 600 px, view 400 px and rndDuration 10000: the first pass
                    // moves 600 px in 10000 ms. Later passes move 1000 px in 16666 ms (intValue
                    // truncates), so the speed stays the same.
                    int distance = scrollingLen - scrollOffset;
                    int duration =
                            Double.valueOf(rndDuration * distance * (1.00d) / scrollingLen)
                                    .intValue();
                    if (delayedStart) {
                        handler.postDelayed(new BeginScrollRun(distance, duration), scrollFirstDelay);
                    } else {
                        scroller.startScroll(scrollOffset, 0, distance, 0, duration);
                        invalidate();
                        scrollIdle = false;
                    }
                }
            }
        }
    }

    private class BeginScrollRun implements Runnable {

        private int distance;

        private int duration;

        /**
         * Receives the distance computed in computeScroll, from scrollOffset to the text's end.
         */
        BeginScrollRun(int scrollingLen, int duration) {
            this.distance = scrollingLen;
            this.duration = duration;
        }

        /**
         * Clearing scrollIdle lets computeScroll follow up once this pass finishes.
         */
        public void run() {
            scroller.startScroll(scrollOffset, 0, distance, 0, duration);
            invalidate();
            scrollIdle = false;
        }
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);
        rndDuration = a.getInt(R.styleable.MarqueeTextView_roundDuration, 10000);
        scrollMode = a.getInt(R.styleable.MarqueeTextView_scrollMode, 100);
        scrollFirstDelay = a.getInt(R.styleable.MarqueeTextView_firstScrollDelay, 1000);
        a.recycle();
        handler = new Handler(Looper.getMainLooper());
        // One line with no ellipsis keeps the whole text in a single scrollable row.
        setSingleLine();
        setEllipsize(null);
    }

    public int getRndDuration() {
        return rndDuration;
    }

    public int getScrollFirstDelay() {
        return scrollFirstDelay;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    /**
     * Used from the next pass on; a running pass keeps its duration.
     */
    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }

    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.scrollFirstDelay = scrollFirstDelay;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }
}
