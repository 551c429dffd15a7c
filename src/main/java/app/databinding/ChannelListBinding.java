/*
 * Binds the channel list layout: a RelativeLayout root with kind, channel and epg lists, an
 * empty-data text and an image, all found by id into nine slots. The constructor passes the slots
 * to the base class in its own argument order, clears the root's tag, attaches the binding and
 * schedules a rebind; executeBindings only resets the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;
import androidx.recyclerview.widget.RecyclerView;

public final class ChannelListBinding extends BaseChannelListBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(dream.tube.phone.R.id.live_kind_layout, 1);
        sViewsWithIds.put(dream.tube.phone.R.id.live_kind_list, 2);
        sViewsWithIds.put(dream.tube.phone.R.id.live_chal_layout, 3);
        sViewsWithIds.put(dream.tube.phone.R.id.live_chal_list, 4);
        sViewsWithIds.put(dream.tube.phone.R.id.live_epg_list_root_v, 5);
        sViewsWithIds.put(dream.tube.phone.R.id.live_epg_list_rv, 6);
        sViewsWithIds.put(dream.tube.phone.R.id.live_no_data, 7);
        sViewsWithIds.put(dream.tube.phone.R.id.live_epg_list_img_v, 8);
    }

    public ChannelListBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 9, sViewsWithIds));
    }

    private ChannelListBinding(View root, Object[] bindings) {
        // Slots do not follow argument order: 3 and 4 give the channel layout and list, 5 and 6
        // the epg root and list, 1 and 2 the kind layout and list, 0 the root and 7 the no-data
        // text. A view of another type in any slot throws ClassCastException.
        super(root, (LinearLayout) bindings[3], (RecyclerView) bindings[4], (FrameLayout) bindings[5],
                (RecyclerView) bindings[6], (LinearLayout) bindings[1], (RecyclerView) bindings[2],
                (RelativeLayout) bindings[0], (TextView) bindings[7]);
        ImageView epgListImage = (ImageView) bindings[8];
        this.kindRoot.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // The flag is set before requestRebind, so the scheduled pass sees a pending binding.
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
