/*
 * Binds a loading background layout: a RelativeLayout root, three ImageViews and a name TextView,
 * all found by id into a five-slot array. Only the root is kept, as rootLayout in the base class.
 * The constructor clears its tag, registers the binding on the root and schedules a rebind, and
 * executeBindings only resets the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class LiveLoadingBgBinding extends BaseRelativeBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // Slot numbers follow this table, not the order of the casts below: live_load_bg is 1,
        // live_load_name 2, live_img_loading 3 and live_img_run 4.
        sViewsWithIds.put(dream.tube.phone.R.id.live_load_bg, 1);
        sViewsWithIds.put(dream.tube.phone.R.id.live_load_name, 2);
        sViewsWithIds.put(dream.tube.phone.R.id.live_img_loading, 3);
        sViewsWithIds.put(dream.tube.phone.R.id.live_img_run, 4);
    }

    public LiveLoadingBgBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 5, sViewsWithIds));
    }

    private LiveLoadingBgBinding(View root, Object[] bindings) {
        super(root, (RelativeLayout) bindings[0]);
        ImageView loadingImage = (ImageView) bindings[3];
        ImageView runImage = (ImageView) bindings[4];
        ImageView backgroundImage = (ImageView) bindings[1];
        TextView nameText = (TextView) bindings[2];
        // This runs after super returns, because rootLayout is assigned only there.
        this.rootLayout.setTag(null);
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
