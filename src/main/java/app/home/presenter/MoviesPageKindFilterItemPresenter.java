/*
 * Shows each VodKind as a text label inside a container view, and passes focus, click and key-down
 * events to registered OnAdapterItemListener objects with the row's adapter position.
 * onBindViewHolder and the focus listener both choose the label color from the kind's stored
 * status alone: active for non-zero, inactive for 0. Focus itself therefore does not force the
 * active color here. Both colors are selector lists, so each can still change with the view's own
 * state. The holder and the bound kind are kept on the view as tags, and the focus listener reads
 * them back.
 */
package app.home.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import dream.tube.phone.R;

import java.util.ArrayList;

public final class MoviesPageKindFilterItemPresenter extends Presenter {

    /**
     * Event receivers shared by every row of this presenter. addListener keeps out null and
     * duplicates.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    /**
     * Single shared instances attached to each row by the ViewHolder constructor; they are created
     * in the presenter constructor before any holder can exist.
     */
    public FocusListener focusListener;
    public ClickListener clickListener;
    public KeyListener keyListener;

    public static final class FocusListener implements View.OnFocusChangeListener {
        public MoviesPageKindFilterItemPresenter presenter;

        public FocusListener(MoviesPageKindFilterItemPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onFocusChange(View itemView, boolean hasFocus) {
            MoviesPageKindFilterItemPresenter presenter = this.presenter;
            if (presenter == null) return;

            try {
                ViewParent viewParent = (ViewParent) itemView.getParent();
                // When the adapter position is unknown, -1 (RecyclerView.NO_POSITION) is passed
                // on. A cast or listener exception ends the handler through the empty catch.
                final int position = ((RecyclerView) viewParent).getChildAdapterPosition(itemView);
                // Listeners hear only of gained focus; the color below is reapplied on both gain
                // and loss.
                if (hasFocus) {
                    int count = presenter.listeners.size();
                    for (int i = 0; i < count; i++) {
                        OnAdapterItemListener listener = presenter.listeners.get(i);
                        listener.onItemSelected(itemView, position);
                    }
                }
                ViewHolder viewHolder = (ViewHolder) itemView.getTag();
                VodKind item = (VodKind) itemView.getTag(R.id.vh_data);
                Log.d("MoviesPageKindFilterItemPresenter", "onFocusChange vh=" + viewHolder + " data=" + item);
                // Before the first bind the vh_data tag is absent, and the handler stops here.
                if(viewHolder == null || item == null) return;
                // Unlike the sibling presenters, focus does not enter this choice. A kind with
                // status 0 keeps inactiveTextColor while focused, and any state-based change comes
                // only from the selector itself.
                int status = item.getStatus();
                if(status != 0) {
                    viewHolder.textView.setTextColor(presenter.activeTextColor);
                }
                else {
                    viewHolder.textView.setTextColor(presenter.inactiveTextColor);
                }
            }
            catch (Exception  e) {}
        }
    };

    /**
     * Sends each click, with the clicked row's adapter position, to all listeners in order.
     */
    public static final class ClickListener implements View.OnClickListener {
        public MoviesPageKindFilterItemPresenter presenter;

        public ClickListener(MoviesPageKindFilterItemPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onClick(View itemView) {
            MoviesPageKindFilterItemPresenter presenter = this.presenter;
            if (presenter == null) return;

            try {
                ViewParent viewParent = (ViewParent) itemView.getParent();
                final int position = ((RecyclerView) viewParent).getChildAdapterPosition(itemView);
                int count = presenter.listeners.size();
                for (int i = 0; i < count; i++) {
                    OnAdapterItemListener listener = presenter.listeners.get(i);
                    listener.onItemClick(itemView, position);
                }
            }
            catch (Exception  e) {}
        }
    };

    /**
     * Forwards key-down events to the listeners and never consumes them.
     */
    public static final class KeyListener implements View.OnKeyListener {
        public MoviesPageKindFilterItemPresenter presenter;

        public KeyListener(MoviesPageKindFilterItemPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final boolean onKey(View itemView, int keyCode, KeyEvent keyEvent) {
            MoviesPageKindFilterItemPresenter presenter = this.presenter;
            if (presenter == null) return false;

            // Key-up and multiple-repeat actions are not forwarded.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    ViewParent viewParent = (ViewParent) itemView.getParent();
                    final int position = ((RecyclerView) viewParent).getChildAdapterPosition(itemView);
                    int count = presenter.listeners.size();
                    for (int i = 0; i < count; i++) {
                        OnAdapterItemListener listener = presenter.listeners.get(i);
                        listener.onItemKeyCode(itemView, keyCode, keyEvent, position);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Always false, so focus navigation and other default key handling proceed after the
            // listeners run.
            return false;
        }
    };

    public LayoutInflater inflater;

    /**
     * Both are read from selector color resources through ContextCompat, which returns a
     * ColorStateList that can vary with the view's state.
     */
    public ColorStateList inactiveTextColor;
    public ColorStateList activeTextColor;

    public MoviesPageKindFilterItemPresenter(Context context) {
        super();
        context.getResources();
        inflater = LayoutInflater.from(context);
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);

        inactiveTextColor = ContextCompat.getColorStateList(context, R.color.lean_item_text_selector_color_sel);
        activeTextColor = ContextCompat.getColorStateList(context, R.color.lean_item_text_selector_color_none);
    }

    public static final class ViewHolder extends Presenter.ViewHolder {
        public TextView textView;
        public ViewHolder(View itemView, MoviesPageKindFilterItemPresenter presenter) {
            super(itemView);

            // The plain tag holds the holder, and the keyed tag R.id.vh_data holds the bound kind;
            // FocusListener needs both.
            itemView.setTag(this);

            itemView.setOnClickListener(presenter.clickListener);
            itemView.setOnKeyListener(presenter.keyListener);
            itemView.setOnFocusChangeListener(presenter.focusListener);

            ViewGroup itemViewNode = (ViewGroup)itemView;
            // The layout root must be a ViewGroup whose first child is the label TextView, or this
            // lookup fails.
            textView = (TextView)itemViewNode.getChildAt(0);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.menu_item_presenter_item, parent, false);
        return new ViewHolder(view, this);
    }

    /**
     * Nothing is released on unbind; tags and colors stay until the view is rebound.
     */
    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {}

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        ViewHolder viewHolder = (ViewHolder)holder;
        VodKind kind = (VodKind)item;

        viewHolder.textView.setText(kind.getUiName());
        // The kind is tagged on every bind so that a recycled view's focus handler reads the
        // current kind, not a stale one.
        viewHolder.view.setTag(R.id.vh_data, kind);

        // For example, status 1 shows activeTextColor and status 0 shows inactiveTextColor; this
        // matches the rule the focus listener applies.
        int status = kind.getStatus();
        if(status != 0) {
            viewHolder.textView.setTextColor(activeTextColor);
        }
        else {
            viewHolder.textView.setTextColor(inactiveTextColor);
        }

    }

    /**
     * Duplicate check uses equals; null listeners are ignored.
     */
    public void addListener(OnAdapterItemListener listener) {
        if(listener == null) return;
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes one equal entry if present; null is ignored.
     */
    public void delListener(OnAdapterItemListener listener) {
        if(listener == null) return;
        this.listeners.remove(listener);
    }

}
