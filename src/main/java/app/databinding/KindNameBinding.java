/*
 * Binds a kind name row. Its RelativeLayout root is in slot 0, and its kind_name TextView in slot
 * 1 becomes the base class's contentView. After the root's tag is cleared and the binding is
 * attached to the root, the dirty flag is set and a rebind is requested; executeBindings sets no
 * view values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class KindNameBinding extends BaseViewBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(dream.tube.phone.R.id.kind_name, 1);
    }

    public KindNameBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 2, sViewsWithIds));
    }

    private KindNameBinding(View root, Object[] bindings) {
        // The TextView goes to the base class as contentView; the root layout is reached only
        // through slot 0 and is not kept in a field.
        super(root, (TextView) bindings[1]);
        ((RelativeLayout) bindings[0]).setTag(null);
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
