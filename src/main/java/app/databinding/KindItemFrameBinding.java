/*
 * Binds a kind list item: a FrameLayout root and one TextView, found by id into a two-slot array.
 * Construction clears the root's tag, registers the binding on the root, flags it dirty and
 * requests a rebind. executeBindings makes no view updates and only zeroes the flags, under the
 * same lock that hasPendingBindings takes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class KindItemFrameBinding extends BaseFrameBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(dream.tube.phone.R.id.kind_item_text, 1);
    }

    public KindItemFrameBinding(View root) {
        // The returned array has two slots: slot 0 is the root FrameLayout and slot 1 is the view
        // with id kind_item_text.
        this(root, ViewDataBinding.mapBindings(null, root, 2, sViewsWithIds));
    }

    private KindItemFrameBinding(View root, Object[] bindings) {
        super(root, (FrameLayout) bindings[0]);
        TextView itemText = (TextView) bindings[1];
        frameRoot.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
