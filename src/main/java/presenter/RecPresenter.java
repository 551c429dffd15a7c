package presenter;

import android.view.View;

import androidx.leanback.widget.Presenter;

/**
 * The presenter of a row of recommended items, as livepage.actions.DeferredAction names it: only the type of
 * its item holder, which DeferredAction's DeleteItem case looks up in the row and hands to PostAction to
 * focus.
 */
public final class RecPresenter {

    public static final class ItemHolder extends Presenter.ViewHolder {
        public ItemHolder(View view) {
            super(view);
        }
    }
}
