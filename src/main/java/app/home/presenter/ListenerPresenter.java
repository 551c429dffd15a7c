package app.home.presenter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A presenter whose item views hand their click, long click, focus gain and key-down events to the
 * registered listeners, with the item's position in its list.
 */
public abstract class ListenerPresenter extends Presenter {
    /** Called in the order added; addListener keeps out null and duplicates. */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public void addListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The adapter position of the list item that holds view, or NO_POSITION outside a list. */
    public static int position(View view) {
        View child = view;
        ViewParent parent = view.getParent();
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        return parent instanceof RecyclerView
                ? ((RecyclerView) parent).getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
    }

    /** Passes one item view's events on to owner's listeners; without an owner it passes nothing. */
    public static final class Handler implements View.OnClickListener, View.OnLongClickListener,
            View.OnFocusChangeListener, View.OnKeyListener {
        public ListenerPresenter owner;

        public Handler(ListenerPresenter owner) {
            this.owner = owner;
        }

        private List<OnAdapterItemListener> targets() {
            ListenerPresenter presenter = owner;
            return presenter == null || presenter.listeners == null
                    ? Collections.<OnAdapterItemListener>emptyList() : new ArrayList<>(presenter.listeners);
        }

        @Override
        public void onClick(View v) {
            for (OnAdapterItemListener listener : targets()) {
                listener.onItemClick(v, position(v));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            List<OnAdapterItemListener> targets = targets();
            for (OnAdapterItemListener listener : targets) {
                listener.onItemLongClick(v, position(v));
            }
            return !targets.isEmpty();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                for (OnAdapterItemListener listener : targets()) {
                    listener.onItemSelected(v, position(v));
                }
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                for (OnAdapterItemListener listener : targets()) {
                    listener.onItemKeyCode(v, keyCode, event, position(v));
                }
            }
            return false;
        }
    }
}
