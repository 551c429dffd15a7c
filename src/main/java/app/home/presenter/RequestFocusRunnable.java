package app.home.presenter;

import androidx.leanback.widget.Presenter;

/**
 * Posted after a grid scrolled to a position: gives the item at that position focus. kind 5 is a
 * paging item, 6 a speed item.
 */
public final class RequestFocusRunnable implements Runnable {
    public final Presenter.ViewHolder holder;
    public final int kind;

    public RequestFocusRunnable(Presenter.ViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.view.requestFocus();
    }
}
