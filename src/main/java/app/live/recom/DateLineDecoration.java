/*
 * Draws a blue connector overlay on top of an EPG list in a RecyclerView. For each visible child
 * it draws lines along the child's top and bottom edges and, when the adapter item has a title,
 * vertical connectors plus the programme title and formatted start time. Even and odd adapter
 * positions use different connector lengths and text offsets, so neighbouring labels are
 * staggered. The drawing reads the adapter's item list directly and needs the adapter to be an
 * EpgListAdapter.
 */
package app.live.recom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapters.EpgListAdapter;
import dream.tube.phone.R;
import app.model.EpgItem;
import display.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class DateLineDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used for all lines and text, so the text colour, stroke width and text size all come from
     * the constructor.
     */
    public Paint paint;
    /**
     * Formats with the default locale and time zone, so labels follow the device settings.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DateLineDecoration(Context context) {
        this.paint = new Paint();
        // getColor(int) on Resources ignores the theme; the colour is always taken from the app's
        // resources.
        this.paint.setColor(context.getResources().getColor(R.color.color_ff328aff));

        this.paint.setStrokeWidth(2.0F);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(DensityUtil.sp(20.0F));
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        // Only children that are currently laid out are drawn, so off-screen items cost nothing.
        int childCount = parent.getChildCount();
        EpgListAdapter adapter = (EpgListAdapter) parent.getAdapter();
        // The cast assumes adapter.items is an ArrayList; a null list skips all drawing, including
        // the edge lines.
        ArrayList<EpgItem> epgObjs = (ArrayList) adapter.items;
        if (epgObjs == null) {
            return;
        }

        Log.d("k", "onDrawOver epgObjs = " + epgObjs.size());
        Log.d("k", "onDrawOver childCount = " + childCount);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            float x = child.getX();
            float y = child.getY();
            // Edge lines are drawn before the position check, so items that are being removed or
            // animated still get them.
            canvas.drawLine(x, y, x + child.getWidth(), y, paint);
            canvas.drawLine(x, y + child.getHeight(), x + child.getWidth(), y + child.getHeight(), paint);

            int position = parent.getChildAdapterPosition(child);
            // getChildAdapterPosition returns a negative value for a child that is no longer
            // bound, and that value would be an invalid index.
            if (position < 0) continue;
            String title = epgObjs.get(position).title;
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            // startTime is in seconds and Date needs milliseconds; for example a startTime of 60
            // becomes 60000 ms.
            String time = dateFormat.format(new Date(epgObjs.get(position).startTime * 1000L));
            if (position % 2 == 0)      // 偶数

            {
                // Example with y = 100 and height 40: the top connector runs from 100 up to 80 and
                // the time is drawn at 70, while the bottom connector runs from 140 to 160 and the
                // title is drawn at 180; subtracting half the measured width centres the text on
                // x.
                canvas.drawLine(x, y, x, y - child.getHeight() + 20, paint);
                canvas.drawLine(x, y + child.getHeight(), x, y + 2 * child.getHeight() - 20, paint);
                canvas.drawText(title, x - paint.measureText(title) / 2, y + 2 * child.getHeight(), paint);
                canvas.drawText(time, x - paint.measureText(time) / 2, y - child.getHeight() + 10, paint);
            } else {
                // With the same numbers the odd branch reaches further: the top connector runs up
                // to 50 with the time at 40, and the bottom connector runs to 190 with the title
                // at 210, so the labels do not collide with those of the even rows.
                canvas.drawLine(x, y, x, y - child.getHeight() - 10, paint);
                canvas.drawLine(x, y + child.getHeight(), x, y + 2 * child.getHeight() + 10, paint);
                canvas.drawText(title, x - paint.measureText(title) / 2, y + 2 * child.getHeight() + 30, paint);
                canvas.drawText(time, x - paint.measureText(time) / 2, y - child.getHeight() - 20, paint);
            }
        }
    }

    /**
     * Offsets are left at the default, so no space is reserved; connectors and labels are drawn
     * over neighbouring children.
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
