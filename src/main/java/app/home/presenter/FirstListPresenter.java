/*
 * Shows each VodKind as a single TextView row in a Leanback list, and passes focus, click and
 * key-down events on those rows to every registered OnAdapterItemListener along with the row's
 * adapter position. onCreateViewHolder builds a ViewHolder that tags the view with itself and
 * attaches the presenter's three shared listener objects. onBindViewHolder then stores the bound
 * VodKind under R.id.vh_data, sets its UI name and colors it by status. Later the focus listener
 * reads both tags back and recolors the row: the active color while the row is focused, and the
 * kind's stored status once focus leaves.
 */
package app.home.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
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

public final class FirstListPresenter extends Presenter {

    /**
     * Receivers of row events. addListener keeps out null and duplicate entries, and each event
     * calls them in insertion order.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    /**
     * One instance of each listener serves every row. The ViewHolder constructor reads these three
     * fields, so they must be set before onCreateViewHolder runs, which the constructor ensures.
     */
    public FocusListener focusListener;
    public ClickListener clickListener;
    public KeyListener keyListener;

    /**
     * Reports a gain of focus to the listeners, then recolors the row on both gain and loss of
     * focus.
     */
    public static final class FocusListener implements View.OnFocusChangeListener {
        public FirstListPresenter presenter;

        public FocusListener(FirstListPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onFocusChange(View itemView, boolean hasFocus) {
            FirstListPresenter presenter = this.presenter;
            if (presenter == null) return;

            try {
                ViewParent viewParent = (ViewParent) itemView.getParent();
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row's
                // adapter position is unknown. A parent that is not a RecyclerView makes the cast
                // throw, and the catch below then ends the handler with nothing recolored.
                final int position = ((RecyclerView) viewParent).getChildAdapterPosition(itemView);
                // Only a gain of focus is reported; losing focus notifies no listener but still
                // recolors below.
                if (hasFocus) {
                    int count = presenter.listeners.size();
                    for (int i = 0; i < count; i++) {
                        OnAdapterItemListener listener = presenter.listeners.get(i);
                        listener.onItemSelected(itemView, position);
                    }
                }
                ViewHolder viewHolder = (ViewHolder) itemView.getTag();
                VodKind item = (VodKind) itemView.getTag(R.id.vh_data);
                Log.d("MoviesPageKindItemPresenter", "onFocusChange vh=" + viewHolder + " data=" + item);
                // The vh_data tag appears only after onBindViewHolder, so a view that has not been
                // bound yet keeps its colors. For example, with a kind of status 0: on focus
                // applyStatus(2) picks activeTextColor, and on blur applyStatus(0) restores
                // inactiveTextColor.
                if(viewHolder == null || item == null) return;
                // a focused item is drawn with a non-zero status
                viewHolder.applyStatus(hasFocus ? 2 : item.getStatus(), presenter);
            }
            catch (Exception  e) {}
        }
    };

    /**
     * Forwards a click to every listener with the row's position; colors and tags are not touched.
     */
    public static final class ClickListener implements View.OnClickListener {
        public FirstListPresenter presenter;

        public ClickListener(FirstListPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onClick(View itemView) {
            FirstListPresenter presenter = this.presenter;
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
     * Forwards key presses to the listeners with both the key code and the row's position.
     */
    public static final class KeyListener implements View.OnKeyListener {
        public FirstListPresenter presenter;

        public KeyListener(FirstListPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final boolean onKey(View itemView, int keyCode, KeyEvent keyEvent) {
            FirstListPresenter presenter = this.presenter;
            if (presenter == null) return false;

            // Only ACTION_DOWN is forwarded, so one press and release reaches the listeners once.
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
            // Returning false leaves the event unconsumed, so the view's default key handling,
            // such as moving focus on a direction key, still runs after the listeners.
            return false;
        }
    };

    public LayoutInflater inflater;

    /**
     * inactiveTextColor holds one fixed color for every view state, while activeTextColor comes
     * from a selector resource and can vary with the row's state.
     */
    public ColorStateList inactiveTextColor;
    public ColorStateList activeTextColor;

    /**
     * Applied in each ViewHolder's constructor, so setting it affects only rows created
     * afterwards; null keeps the layout's typeface.
     */
    public Typeface typeface;

    public FirstListPresenter(Context context) {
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
        public ViewHolder(View itemView, FirstListPresenter presenter) {
            super(itemView);

            // Stores the holder as the view's plain tag so FocusListener can recover it from the
            // view alone.
            itemView.setTag(this);

            itemView.setOnClickListener(presenter.clickListener);
            itemView.setOnKeyListener(presenter.keyListener);
            itemView.setOnFocusChangeListener(presenter.focusListener);

            Typeface typeface = presenter.typeface;
            // The layout's root must be a TextView; applyStatus and onBindViewHolder cast it the
            // same way.
            if(typeface != null) {
                ((TextView)itemView).setTypeface(typeface);
            }
        }

        public final void applyStatus(int status,
                                      FirstListPresenter presenter) {
            TextView textView = (TextView) view;
            // Any non-zero status, including the 2 passed while the row is focused, selects the
            // active color; only 0 selects the inactive one.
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
        View view = inflater.inflate(R.layout.first_list_presenter_item, parent, false);
        return new ViewHolder(view, this);
    }

    /**
     * Nothing is cleared on unbind; the vh_data tag stays until the next bind replaces it.
     */
    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {}

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        ViewHolder viewHolder = (ViewHolder)holder;
        VodKind kind = (VodKind)item;

        // The kind is stored before coloring, so a later focus change recolors from this kind's
        // status rather than from the kind that was previously bound to a recycled view.
        viewHolder.view.setTag(R.id.vh_data, kind);

        TextView textView = (TextView) viewHolder.view;
        textView.setText(kind.getUiName());
        viewHolder.applyStatus(kind.getStatus(), this);
    }

    /**
     * contains compares with equals, so an equal listener is added only once; null is ignored.
     */
    public void addListener(OnAdapterItemListener listener) {
        if(listener == null) return;
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry; a null or absent listener leaves the list unchanged.
     */
    public void delListener(OnAdapterItemListener listener) {
        if(listener == null) return;
        this.listeners.remove(listener);
    }

}
