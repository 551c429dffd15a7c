/*
 * Displays each VodKind as a single TextView row, and relays focus, click and key-down events to
 * registered OnAdapterItemListener objects with the row's adapter position. onCreateViewHolder
 * inflates the row and has the ViewHolder tag the view with itself and attach the presenter's
 * three shared listeners. onBindViewHolder stores the kind under R.id.vh_data, sets its UI name
 * and applies its status color. FocusListener later uses both tags to show the active color while
 * the row is focused and the stored status once focus moves away.
 */
package app.home.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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

public final class MoviesPageKindItemPresenter extends Presenter {

    /**
     * Listeners notified of row events in insertion order; addListener keeps null and duplicates
     * out.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    /**
     * Single shared instances attached to every row by the ViewHolder constructor, which reads
     * them; they must exist before onCreateViewHolder, as the presenter constructor ensures.
     */
    public FocusListener focusListener;
    public ClickListener clickListener;
    public KeyListener keyListener;

    public static final class FocusListener implements View.OnFocusChangeListener {
        public MoviesPageKindItemPresenter presenter;

        public FocusListener(MoviesPageKindItemPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onFocusChange(View itemView, boolean hasFocus) {
            MoviesPageKindItemPresenter presenter = this.presenter;
            if (presenter == null) return;

            try {
                ViewParent viewParent = (ViewParent) itemView.getParent();
                // getChildAdapterPosition yields -1 (RecyclerView.NO_POSITION) for a row whose
                // adapter position is unknown. A non-RecyclerView parent throws, and the empty
                // catch then ends the handler.
                final int position = ((RecyclerView) viewParent).getChildAdapterPosition(itemView);
                // Listeners learn only of gained focus; recoloring below also runs when focus is
                // lost.
                if (hasFocus) {
                    int count = presenter.listeners.size();
                    for (int i = 0; i < count; i++) {
                        OnAdapterItemListener listener = presenter.listeners.get(i);
                        listener.onItemSelected(itemView, position);
                    }
                }
                ViewHolder viewHolder = (ViewHolder) itemView.getTag();
                VodKind item = (VodKind) itemView.getTag(R.id.vh_data);
                Log.d("MoviesPageCKindItemPresenter", "onFocusChange vh=" + viewHolder + " data=" + item);
                // With no vh_data tag, as before the first bind, the row is left unstyled here.
                // Trace for a kind with status 0: on focus applyStatus(2) shows activeTextColor,
                // and on blur applyStatus(0) shows inactiveTextColor again.
                if(viewHolder == null || item == null) return;
                // a focused item is drawn with a non-zero status
                viewHolder.applyStatus(hasFocus ? 2 : item.getStatus(), presenter);
            }
            catch (Exception  e) {}
        }
    };

    /**
     * Delivers each click and the row's adapter position to all listeners.
     */
    public static final class ClickListener implements View.OnClickListener {
        public MoviesPageKindItemPresenter presenter;

        public ClickListener(MoviesPageKindItemPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onClick(View itemView) {
            MoviesPageKindItemPresenter presenter = this.presenter;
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
     * Hands key-down events to the listeners without consuming them.
     */
    public static final class KeyListener implements View.OnKeyListener {
        public MoviesPageKindItemPresenter presenter;

        public KeyListener(MoviesPageKindItemPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final boolean onKey(View itemView, int keyCode, KeyEvent keyEvent) {
            MoviesPageKindItemPresenter presenter = this.presenter;
            if (presenter == null) return false;

            // Key-up events are dropped, so one press reaches the listeners once.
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
            // false lets default key handling, such as moving focus, continue after the listeners.
            return false;
        }
    };

    public LayoutInflater inflater;

    /**
     * inactiveTextColor is one color for all states, built with ColorStateList.valueOf;
     * activeTextColor is a selector and may change with the row's state.
     */
    public ColorStateList inactiveTextColor;
    public ColorStateList activeTextColor;

    public MoviesPageKindItemPresenter(Context context) {
        super();
        final Resources resources = context.getResources();
        inflater = LayoutInflater.from(context);
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);

        inactiveTextColor = ColorStateList.valueOf(resources.getColor(R.color.movies_page_kind_item_f_text_color));
        activeTextColor = ContextCompat.getColorStateList(context, R.color.lean_item_text_selector_color_none);
    }

    public static final class ViewHolder extends Presenter.ViewHolder {
        public ViewHolder(View itemView, MoviesPageKindItemPresenter presenter) {
            super(itemView);

            // The holder is stored as the plain tag so the focus listener can reach it from the
            // view.
            itemView.setTag(this);

            itemView.setOnClickListener(presenter.clickListener);
            itemView.setOnKeyListener(presenter.keyListener);
            itemView.setOnFocusChangeListener(presenter.focusListener);
        }

        /**
         * Requires the root view to be a TextView. Status 0 selects the inactive color, and every
         * other value, including the 2 passed on focus, selects the active one.
         */
        public final void applyStatus(int status,
                                      MoviesPageKindItemPresenter presenter) {
            TextView textView = (TextView) view;
            switch (status) {
                case 0:
                    textView.setTextColor(presenter.inactiveTextColor);
                    break;
                default:
                    textView.setTextColor(presenter.activeTextColor);
                    break;
            }
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.second_list_presenter_item, parent, false);
        return new ViewHolder(view, this);
    }

    /**
     * Nothing is released on unbind; the tag and text persist until the next bind.
     */
    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {}

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        ViewHolder viewHolder = (ViewHolder)holder;
        VodKind kind = (VodKind)item;

        // Set before coloring so later focus changes use this kind's status on a recycled view.
        viewHolder.view.setTag(R.id.vh_data, kind);

        // The inflated root itself is the TextView; there is no child lookup.
        TextView textView = (TextView) viewHolder.view;
        textView.setText(kind.getUiName());
        viewHolder.applyStatus(kind.getStatus(), this);
    }

    /**
     * An equal listener, by equals, is added only once; null is ignored.
     */
    public void addListener(OnAdapterItemListener listener) {
        if(listener == null) return;
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry; null or absent listeners leave the list unchanged.
     */
    public void delListener(OnAdapterItemListener listener) {
        if(listener == null) return;
        this.listeners.remove(listener);
    }

}
