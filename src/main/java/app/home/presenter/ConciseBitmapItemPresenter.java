/*
 * Presents each VodKind item as a card that shows the item's icon, name and background resource,
 * and reports key-down events on any card to every registered OnAdapterItemListener along with
 * that card's adapter position. One key listener object is shared by every view holder the
 * presenter creates. That listener reads the presenter's listener list each time it dispatches, so
 * listeners added after the cards exist still get their events. Binding only assigns values from
 * the item, and unbinding does nothing.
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

public final class ConciseBitmapItemPresenter extends Presenter {

    /**
     * Finds its views by child index, so the inflated root must be a ViewGroup whose first child
     * is an ImageView and whose second is a TextView; any other layout makes these casts throw
     * ClassCastException.
     */
    public static final class ConciseBitmapViewHolder extends Presenter.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ConciseBitmapViewHolder(View v, ConciseBitmapItemPresenter presenter) {
            super(v);

            ViewGroup g = (ViewGroup) v;
            iconView = (ImageView) g.getChildAt(0);
            titleView = (TextView) g.getChildAt(1);
            // Every card shares the presenter's single key listener, which tells the cards apart
            // by the view passed to onKey.
            v.setOnKeyListener(presenter.keyListener);
        }
    }

    public static final class ConciseBitmapKeyListener implements View.OnKeyListener {
        public ConciseBitmapItemPresenter self;
        public ConciseBitmapKeyListener(ConciseBitmapItemPresenter self) {
            this.self = self;
        }

        /**
         * Runs for every key event on a card, but dispatches only key-downs, so one press reaches
         * the listeners once and not a second time on release.
         */
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            ConciseBitmapItemPresenter self = this.self;
            if (self != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    int position;
                    ViewParent vp = v.getParent();
                    // If the card is not a direct child of the RecyclerView, its parent is taken
                    // to be that child and the parent's position is used. Any deeper nesting makes
                    // the cast fail, and the empty catch then skips every listener.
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
            // Returns false even after dispatching, so the event still goes on to default handling
            // such as focus movement.
            return false;
        }
    }

    public ConciseBitmapKeyListener keyListener;
    public java.util.ArrayList<OnAdapterItemListener> listeners;
    public LayoutInflater inflater;

    /**
     * Ignores null and duplicates, so a listener added twice is still called only once per event.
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

    public ConciseBitmapItemPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        listeners = new java.util.ArrayList<OnAdapterItemListener>();
        keyListener = new ConciseBitmapKeyListener(this);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = inflater.inflate(R.layout.concise_bitmap_item, parent, false);
        return new ConciseBitmapViewHolder(root, this);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        ConciseBitmapViewHolder holder = (ConciseBitmapViewHolder) vh;
        // The adapter must supply VodKind items; any other type throws ClassCastException here.
        VodKind kind = (com.prinolix.db.datas.VodKind) item;

        holder.titleView.setText(kind.getUiName());
        holder.view.setBackgroundResource(kind.getBgResId());
        holder.iconView.setImageResource(kind.getIconResId());
    }

    /**
     * Nothing needs clearing, because the next bind overwrites the text and both resources.
     */
    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder vh) {
        // no op
    }
}
