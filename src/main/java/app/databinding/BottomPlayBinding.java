/*
 * Binds a bottom playback layout that has a LinearLayout root and three TextViews found by id. The
 * public constructor maps the view tree into a slot array. The private constructor casts the
 * slots, attaches the binding to the root and marks it dirty. requestRebind then leads to
 * executeBindings, which only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class BottomPlayBinding extends BaseGroupBinding {
    /**
     * Maps each resource id to a slot index. Slot 0 holds the root, which is why mapBindings is
     * given 4 slots.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(dream.tube.phone.R.id.bottom_play_cur_chal, 1);
        sViewsWithIds.put(dream.tube.phone.R.id.bottom_play_cur_date, 2);
        sViewsWithIds.put(dream.tube.phone.R.id.bottom_speed_v, 3);
    }

    public BottomPlayBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 4, sViewsWithIds));
    }

    private BottomPlayBinding(View root, Object[] bindings) {
        super(root, (LinearLayout) bindings[0]);
        TextView curChalText = (TextView) bindings[1];
        TextView curDateText = (TextView) bindings[2];
        TextView speedText = (TextView) bindings[3];
        ((LinearLayout) this.groupRoot).setTag(null);
        // Stores this binding on the root under the dataBinding key, so the binding can be looked
        // up from the view later.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // A nonzero value makes hasPendingBindings report true until executeBindings resets
            // it.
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
