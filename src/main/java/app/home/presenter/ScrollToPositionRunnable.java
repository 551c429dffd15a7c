/*
 * Finishes a selectPosition call after the list has scrolled. It finds the ItemBridgeAdapter view
 * holder at the stored position, unwraps the presenter's own view holder, and posts a
 * RequestFocusRunnable for it. kind 0 expects a PagingViewHolder, and any other value expects a
 * SpeedViewHolder; if the kind does not match the list, the cast throws. If no holder is attached
 * at the position, nothing happens and no retry is made.
 */
package app.home.presenter;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToPositionRunnable implements Runnable {
    // 0: paging item, otherwise speed item
    public final int kind;
    public final RecyclerView view;
    public final int position;

    public ScrollToPositionRunnable(RecyclerView view, int position, int kind) {
        this.kind = kind;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RecyclerView view = this.view;
                int position = this.position;
                // Returns null when the item at position has no laid-out view, which the check
                // below handles by doing nothing.
                androidx.leanback.widget.ItemBridgeAdapter.ViewHolder itemViewHolder = (androidx.leanback.widget.ItemBridgeAdapter.ViewHolder) view.findViewHolderForAdapterPosition(position);
                Log.d("MovieDetailsPageItemPresenter", "setSelection position=" + position + " vh=" + itemViewHolder);
                if (itemViewHolder != null) {
                    final PagingPresenter.PagingViewHolder pagingViewHolder = (PagingPresenter.PagingViewHolder) itemViewHolder.getViewHolder();
                    Log.d("MovieDetailsPageItemPresenter", "setSelection presenterVh=" + pagingViewHolder);
                    // Focus is requested in a further posted task rather than directly; this
                    // branch passes 5 and the speed branch passes 6.
                    view.post(new RequestFocusRunnable(pagingViewHolder, 5));
                }

                break;
            default:
                // Reuses the locals declared in case 0, which share the switch block's scope; they
                // must be assigned again because case 0's initialisers do not run on this path.
                view = this.view;
                position = this.position;
                itemViewHolder = (androidx.leanback.widget.ItemBridgeAdapter.ViewHolder) view.findViewHolderForAdapterPosition(position);
                Log.d("MovieDetailsSpeedItemPresenter", "setSelection position=" + position + " vh=" + itemViewHolder);
                if (itemViewHolder != null) {
                    final SpeedGridPresenter.SpeedViewHolder speedViewHolder = (SpeedGridPresenter.SpeedViewHolder) itemViewHolder.getViewHolder();
                    Log.d("MovieDetailsSpeedItemPresenter", "setSelection presenterVh=" + speedViewHolder);
                    view.post(new RequestFocusRunnable(speedViewHolder, 6));
                }

                break;
        }
    }


}
