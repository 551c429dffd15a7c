/*
 * Presents each VodKind item through the concise_first_item layout, setting the icon, name and
 * background from the item. It forwards key-down events on each item view to every registered
 * OnAdapterItemListener along with the view's adapter position. All view holders share one key
 * listener. That listener reads the presenter's current listener list at dispatch time, so
 * registrations made after views exist still take effect.
 */
package app.home.presenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import dream.tube.phone.R;

public final class ConciseFirstItemPresenter extends Presenter {

    /**
     * The root must be a ViewGroup whose child 0 is an ImageView and child 1 a TextView; the casts
     * below depend on that order.
     */
    public static final class ConciseFirstItemViewHolder extends Presenter.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ConciseFirstItemViewHolder(View v, ConciseFirstItemPresenter presenter) {
            super(v);

            ViewGroup g = (ViewGroup) v;
            iconView = (ImageView) g.getChildAt(0);
            titleView = (TextView) g.getChildAt(1);
            // Gives each view the presenter's shared key listener; positions are worked out per
            // event, so the listener keeps no state about individual views.
            v.setOnKeyListener(presenter.keyListener);
        }
    }

    public static final class ConciseFirstItemKeyListener implements View.OnKeyListener {
        public ConciseFirstItemPresenter self;
        public ConciseFirstItemKeyListener(ConciseFirstItemPresenter self) {
            this.self = self;
        }

        /**
         * Only ACTION_DOWN is dispatched, so each press calls the listeners once, with the
         * position found at that moment.
         */
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            ConciseFirstItemPresenter self = this.self;
            if (self != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    int position;
                    ViewParent vp = v.getParent();
                    // A direct child of the RecyclerView gives its own position; otherwise the
                    // enclosing view is assumed to be the RecyclerView child. For any other parent
                    // the cast throws, and the empty catch drops the event for all listeners.
                    if (vp instanceof RecyclerView) {
                        position = ((RecyclerView) vp).getChildAdapterPosition(v);
                    } else {
                        position = ((RecyclerView) vp.getParent()).getChildAdapterPosition((View) vp);
                    }
                    int size = self.listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((OnAdapterItemListener) self.listeners.get(i)).onItemKeyCode(v, keyCode, event, position);
                    }
                } catch (Exception e) {
                }
            }
            // Returning false leaves the event unconsumed, so normal key handling, such as moving
            // focus, still runs.
            return false;
        }
    }

    public ConciseFirstItemKeyListener keyListener;
    public java.util.ArrayList<OnAdapterItemListener> listeners;
    public LayoutInflater inflater;

    /**
     * Null and already-registered listeners are skipped, which keeps each listener to one call per
     * event.
     */
    public void addListener(OnAdapterItemListener listener) {
        if (listener != null) {
            if (listeners != null) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    public void delListener(OnAdapterItemListener listener) {
        if (listener != null) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public ConciseFirstItemPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        listeners = new java.util.ArrayList<OnAdapterItemListener>();
        keyListener = new ConciseFirstItemKeyListener(this);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = inflater.inflate(R.layout.concise_first_item, parent, false);
        return new ConciseFirstItemViewHolder(root, this);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        ConciseFirstItemViewHolder holder = (ConciseFirstItemViewHolder) vh;
        // The item must be a VodKind, or this cast throws ClassCastException.
        VodKind kind = (com.prinolix.db.datas.VodKind) item;

        holder.titleView.setText(kind.getUiName());
        holder.view.setBackgroundResource(kind.getBgResId());
        holder.iconView.setImageResource(kind.getIconResId());
    }

    /**
     * No cleanup is needed: every bind sets the title, background and icon again.
     */
    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder vh) {
        // no op
    }
}
