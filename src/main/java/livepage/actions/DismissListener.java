/*
 * Turns a popup's dismissal into a message for LivePage's handler. Kinds 0 and 1 send message 3,
 * and any other kind sends message 7. The three shared instances cover kinds 0, 1 and 2.
 */
package livepage.actions;

import android.widget.PopupWindow;

import com.linklib.utils.Utils;
import com.models.live.LivePage;

/** PopupWindow 关闭监听，按 kind 向 LivePage 发送对应消息。 */
public final class DismissListener implements PopupWindow.OnDismissListener {
    public static final DismissListener MAIN_DISMISS = new DismissListener(0);
    public static final DismissListener SUB_DISMISS  = new DismissListener(1);
    public static final DismissListener OTHER_DISMISS = new DismissListener(2);

    public final int kind;
    public DismissListener(int kind) { this.kind = kind; }

    @Override
    public final void onDismiss() {
        switch (kind) {
            // MAIN_DISMISS and SUB_DISMISS share this case, so closing either popup has the same
            // effect.
            case 0: case 1: Utils.sendMsg(LivePage.mHandler, 3); break;
            default: Utils.sendMsg(LivePage.mHandler, 7);
        }
    }
}
