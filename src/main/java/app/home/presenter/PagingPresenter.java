/*
 * Presents String items as paging labels, each bound into the first child TextView of the inflated
 * layout. Three listener objects, for clicks, key-downs and focus gains, are shared by every item
 * view. Each finds the view's adapter position in its RecyclerView parent and passes it to every
 * registered OnAdapterItemListener. selectPosition scrolls a list to a label, then defers to
 * ScrollToPositionRunnable with kind 0, which looks up the PagingViewHolder at that position after
 * the scroll.
 */
package app.home.presenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;

import dream.tube.phone.R;

public final class PagingPresenter extends Presenter {
    public static final class PagingViewHolder extends Presenter.ViewHolder {
        public TextView label;

        public PagingViewHolder(View v, PagingPresenter presenter) {
            super(v);

            // Stores the holder as the view's plain tag, so code that has only the view can get
            // back to its holder.
            v.setTag(this);
            v.setOnClickListener(presenter.clickListener);
            v.setOnKeyListener(presenter.keyListener);
            v.setOnFocusChangeListener(presenter.focusListener);
            // The inflated root must be a ViewGroup whose first child is a TextView.
            label = (TextView) ((ViewGroup)v).getChildAt(0);
        }
    }

    public static final class PagingKeyListener implements View.OnKeyListener {
        public PagingPresenter presenter;
        public PagingKeyListener(PagingPresenter presenter) {
            this.presenter = presenter;
        }
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            PagingPresenter presenter = this.presenter;

            // Key-ups are ignored, so each press reaches the listeners once.
            if (presenter != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    // Expects the item view to be a direct child of the RecyclerView. Any other
                    // parent makes the cast throw, the stack trace is printed, and no listener is
                    // called.
                    RecyclerView parent = (RecyclerView) v.getParent();
                    int position = parent.getChildAdapterPosition(v);
                    int size = presenter.listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((OnAdapterItemListener) presenter.listeners.get(i)).onItemKeyCode(v, keyCode, event, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Never consumes the key, so default focus navigation still happens after the
            // listeners run.
            return false;
        }
    }

    public static final class PagingFocusListener implements View.OnFocusChangeListener {
        public PagingPresenter presenter;

        public PagingFocusListener(PagingPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            PagingPresenter presenter = this.presenter;
            if (presenter == null) {
                return;
            }

            try {
                RecyclerView parent = (RecyclerView) v.getParent();
                int position = parent.getChildAdapterPosition(v);
                // Losing focus is not reported; listeners hear only about gains, through
                // onItemSelected.
                if (hasFocus) {
                    int size = presenter.listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((OnAdapterItemListener) presenter.listeners.get(i)).onItemSelected(v, position);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class PagingClickListener implements View.OnClickListener {
        public PagingPresenter presenter;

        public PagingClickListener(PagingPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onClick(View v) {
            PagingPresenter presenter = this.presenter;
            if (presenter == null) {
                return;
            }

            try {
                // The same direct-child lookup as the key listener, but a failure here is
                // swallowed without a trace.
                RecyclerView parent = (RecyclerView) v.getParent();
                int position = parent.getChildAdapterPosition(v);
                int size = presenter.listeners.size();
                for (int i = 0; i < size; i++) {
                    ((OnAdapterItemListener) presenter.listeners.get(i)).onItemClick(v, position);
                }
            } catch (Exception e) {
            }
        }
    }

    public PagingKeyListener keyListener;
    public PagingFocusListener focusListener;
    public PagingClickListener clickListener;
    public java.util.ArrayList<OnAdapterItemListener> listeners;
    public LayoutInflater inflater;

    public void addListener(OnAdapterItemListener listener) {
        // The list is created in the constructor, so no null check is made; duplicates are
        // skipped.
        if (listener != null && !listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void delListener(OnAdapterItemListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * scrollToPosition only asks for a layout, so the holder at position may not exist yet.
     * Posting the runnable delays the lookup to a later turn of the UI message queue, after the
     * pending scroll has had a chance to lay the item out.
     */
    public final void selectPosition(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        recyclerView.post(new ScrollToPositionRunnable(recyclerView, position, 0));
    }


    public PagingPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        listeners = new java.util.ArrayList<OnAdapterItemListener>();

        // These listener objects keep a reference to this presenter, and each item view keeps a
        // reference to them.
        clickListener = new PagingClickListener(this);
        keyListener = new PagingKeyListener(this);
        focusListener = new PagingFocusListener(this);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.paging_presenter_item, parent, false);
        return new PagingViewHolder(view, this);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        PagingViewHolder holder = (PagingViewHolder) vh;
        // Items must be Strings; any other type throws ClassCastException.
        holder.label.setText((String) item);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder vh) {
        // no op
    }
}
