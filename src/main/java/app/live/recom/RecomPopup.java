/*
 * Builds and controls a focusable popup that shows a vertical list of recommended channels over a
 * LivePage. The adapter reports item events to a static nested listener, which plays the chosen
 * channel by number, forwards some keys to the page and manages a 15-second auto-dismiss timer.
 * The timer is an RxJava delayed observable stored in dismissTimer, so it can be disposed when the
 * user clicks or presses a key. Each selection change restarts it, a click cancels it, and
 * dismissal always cancels it before closing the window.
 */
package app.live.recom;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;
import com.models.live.LivePage;
import com.models.live.datas.Chal;

import adapters.RecomAdapter;
import dream.tube.phone.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

import java.util.concurrent.TimeUnit;

public final class RecomPopup {
    public LivePage livePage;
    public PopupWindow popupWindow;
    public RecomAdapter adapter;
    public RecyclerView recyclerView;
    public RecomItemListener listener;

    /**
     * Holds the pending timer so cancelAutoDismiss can dispose it; null means no timer is pending.
     */
    public LambdaObserver dismissTimer;

    public RecomPopup(LivePage livePage) {
        // Inflating with a null parent means the root layout params are ignored; the popup's size
        // comes from the dimension resources below.
        View contentView = LayoutInflater.from(livePage).inflate(R.layout.recom_window_layout, null);
        this.livePage = livePage;
        this.recyclerView = contentView.findViewById(R.id.recom_window_rv);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(livePage, RecyclerView.VERTICAL, false));
        this.recyclerView.addItemDecoration(new RecomSpacingDecoration(livePage));
        this.adapter = new RecomAdapter();

        this.recyclerView.setAdapter(this.adapter);
        this.listener = new RecomItemListener(this);
        this.adapter.addAdapterItemListener(this.listener);

        Resources res = livePage.getResources();
        this.popupWindow = new PopupWindow(
                contentView,
                (int) res.getDimension(R.dimen.recom_window_w),
                (int) res.getDimension(R.dimen.recom_window_h));
        this.popupWindow.setAnimationStyle(R.style.recom_window_anim_style);
        // Gives the window a non-null background drawable; setFocusable(true) lets the popup's
        // list take key events.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable(res));
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
    }


    public final void dismiss() {
        // Disposes any pending timer first, so a later timeout cannot call dismiss on a window
        // that is already closed.
        cancelAutoDismiss();

        if (popupWindow != null) popupWindow.dismiss();
    }

    // dismisses the window 15 seconds after the last selection
    public final void scheduleAutoDismiss() {
        // Disposing the previous timer first keeps at most one timer pending, so the 15 seconds
        // count from the most recent call.
        cancelAutoDismiss();
        // delay runs on RxJava's computation scheduler, and observeOn moves the timeout back to
        // the main thread, because PopupWindow must be dismissed on the UI thread.
        Observable timer = Observable.just(Boolean.TRUE).delay(15L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        Consumer onTimeout = value -> dismiss();
        // ON_ERROR_MISSING sends any error to RxJava's global error handler, since only the
        // success path is handled here.
        LambdaObserver observer = new LambdaObserver<>(onTimeout, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        timer.subscribe(observer);
        dismissTimer = observer;
    }

    public final void cancelAutoDismiss() {
        LambdaObserver dismissTimer = this.dismissTimer;
        if (dismissTimer != null) {
            // DisposableHelper.dispose is a no-op on an observer that has already completed, so
            // cancelling after the timer has fired is harmless.
            DisposableHelper.dispose(dismissTimer);
            this.dismissTimer = null;
        }
    }

    /**
     * Static nested class that holds an explicit owner reference; every callback checks that the
     * owner is non-null before using it.
     */
    public static final class RecomItemListener implements OnAdapterItemListener {
        public RecomPopup owner;

        public RecomItemListener(RecomPopup owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View view, int position) {
            Chal chal = null;
            RecomPopup owner = this.owner;
            if (owner != null && owner.adapter != null) {
                RecomAdapter adapter = owner.adapter;
                // The bounds check leaves chal null for out-of-range positions, which skips
                // playback but still cancels the timer.
                if (position >= 0 && adapter.getItemCount() > position) {
                    chal = adapter.items.get(position);
                }

                LivePage livePage = this.owner.livePage;
                if (livePage != null && chal != null) {
                    // Playback is keyed by the channel number as a string; the popup stays open,
                    // and the timer is cancelled so it does not close while the channel starts.
                    livePage.startNumPlayTask(String.valueOf(chal.num));
                }
                owner.cancelAutoDismiss();
            }
        }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            RecomPopup owner = this.owner;
            if (owner != null) {
                // Any key press cancels the timer; it is restarted only by the next selection
                // change.
                owner.cancelAutoDismiss();

                // Only these three key codes are forwarded to the page, and they also close the
                // popup; other keys stay with the list.
                if (keyCode == 84 || keyCode == 135 || keyCode == 217) {
                    LivePage livePage = owner.livePage;
                    if (livePage != null) livePage.onKeyDown(keyCode, event);
                    owner.dismiss();
                }
            }
        }

        @Override
        public final void onItemLongClick(View view, int position) {
            RecomPopup owner = this.owner;
            if (owner != null) {
                owner.cancelAutoDismiss();
            }
        }

        @Override
        public final void onItemSelected(View view, int position) {
            RecomPopup owner = this.owner;
            if (owner != null) {
                // Selection changes such as focus moving between rows restart the countdown, so
                // the popup stays open while the user is navigating.
                owner.scheduleAutoDismiss();
            }
        }
    }
}
