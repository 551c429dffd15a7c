/*
 * Binds a live program row and runs marquee text on four TextViews. Slots 1 to 4 hold the
 * now-channel, next-program, title and subtitle texts. The id table covers only slots 5 to 8, so
 * mapBindings fills slots 1 to 4 from the views' binding tags. Each of the four views has its own
 * dirty bit, and bit 0x10 covers all of them; the constructor sets 0x10, so the first
 * executeBindings hands every view to TextMarquee.bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import adapters.TextMarquee;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class LiveProgramBinding extends BaseTextPairBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;
    public final TextView nowChannelText;
    public final TextView nextProgramText;

    static {
        sViewsWithIds.put(dream.tube.phone.R.id.is_playing_anim_v, 5);
        sViewsWithIds.put(dream.tube.phone.R.id.now_chan, 6);
        sViewsWithIds.put(dream.tube.phone.R.id.next_program_text_v, 7);
        sViewsWithIds.put(dream.tube.phone.R.id.right_arrow_img_v, 8);
    }

    public LiveProgramBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 9, sViewsWithIds));
    }

    private LiveProgramBinding(View root, Object[] bindings) {
        super(root, (TextView) bindings[3], (TextView) bindings[4]);
        TextView playingAnimView = (TextView) bindings[5];
        TextView nextProgramLabel = (TextView) bindings[7];
        TextView nowChanLabel = (TextView) bindings[6];
        ImageView rightArrowImage = (ImageView) bindings[8];
        ((FrameLayout) bindings[0]).setTag(null);
        this.nowChannelText = (TextView) bindings[1];
        this.nowChannelText.setTag(null);
        this.nextProgramText = (TextView) bindings[2];
        this.nextProgramText.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 16L;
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
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and zeroed under the lock, so a change flagged while views are
            // being updated stays pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Each mask pairs one view's own bit with 0x10: subtitle 0x1, title 0x2, next program 0x4
        // and now channel 0x8. With dirtyFlags 0x4, only nextProgramDirty is nonzero and only
        // nextProgramText is rebound; with 0x10, all four are rebound.
        long subtitleDirty = 0x11L & dirtyFlags;
        long titleDirty = 0x12L & dirtyFlags;
        long nextProgramDirty = 0x14L & dirtyFlags;
        if ((dirtyFlags & 0x18L) != 0L) {
            TextMarquee.bind(this.nowChannelText);
        }
        if (nextProgramDirty != 0L) {
            TextMarquee.bind(this.nextProgramText);
        }
        if (titleDirty != 0L) {
            TextMarquee.bind(this.titleText);
        }
        if (subtitleDirty != 0L) {
            TextMarquee.bind(this.subtitleText);
        }
    }
}
