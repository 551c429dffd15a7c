/*
 * Runs one deferred UI step, meant to be posted to a view's queue so it runs after layout. The
 * action code picks the step and fixes how target and argument are read. Target is cast to View,
 * FavAdapter, HorizontalGridView, FavHistoryDeleteSubscriber or MovieDetailsPage.PlayerHandler,
 * and any unmatched code to MoviesListConsumer. Argument is a visibility value, an adapter
 * position or a button choice. Note that the constructor takes target, argument, action, not the
 * field order.
 */
package livepage.actions;

import android.util.Log;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.utils.Utils;

import adapter.FavAdapter;
import app.home.FavHistoryDeleteSubscriber;
import app.home.MovieDetailsPage;
import app.home.MoviesListConsumer;
import tasks.PostAction;
import app.home.presenter.CompactGridAdapter;
import presenter.RecPresenter;

/**
 * 通用延迟任务：按 action 对 target 执行对应操作，通常通过 view.post 推送执行。
 */
public final class DeferredAction implements Runnable {

    public final int action;
    public final Object target;
    public final int argument;

    public DeferredAction(Object target, int argument, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: // show or hide a view
                ((View) target).setVisibility(argument);
                break;
            case 1: { // focus a channel row
                FavAdapter adp = (FavAdapter) target;
                FavAdapter.ItemHolder holder = null;
                RecyclerView recyclerView = adp.recyclerView;
                if (recyclerView != null) {
                    // findViewHolderForAdapterPosition returns null when that row has no bound
                    // holder, so a row that is not laid out is not focused and no error is raised.
                    holder = (FavAdapter.ItemHolder) recyclerView.findViewHolderForAdapterPosition(argument);
                }
                if (holder != null) {
                    Utils.changeViewFocus(holder.itemView, true, true);
                }
                break;
            }
            case 2: { // focus a recommended item
                HorizontalGridView gridView = (HorizontalGridView) target;
                ItemBridgeAdapter.ViewHolder selRecVH = (ItemBridgeAdapter.ViewHolder) gridView.findViewHolderForAdapterPosition(argument);
                RecPresenter.ItemHolder itemVH = null;
                if (selRecVH != null) {
                    itemVH = (RecPresenter.ItemHolder) selRecVH.getViewHolder();
                }
                // Focus is handed to another posted PostAction with code 4, so it happens one more
                // message later, after the grid has settled.
                if (itemVH != null) gridView.post(new PostAction(itemVH, 4));
                break;
            }
            case 3: { // remove a history item
                FavHistoryDeleteSubscriber subscriber = (FavHistoryDeleteSubscriber) target;
                CompactGridAdapter historyAdapter = subscriber.page.recyclerAdapter;
                // Out-of-range positions are skipped. For example, with three history items,
                // argument 3 or -1 removes nothing. notifyItemRemoved follows the list change so
                // the RecyclerView animates only the removed row.
                if (argument >= 0 && argument < historyAdapter.items.size()) {
                    historyAdapter.items.remove(argument);
                    historyAdapter.notifyItemRemoved(argument);
                }
                break;
            }
            case 4: { // focus the pause button or the seek bar
                MovieDetailsPage.PlayerHandler callback = (MovieDetailsPage.PlayerHandler) target;
                // Argument 1 focuses the pause button; any other value focuses the seek bar.
                if (1 == argument) {
                    callback.page.pauseBtn.requestFocus();
                } else {
                    callback.page.seekBar.requestFocus();
                }
                break;
            }
            default: { // keep the selected sub-kind's view
                MoviesListConsumer consumer = (MoviesListConsumer) target;
                // Argument is a position in secondListView; the log lines trace whether each
                // holder level was found.
                ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder) consumer.page.secondListView.findViewHolderForAdapterPosition(argument);
                Log.d("MoviesPage", "initCKinds onNext vh=" + vh);
                if (vh != null) {
                    Presenter.ViewHolder presenterVH = vh.getViewHolder();
                    Log.d("MoviesPage", "initCKinds onNext presenterVH=" + presenterVH);
                    // lastKindItemView keeps its previous value when either holder is missing.
                    if (presenterVH != null) consumer.page.lastKindItemView = presenterVH.view;
                }
            }
        }
    }
}
