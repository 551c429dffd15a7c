/*
 * Binds a layout whose LinearLayout root holds a progress bar. mapBindings fills a 2-slot array.
 * Slot 1 (live_start_progress_bar) goes to BaseViewBinding, and slot 0 is cast to LinearLayout
 * only to clear its tag. The binding then tags the view with itself, marks itself dirty and
 * requests a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import dream.tube.phone.R;

public final class LiveProgressBinding extends BaseViewBinding {

    public static final SparseIntArray liveProgressIds;

    public long dirtyFlags = -1L;

    // View id -> index in the bindings array
    static {
        liveProgressIds = new SparseIntArray();
        liveProgressIds.put(R.id.live_start_progress_bar, 1);
    }

    public LiveProgressBinding(final View view) {
        // Size 2 covers slot 0 and the single mapped slot 1.
        this(view, ViewDataBinding.mapBindings(null, view, 2, liveProgressIds));
    }

    private LiveProgressBinding(final View view, final Object[] bindings) {
        super(view, (ProgressBar) bindings[1]);

        ((LinearLayout) bindings[0]).setTag(null);

        // Lets the binding be fetched from the root view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);

        synchronized (this) {
            dirtyFlags = 1L;
        }
        // The flag is already 1 here, so hasPendingBindings() reports true until executeBindings() clears it.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including -1, means pending.
            return dirtyFlags == 0 ? false : true;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No expressions exist, so clearing the flag is the whole rebind.
            dirtyFlags = 0;
        }
    }
}
