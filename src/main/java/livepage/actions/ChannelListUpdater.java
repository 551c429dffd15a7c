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

    public ChannelListUpdater(LinearLayout currentList, int index, FavAdapter adapter,
                              LinearLayout infoList, TextView playTime) {
        this.container = currentList;
        this.index = index;
        this.adapter = adapter;
        this.emptyView = infoList;
        this.emptyText = playTime;
    }

    @Override
    public final void run() {
        final LinearLayout currentList = container;
        int index = this.index;
        final FavAdapter adapter = this.adapter;
        final LinearLayout infoList = emptyView;
        final TextView playTime = emptyText;

        // Focus is turned off and descendants blocked while the data is replaced; only the
        // non-empty branch turns focus back on.
        Utils.changeViewFocus(currentList, false, false);
        currentList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        CategoryItem category = LiveHelper.categories.get(index);
        // index must be a valid category position; whatever list the map holds for its name is
        // passed to setData.
        ArrayList<Chal> allChanList = LiveHelper.chalsByCategory.get(category.key);
        adapter.setData(allChanList, 0);
        if (adapter.getItemCount() == 0) {
            // An empty list hands focus to the empty view only if that view is shown; the
            // container stays blocked either way.
            if (infoList.isShown()) currentList.post(new FocusRunnable(infoList, playTime, 2));
        } else {
            Utils.changeViewFocus(currentList, true, false);
            currentList.post(new FocusRunnable(currentList, adapter, 3));
        }
    }
}
