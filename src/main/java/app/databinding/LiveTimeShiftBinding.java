/*
 * Maps the time-shift layout's views with mapBindings into a 7-slot array and passes slots 1 to 6
 * to LiveTimeShiftBaseBinding. Slot 0, a FrameLayout root, only has its tag cleared. The binding
 * then tags the root view with itself, sets the dirty flag and requests a rebind. executeBindings
 * only resets the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.models.live.views.TimeShiftView;
import com.wang.avi.AVLoadingIndicatorView;

import dream.tube.phone.R;

public final class LiveTimeShiftBinding extends LiveTimeShiftBaseBinding {

    public static final SparseIntArray liveTimeShiftIds;

    public long dirtyFlags = -1L;

    // View id -> index in the bindings array
    static {
        liveTimeShiftIds = new SparseIntArray();
        liveTimeShiftIds.put(R.id.live_bookloading, 1);
        liveTimeShiftIds.put(R.id.live_no_data, 2);
        liveTimeShiftIds.put(R.id.live_time_rv, 3);
        liveTimeShiftIds.put(R.id.live_time_shift_v, 4);
        liveTimeShiftIds.put(R.id.live_chal_name, 5);
        liveTimeShiftIds.put(R.id.live_play_tips, 6);
    }

    public LiveTimeShiftBinding(final View view) {
        // 7 slots: index 0 plus the six mapped ids 1 to 6.
        this(view, ViewDataBinding.mapBindings(null, view, 7, liveTimeShiftIds));
    }

    private LiveTimeShiftBinding(final View view, final Object[] bindings) {
        // Slots follow liveTimeShiftIds, not the parameter order. For example, slot 5
        // (live_chal_name) becomes chalNameText and slot 2 (live_no_data) becomes noDataText.
        super(view, (AVLoadingIndicatorView) bindings[1],
        (TextView) bindings[5],
        (TextView) bindings[2],
        (TextView) bindings[6],
        (RecyclerView) bindings[3],
        (TimeShiftView) bindings[4]);

            ((FrameLayout) bindings[0]).setTag(null);

        // Lets the binding be fetched from the root view later.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);

        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including -1, counts as pending.
            return dirtyFlags == 0 ? false : true;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so only the flag is cleared.
            dirtyFlags = 0;
        }
    }
}
