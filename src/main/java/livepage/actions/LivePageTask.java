/*
 * Bundles simple LivePage steps into one Runnable for posting to a view or handler. The action
 * code picks a static LivePage method to call with the page. Any code outside 0 to 5 focuses the
 * channel list.
 */
package livepage.actions;

import com.linklib.utils.Utils;
import com.models.live.LivePage;

/** LivePage 的简单 Runnable 合并实现，run() 里按 action 分发。 */
public final class LivePageTask implements Runnable {

    public final LivePage page;
    public final int action;

    public LivePageTask(LivePage page, int action) {
        this.page = page;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: LivePage.refreshChalList(page); break;
            case 1: LivePage.refreshFocus(page); break;
            // Action 2 is the only step done here directly rather than through a LivePage method:
            // it moves focus into the menu layout.
            case 2: Utils.changeViewFocus(page.menuLayoutBinding.menuLayout, true, true); break;
            case 3: LivePage.refreshFoldEpg(page); break;
            case 4: LivePage.resetChalSelection(page); break;
            case 5: LivePage.reselectKind(page); break;
            default: LivePage.focusChalList(page);
        }
    }
}
