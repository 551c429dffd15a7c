/*
 * Binds a live loading overlay: a RelativeLayout root, a loading image, a line view and two
 * buffering TextViews, mapped by id into five slots. The base class keeps the image, the line and
 * the root. The constructor clears the root's tag, stores the binding on the root and marks it
 * dirty, so the requested rebind runs executeBindings, which only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class LiveLoadingBinding extends BaseLoadingBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(dream.tube.phone.R.id.live_loading_img, 1);
        sViewsWithIds.put(dream.tube.phone.R.id.live_buffer_tips, 2);
        sViewsWithIds.put(dream.tube.phone.R.id.live_loading_line, 3);
        sViewsWithIds.put(dream.tube.phone.R.id.live_buffer_speed, 4);
    }

    public LiveLoadingBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 5, sViewsWithIds));
    }

    private LiveLoadingBinding(View root, Object[] bindings) {
        // Base arguments come from slots 1, 3 and 0, so live_loading_img, live_loading_line and
        // the root fill loadingImage, loadingLine and loadingLayout; slots 2 and 4 hold the buffer
        // texts.
        super(root, (ImageView) bindings[1], (View) bindings[3], (RelativeLayout) bindings[0]);
        TextView bufferSpeedText = (TextView) bindings[4];
        TextView bufferTipsText = (TextView) bindings[2];
        this.loadingLayout.setTag(null);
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
