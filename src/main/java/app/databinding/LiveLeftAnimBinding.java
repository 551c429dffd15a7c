/*
 * Binds a live animation layout mapped into nine slots: a RelativeLayout root, two nested
 * RelativeLayouts, two ImageViews, three plain views and a TextView. Slots 5 to 7 become the base
 * class's animView1 to animView3. The constructor clears the root's tag, attaches the binding to
 * the root and requests a first rebind, which only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class LiveLeftAnimBinding extends BaseThreeViewBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(dream.tube.phone.R.id.live_left_anim_root, 1);
        sViewsWithIds.put(dream.tube.phone.R.id.live_left_anim_left_root, 2);
        sViewsWithIds.put(dream.tube.phone.R.id.live_gunghuan_img, 3);
        sViewsWithIds.put(dream.tube.phone.R.id.live_img_notice, 4);
        sViewsWithIds.put(dream.tube.phone.R.id.live_view1, 5);
        sViewsWithIds.put(dream.tube.phone.R.id.live_view2, 6);
        sViewsWithIds.put(dream.tube.phone.R.id.live_view3, 7);
        sViewsWithIds.put(dream.tube.phone.R.id.live_load_chal_name, 8);
    }

    public LiveLeftAnimBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 9, sViewsWithIds));
    }

    private LiveLeftAnimBinding(View root, Object[] bindings) {
        // Order matters here: live_view1, live_view2 and live_view3 map to slots 5, 6 and 7 and
        // fill animView1, animView2 and animView3 in that order. An id missing from the layout
        // leaves its slot null.
        super(root, (View) bindings[5], (View) bindings[6], (View) bindings[7]);
        ImageView gunghuanImage = (ImageView) bindings[3];
        ImageView noticeImage = (ImageView) bindings[4];
        RelativeLayout leftRoot = (RelativeLayout) bindings[2];
        RelativeLayout animRoot = (RelativeLayout) bindings[1];
        TextView chalNameText = (TextView) bindings[8];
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
