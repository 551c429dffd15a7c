package app.home.presenter;

import android.content.Context;

/** The compact poster grid of the search results. */
public final class CompactResultAdapter extends CompactGridAdapter {
    public interface Callback extends CompactGridAdapter.Listener {
    }

    public CompactResultAdapter(Context context, Callback callback) {
        super(context, callback);
    }
}
