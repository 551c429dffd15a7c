package app.home.presenter;

import android.content.Context;

/** The compact poster grid of the movies page. */
public final class CompactVideoAdapter extends CompactGridAdapter {
    public CompactVideoAdapter(Context context, KindLabelView.Listener listener) {
        super(context, listener);
    }
}
