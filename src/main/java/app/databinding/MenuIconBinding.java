/*
 * Binds a layout whose ConstraintLayout root holds an ImageView. Slot 1 (menu_icon) goes to
 * BaseViewBinding, and slot 0, the root, only has its tag cleared. The view is then tagged with
 * this binding, the dirty flag is set and a rebind is requested. executeBindings resets the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import dream.tube.phone.R;

public final class MenuIconBinding extends BaseViewBinding {

    public static final SparseIntArray menuIconIds;

    public long dirtyFlags = -1L;

    // View id -> index in the bindings array
    static {
        menuIconIds = new SparseIntArray();
        menuIconIds.put(R.id.menu_icon, 1);
    }

    public MenuIconBinding(final View view) {
        // Size 2 covers the root at slot 0 and menu_icon at slot 1.
        this(view, ViewDataBinding.mapBindings(null, view, 2, menuIconIds));
    }

    private MenuIconBinding(final View view, final Object[] bindings) {
        // Slot 1 must be an ImageView or the cast throws.
        super(view, (ImageView) bindings[1]);

        ((ConstraintLayout) bindings[0]).setTag(null);

        // Lets the binding be fetched from the root view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);

        synchronized (this) {
            // The flag is 1 before requestRebind() runs, so hasPendingBindings() reports true until executeBindings() clears it.
            dirtyFlags = 1L;
        }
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
            // Nothing is bound, so clearing the flag is the whole rebind.
            dirtyFlags = 0;
        }
    }
}
