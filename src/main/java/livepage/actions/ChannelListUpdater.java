/*
 * Loads the channel list of one category into a FavAdapter and then moves focus. It first takes
 * focus from the container and blocks its children from taking focus while the data changes. An
 * empty result focuses the empty view, but only if that view is on screen. Otherwise focus goes
 * back to the container and on to the list, through FocusRunnable tasks posted to the container.
 */
package livepage.actions;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linklib.utils.Utils;
import com.models.live.datas.Chal;

import java.util.ArrayList;

import adapter.FavAdapter;
import category.CategoryItem;
import focus.FocusRunnable;
import app.livechannel.LiveHelper;

/**
 * 频道列表更新 Runnable：加载指定分类的频道，列表为空时把焦点交给空视图，否则聚焦列表。
 */
public final class ChannelListUpdater implements Runnable {
    public final LinearLayout container;
    public final int index;
    public final FavAdapter adapter;
    public final LinearLayout emptyView;
    public final TextView emptyText;

    public ChannelListUpdater(LinearLayout container, int index, FavAdapter adapter,
                              LinearLayout emptyView, TextView emptyText) {
        this.container = container;
        this.index = index;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.emptyText = emptyText;
    }

    @Override
    public final void run() {
        Utils.changeViewFocus(container, false, false);
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        CategoryItem category = LiveHelper.categories.get(index);
        ArrayList<Chal> allChanList = LiveHelper.chalsByCategory.get(category.key);
        adapter.setData(allChanList, 0);
        if (adapter.getItemCount() == 0) {
            // If the empty view is not shown, nothing is focused and the container stays blocked.
            if (emptyView.isShown()) container.post(new FocusRunnable(emptyView, emptyText, 2));
        } else {
            Utils.changeViewFocus(container, true, false);
            container.post(new FocusRunnable(container, adapter, 3));
        }
    }
}
