/*
 * Binds a layout with a RelativeLayout root, passing slot 0 of a 2-slot mapBindings array to
 * BaseRelativeGroupBinding, which exposes it as groupRoot. The binding then clears that root's
 * tag, tags the view with itself, marks itself dirty and requests a rebind. executeBindings only
 * resets the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import dream.tube.phone.R;

public final class LoadTextBinding extends BaseRelativeGroupBinding {

    public static final SparseIntArray loadTextIds;

    public long dirtyFlags = -1L;

    // View id -> index in the bindings array
    static {
        loadTextIds = new SparseIntArray();
        loadTextIds.put(R.id.load_text, 1);
    }

    public LoadTextBinding(final View view) {
        // Size 2 covers the root at slot 0 and load_text at slot 1.
        this(view, ViewDataBinding.mapBindings(null, view, 2, loadTextIds));
    }

    private LoadTextBinding(final View view, final Object[] bindings) {
        // Only the root is passed on; slot 0 must be a RelativeLayout or the cast throws.
        super(view, (RelativeLayout) bindings[0]);

        ((RelativeLayout) this.groupRoot).setTag(null);

        view.setTag(androidx.databinding.library.R.id.dataBinding, this);

        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero, including -1, means pending.
            return dirtyFlags == 0 ? false : true;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a rebind only clears the flag.
            dirtyFlags = 0;
        }
    }
}
