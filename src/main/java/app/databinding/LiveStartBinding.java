/*
 * Binds a layout with a RelativeLayout root. mapBindings fills a 4-slot array from liveStartIds,
 * and only slot 0, the root, is passed on to BaseGroupBinding, which exposes it as groupRoot. The
 * binding then clears that root's tag, tags the view with itself, sets its dirty flag and requests
 * a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import dream.tube.phone.R;

public final class LiveStartBinding extends BaseGroupBinding {

    public static final SparseIntArray liveStartIds;

    public long dirtyFlags = -1L;

    // View id -> index in the bindings array
    static {
        liveStartIds = new SparseIntArray();
        liveStartIds.put(R.id.live_load_text, 1);
        liveStartIds.put(R.id.live_ceshi, 2);
        liveStartIds.put(R.id.live_start_progress_bar, 3);
    }

    public LiveStartBinding(final View view) {
        // Size 4 is one past the highest index, 3.
        this(view, ViewDataBinding.mapBindings(null, view, 4, liveStartIds));
    }

    private LiveStartBinding(final View view, final Object[] bindings) {
        // Slot 0 must be a RelativeLayout; any other view type there throws ClassCastException.
        super(view, (RelativeLayout) bindings[0]);

        ((RelativeLayout) this.groupRoot).setTag(null);

        view.setTag(androidx.databinding.library.R.id.dataBinding, this);

        // hasPendingBindings() and executeBindings() also lock this, so a flag change on one thread is seen on another.
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero, including the initial -1, means a rebind is pending.
            return dirtyFlags == 0 ? false : true;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so only the flag is reset.
            dirtyFlags = 0;
        }
    }
}
