/*
 * Binds a bottom channel view: a LinearLayout root and one TextView found by the
 * live_bottom_chal_id_v id. Construction clears the root's tag, records the binding on the root
 * under the dataBinding key, marks one pending change and schedules a rebind, whose
 * executeBindings just clears that change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class LiveBottomChalBinding extends BaseRelativeGroupBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(dream.tube.phone.R.id.live_bottom_chal_id_v, 1);
    }

    public LiveBottomChalBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 2, sViewsWithIds));
    }

    private LiveBottomChalBinding(View root, Object[] bindings) {
        // This picks the base class's LinearLayout constructor, so groupRoot must be cast back to
        // LinearLayout before use, as the tag-clearing line does.
        super(root, (LinearLayout) bindings[0]);
        TextView chalIdText = (TextView) bindings[1];
        ((LinearLayout) this.groupRoot).setTag(null);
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
