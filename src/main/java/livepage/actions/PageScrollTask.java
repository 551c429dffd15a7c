/*
 * Runs one of three list updates for the page held by a PageHandler. Action 0 redraws the first
 * row of the folded EPG list in place. Action 1 selects the last time entry without the true flag.
 * Any other code reselects the current time entry with the flag set.
 */
package livepage.actions;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.models.live.LivePage;

/** LivePage 的列表刷新与时间列表选中 Runnable，按 action 分发。 */
public final class PageScrollTask implements Runnable {
    public final int action;
    public final LivePage.PageHandler holder;

    public PageScrollTask(LivePage.PageHandler holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                ViewGroup group = LivePage.getListLayoutBinding(holder.page).epgList;
                // Uses the first child view, and the BaseViewHolder stored in its tag, paired with
                // adapter item 0. If either the child or the tag is missing, nothing is refreshed.
                View view = group.getChildAt(0);
                if (view != null) {
                    BaseViewHolder itemHolder = (BaseViewHolder) view.getTag();
                    if (itemHolder != null) {
                        // Any exception from the refresh is dropped and
                        // the row stays as it was.
                        try {
                            LivePage.getFoldEpgAdapter(holder.page).refreshItem(LivePage.getFoldEpgAdapter(holder.page).getItemAt(0), itemHolder);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
                break;
            }
            case 1:
                // Selects the last entry: with 7 entries it selects position 6, and with none it
                // passes -1.
                LivePage.getTimeAdapter(holder.page).selectPosition(LivePage.getTimeAdapter(holder.page).getItemCount() - 1, false);
                break;
            default: {
                // Reselects the position that is already selected, passing true rather than the
                // false used by action 1.
                LivePage.getTimeAdapter(holder.page).selectPosition(LivePage.getTimeAdapter(holder.page).selectedPosition, true);
            }
        }
    }
}
