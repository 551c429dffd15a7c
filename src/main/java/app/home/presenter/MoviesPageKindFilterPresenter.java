/*
 * Renders each VodKind as a row with an icon, a title and an indicator view, and forwards focus,
 * click and key-down events to the registered OnAdapterItemListener objects with the row's adapter
 * position. The title color, icon tint and indicator together show the kind's status.
 * ViewHolder.applyStatus chooses them: onBindViewHolder calls it with the stored status, and the
 * focus listener calls it with 2 while the row holds focus. The view carries its ViewHolder as its
 * plain tag and the bound VodKind under R.id.vh_data, and the focus listener needs both.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import dream.tube.phone.R;

import java.util.ArrayList;

public final class MoviesPageKindFilterPresenter extends Presenter {

    /**
     * Shared by every row of this presenter; each event calls these in insertion order, and
     * addListener blocks null and duplicates.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    /**
     * The ViewHolder constructor attaches these fields to each row, so they are created in the
     * presenter constructor before any holder.
     */
    public FocusListener focusListener;
    public ClickListener clickListener;
    public KeyListener keyListener;

    public static final class FocusListener implements View.OnFocusChangeListener {
        public MoviesPageKindFilterPresenter presenter;

        public FocusListener(MoviesPageKindFilterPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onFocusChange(View itemView, boolean hasFocus) {
            MoviesPageKindFilterPresenter presenter = this.presenter;
            if (presenter == null) return;

            try {
                ViewParent viewParent = (ViewParent) itemView.getParent();
                // NO_POSITION (-1) is passed on when the row's adapter position is unknown. A
                // parent that is not a RecyclerView throws, and the empty catch ends the handler.
                final int position = ((RecyclerView) viewParent).getChildAdapterPosition(itemView);
                // Only a gain of focus is reported to listeners; styling below runs for both gain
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
                Log.d("MoviesPageKindFilterPresenter", "onFocusChange vh=" + viewHolder + " data=" + item);
                // An unbound view has no vh_data tag and keeps its current styling.
                if(viewHolder == null || item == null) return;
                // a focused item is drawn with a non-zero status
                viewHolder.applyStatus(hasFocus ? 2 : item.getStatus(), presenter);
            }
            catch (Exception  e) {}
        }
    };

    /**
     * Passes each click and the row's position to every listener; styling is left as it is.
     */
    public static final class ClickListener implements View.OnClickListener {
        public MoviesPageKindFilterPresenter presenter;

        public ClickListener(MoviesPageKindFilterPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final void onClick(View itemView) {
            MoviesPageKindFilterPresenter presenter = this.presenter;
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
     * Forwards key presses with their code, event and row position.
     */
    public static final class KeyListener implements View.OnKeyListener {
        public MoviesPageKindFilterPresenter presenter;

        public KeyListener(MoviesPageKindFilterPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public final boolean onKey(View itemView, int keyCode, KeyEvent keyEvent) {
            MoviesPageKindFilterPresenter presenter = this.presenter;
            if (presenter == null) return false;

            // Only ACTION_DOWN reaches the listeners, so each press is reported once.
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
            // The event is never consumed, so the view system's default handling, such as focus
            // movement, still applies.
            return false;
        }
    };

    public LayoutInflater inflater;

    public ColorStateList inactiveTextColor;
    public ColorStateList activeTextColor;

    public MoviesPageKindFilterPresenter(Context context) {
        super();
        final Resources resources = context.getResources();
        inflater = LayoutInflater.from(context);
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);

        // activeTextColor comes from a selector resource, while inactiveTextColor wraps one fixed
        // color valid for every state.
        activeTextColor = ContextCompat.getColorStateList(context, R.color.screen_name_text_color);
        inactiveTextColor = ColorStateList.valueOf(resources.getColor(R.color.movies_page_kind_item_f_text_color));
    }

    public static final class ViewHolder extends Presenter.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public View indicatorView;

        public ViewHolder(View itemView, MoviesPageKindFilterPresenter presenter) {
            super(itemView);

            // The plain tag holds this holder for FocusListener to retrieve.
            itemView.setTag(this);

            itemView.setOnClickListener(presenter.clickListener);
            itemView.setOnKeyListener(presenter.keyListener);
            itemView.setOnFocusChangeListener(presenter.focusListener);

            ViewGroup itemViewNode = (ViewGroup)itemView;
            // The root's child 0 must be a ViewGroup holding the icon at index 0 and the title at
            // index 1, and the indicator must be the root's child 2; a different structure breaks
            // these lookups.
            ViewGroup imageGroup = (ViewGroup)itemViewNode.getChildAt(0);
            iconView = (ImageView)imageGroup.getChildAt(0);
            titleView = (TextView)imageGroup.getChildAt(1);
            indicatorView = itemViewNode.getChildAt(2);
        }

        /**
         * Status 0 gives title, icon and indicator the inactive color and shows the indicator. Any
         * other status gives title and icon the active color; the indicator then hides while the
         * root is focused and otherwise shows with the active tint. For example, on focus the
         * listener passes 2 and the indicator goes GONE. On leaving, status 1 keeps the active
         * look with a visible indicator, and status 0 returns to the inactive look.
         */
        public final void applyStatus(int status,
                                      MoviesPageKindFilterPresenter presenter) {
            switch (status) {
                case 0:
                    titleView.setTextColor(presenter.inactiveTextColor);
                    iconView.setImageTintList(presenter.inactiveTextColor);
                    indicatorView.setBackgroundTintList(presenter.inactiveTextColor);
                    indicatorView.setVisibility(View.VISIBLE);
                    break;
                default:
                    titleView.setTextColor(presenter.activeTextColor);
                    iconView.setImageTintList(presenter.activeTextColor);
                    // Focus is read from the root view. Android updates the focused flag before
                    // calling the focus listener, so inside that callback it already reflects the
                    // new focus state.
                    if(view.isFocused()) {
                        // While hidden, the indicator keeps the tint it had before; it is retinted
                        // only when shown again.
                        indicatorView.setVisibility(View.GONE);
                    }
                    else {
                        indicatorView.setVisibility(View.VISIBLE);
                        indicatorView.setBackgroundTintList(presenter.activeTextColor);
                    }
                    break;
            }
        }

    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.screen_item, parent, false);
        return new ViewHolder(view, this);
    }

    /**
     * Nothing is cleared on unbind; the next bind overwrites the tag and styling.
     */
    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {}

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        ViewHolder viewHolder = (ViewHolder)holder;
        VodKind kind = (VodKind)item;

        // Tagged before styling so the focus listener later reads this kind's status, not one left
        // on a recycled view.
        viewHolder.view.setTag(R.id.vh_data, kind);
        // Binding changes only the tag and the status styling; the title text and icon image stay
        // as the layout supplies them.
        viewHolder.applyStatus(kind.getStatus(), this);
    }

    /**
     * Compares with equals, so an equal listener is added once; null is ignored.
     */
    public void addListener(OnAdapterItemListener listener) {
        if(listener == null) return;
        if(!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry; an absent or null listener changes nothing.
     */
    public void delListener(OnAdapterItemListener listener) {
        if(listener == null) return;
        this.listeners.remove(listener);
    }

}
