package com.models.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * The time-shift bar: the day's programmes so far as count steps, the one to play from marked at
 * position. OK on it tells the listener onItemSelected, any other key onItemKey, with the position.
 */
public class TimeShiftView extends View {
    /** Told of OK and of the other keys on the bar. */
    public interface ItemListener {
        void onItemSelected(View view, int position);

        void onItemKey(View view, int index, KeyEvent event, int keyCode);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ItemListener listener;
    public int count;
    public int position;

    public TimeShiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position, int count) {
        this.position = position;
        this.count = count;
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener == null) return super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            listener.onItemSelected(this, position);
            return true;
        }
        listener.onItemKey(this, position, event, keyCode);
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float end = count <= 0 ? 0 : getWidth() * (position + 1f) / count;
        paint.setStrokeWidth(Math.max(2f, getHeight() / 4f));
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(hasFocus() ? 0xFF328AFF : Color.WHITE);
        canvas.drawLine(0, y, end, y, paint);
        canvas.drawCircle(end, y, getHeight() / 2f, paint);
    }
}
