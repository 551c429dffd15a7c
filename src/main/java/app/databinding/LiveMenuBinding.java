/*
 * Finds the menu layout's views with ViewDataBinding.mapBindings and hands them to
 * LiveMenuBaseBinding. The static map gives each view id a slot in a 13-slot array. Slot 0 has no
 * id entry and is read as the root RelativeLayout. The constructor then clears the root's tag,
 * stores this binding on the view and marks itself dirty before requesting a rebind.
 * executeBindings only resets that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import dream.tube.phone.R;

public final class LiveMenuBinding extends LiveMenuBaseBinding {

    public static final SparseIntArray liveMenuIds;

    /**
     * -1 (all bits set) until the constructor sets it to 1; 0 means no rebind is pending.
     */
    public long dirtyFlags = -1L;

    // View id -> index in the bindings array
    static {
        liveMenuIds = new SparseIntArray();
        liveMenuIds.put(R.id.live_menu_fav_list, 1);
        liveMenuIds.put(R.id.live_menu_fav_ls, 2);
        liveMenuIds.put(R.id.live_menu_layout, 3);
        liveMenuIds.put(R.id.live_menu_fav, 4);
        liveMenuIds.put(R.id.live_menu_voice, 5);
        liveMenuIds.put(R.id.live_text_pay, 6);
        liveMenuIds.put(R.id.live_text_hard, 7);
        liveMenuIds.put(R.id.live_text_soft, 8);
        liveMenuIds.put(R.id.live_switch_account, 9);
        liveMenuIds.put(R.id.live_num_usr, 10);
        liveMenuIds.put(R.id.live_last_day, 11);
        liveMenuIds.put(R.id.live_now_menu_ver, 12);
    }

    public LiveMenuBinding(final View view) {
        // The size 13 is one more than the highest index used, 12, so every slot in liveMenuIds
        // fits.
        this(view, ViewDataBinding.mapBindings(null, view, 13, liveMenuIds));
    }

    private LiveMenuBinding(final View view, final Object[] bindings) {
        // Each slot is cast by its index in liveMenuIds. For example, slot 11 (live_last_day)
        // becomes lastDayText, and slot 0 becomes menuRoot.
        super(view, (TextView) bindings[11],
        (TextView) bindings[4],
        (LinearLayout) bindings[1],
        (RecyclerView) bindings[2],
        (LinearLayout) bindings[3],
        (RelativeLayout) bindings[0],
        (TextView) bindings[5],
        (TextView) bindings[12],
        (TextView) bindings[10],
        (TextView) bindings[9],
        (TextView) bindings[7],
        (TextView) bindings[6],
        (TextView) bindings[8]);

            // Only the root's plain tag is cleared here; the other mapped views are left as they
            // are.
            this.menuRoot.setTag(null);

        // Stores this binding under the data-binding key on the root view, so the binding can
        // later be fetched from the view alone.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);

        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including the starting -1, counts as pending.
            return dirtyFlags == 0 ? false : true;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so a rebind only resets the flag.
            dirtyFlags = 0;
        }
    }
}
