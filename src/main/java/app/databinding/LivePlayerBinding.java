/*
 * Builds a LivePlayerBaseBinding from a layout that inflates to several root views. bindRoots runs
 * mapBindings over each root into one shared 22-slot array using livePlayerIds. The private
 * constructor then casts the slots into the base fields, clears the plain tags of the views read
 * from slots 0 to 6, and tags every root with this binding. Like the other bindings, it marks
 * itself dirty and requests a rebind, and executeBindings only resets the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.models.vod.views.medias.IjkVideoView;

import dream.tube.phone.R;

public final class LivePlayerBinding extends LivePlayerBaseBinding {

    public static final SparseIntArray livePlayerIds;

    public long dirtyFlags = -1L;

    // View id -> index in the bindings array
    static {
        livePlayerIds = new SparseIntArray();
        // Only slots 7 to 21 have id entries. Slots 0 to 6 are not in this map, yet the
        // constructor reads them as the two players, a progress bar, three layouts and a text
        // view.
        livePlayerIds.put(R.id.live_loading_img, 7);
        livePlayerIds.put(R.id.live_buffer_tips, 8);
        livePlayerIds.put(R.id.live_loading_line, 9);
        livePlayerIds.put(R.id.live_buffer_speed, 10);
        livePlayerIds.put(R.id.live_bottom_channel_no_v, 11);
        livePlayerIds.put(R.id.live_bottom_channel_name_v, 12);
        livePlayerIds.put(R.id.is_playing_anim_v, 13);
        livePlayerIds.put(R.id.live_bottom_now_chan_v, 14);
        livePlayerIds.put(R.id.live_bottom_now_date_v, 15);
        livePlayerIds.put(R.id.live_bottom_now_time_v, 16);
        livePlayerIds.put(R.id.live_bottom_next_program_text_v, 17);
        livePlayerIds.put(R.id.live_bottom_right_arrow_img_v, 18);
        livePlayerIds.put(R.id.live_background_image, 19);
        livePlayerIds.put(R.id.live_start_progress_bar, 20);
        livePlayerIds.put(R.id.live_load_text, 21);
    }

    public LivePlayerBinding(final View[] views) {
        this(views, bindRoots(views));
    }

    // Collects the bound views of all root views into one array
    private static Object[] bindRoots(final View[] views) {
        SparseIntArray array = livePlayerIds;
        // 22 slots, one more than the highest index, 21.
        Object[] bindings = new Object[22];
        // An empty views array leaves every slot null, and the constructor would then throw on
        // views[0].
        for (int i = 0; i < views.length; i++) {
            // All roots write into the same array, so a view found under any root lands in its
            // single slot.
            ViewDataBinding.mapBindings(null, views[i], bindings, array, true);
        }
        return bindings;
    }

    private LivePlayerBinding(final View[] views, final Object[] bindings) {
        // The first root becomes the binding's root view. For example, slot 13 (is_playing_anim_v)
        // becomes playingAnimText.
        super(views[0],
        (TextView) bindings[13],
        (TextView) bindings[12],
        (TextView) bindings[11],
        (TextView) bindings[17],
        (TextView) bindings[14],
        (TextView) bindings[15],
        (TextView) bindings[16],
        (RelativeLayout) bindings[4],
        (TextView) bindings[10],
        (TextView) bindings[5],
        (RelativeLayout) bindings[6],
        (TextView) bindings[21],
        (ProgressBar) bindings[2],
        (ImageView) bindings[7],
        (View) bindings[9],
        (RelativeLayout) bindings[3],
        (ProgressBar) bindings[20],
        (PlayerView) bindings[1],
        (IjkVideoView) bindings[0]);

            // Exactly the seven fields read from slots 0 to 6 have their plain tag cleared. A null
            // in any of these slots would throw here.
            this.bottomRightArrowLayout.setTag(null);

            this.bufferTipsText.setTag(null);

            this.loadingLineLayout.setTag(null);

            this.loadingProgressBar.setTag(null);

            this.startProgressLayout.setTag(null);

            this.playerView.setTag(null);

            this.ijkVideoView.setTag(null);

            // Every root, not only views[0], is tagged, so the binding can be fetched from any of
            // them.
            for (View view : views) {
                view.setTag(androidx.databinding.library.R.id.dataBinding, this);
            }

        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero, including the starting -1, means a rebind is pending.
            return dirtyFlags == 0 ? false : true;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so a rebind only clears the flag.
            dirtyFlags = 0;
        }
    }
}
