/*
 * Turns any touch on a view into message 7 for LivePage's handler. One shared instance serves all
 * views.
 */
package livepage.actions;

import android.view.MotionEvent;
import android.view.View;

import com.linklib.utils.Utils;
import com.models.live.LivePage;

/** LivePage 的 touch 监听器：触摸时向 LivePage 发送消息 7 并消费该事件。 */
public final class LiveTouchListener implements View.OnTouchListener {
    public static final LiveTouchListener INSTANCE = new LiveTouchListener();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Utils.sendMsg(LivePage.mHandler, 7);
        // Returning true consumes every touch event, so the view's own click and touch handling
        // never runs.
        return true;
    }
}
