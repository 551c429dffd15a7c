/*
 * Presents DetailsRvItem entries in a grid. Each cell shows the item's key as its title and a tick
 * icon when the item's status is 0, with the text colour and icon chosen from status and focus.
 * Click, key and focus listeners are shared by all cells, and each passes the cell's adapter
 * position to the registered OnAdapterItemListener objects. The focus listener also restyles the
 * cell, using the item stored under R.id.vh_data at bind time and the holder stored as the view's
 * plain tag. selectPosition scrolls, then hands off to ScrollToPositionRunnable with kind 1.
 */
package app.home.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.datas.DetailsRvItem;
import com.linklib.listeners.OnAdapterItemListener;
import com.utils.AppMain;

import dream.tube.phone.R;

public final class SpeedGridPresenter extends Presenter {
    public static final class SpeedViewHolder extends Presenter.ViewHolder {
        public TextView titleView;
        public ViewGroup container;
        public ImageView iconView;
        public SpeedViewHolder(View v, SpeedGridPresenter presenter) {
            super(v);

            // The focus listener reads this tag back to find the holder.
            v.setTag(this);
            v.setOnClickListener(presenter.clickListener);
            v.setOnKeyListener(presenter.keyListener);
            v.setOnFocusChangeListener(presenter.focusListener);
            container = (ViewGroup) v;
            // The title is child 0 and the icon child 1 of the root ViewGroup, the reverse of the
            // concise card layouts.
            this.titleView = (TextView) container.getChildAt(0);
            this.iconView = (ImageView) container.getChildAt(1);
        }

        /**
         * Only status 0 on an unfocused cell gets the default colour and the plain tick; a focused
         * cell, or any nonzero status, gets the selector colour and selector drawable. For
         * example, status 0 while focused gets the selected colour, and status 2 while unfocused
         * gets it too.
         */
        public final void updateStatus(int status, boolean focused, SpeedGridPresenter presenter) {
            if (status == 0) {
                if (!focused) {
                    titleView.setTextColor(presenter.defaultTextColor);
                    iconView.setImageResource(R.drawable.ic_tick);
                    return;
                }
            }

            titleView.setTextColor(presenter.selectedTextColor);
            iconView.setImageResource(R.drawable.grid_item_src_selector);
        }
    }

    public static final class SpeedKeyListener implements View.OnKeyListener {
        public SpeedGridPresenter presenter;

        public SpeedKeyListener(SpeedGridPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            SpeedGridPresenter presenter = this.presenter;
            if (presenter != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    RecyclerView parent;
                    // Expects a direct RecyclerView child. Any other parent makes the cast fail,
                    // and the stack trace is printed instead of dispatching.
                    parent = (RecyclerView) v.getParent();
                    int position = parent.getChildAdapterPosition(v); // keyevent点的Position
                    int size = presenter.listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((OnAdapterItemListener) presenter.listeners.get(i)).onItemKeyCode(v, keyCode, event, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns false so default key handling still runs after the listeners.
            return false;
        }
    }

    public static final class SpeedFocusListener implements View.OnFocusChangeListener {
        public SpeedGridPresenter presenter;

        public SpeedFocusListener(SpeedGridPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            SpeedGridPresenter presenter = this.presenter;
            if (presenter == null) {
                return;
            }

            try {
                RecyclerView parent;
                parent = (RecyclerView) v.getParent();
                int position = parent.getChildAdapterPosition(v);
                // Listeners hear only about focus gains, but the restyle below runs on both gain
                // and loss.
                if (hasFocus) {
                    int size = presenter.listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((OnAdapterItemListener) presenter.listeners.get(i)).onItemSelected(v, position);
                    }
                }
                // 悬浮设置状态
                DetailsRvItem item = (DetailsRvItem) v.getTag(R.id.vh_data);
                // A cell focused before its first bind has no item under R.id.vh_data, so
                // getStatus throws and the catch skips the restyle.
                SpeedViewHolder vh2 = (SpeedViewHolder) v.getTag();
                vh2.updateStatus(item.getStatus(), hasFocus, presenter);
            } catch (Exception e) {
            }
        }
    }

    public static final class SpeedClickListener implements View.OnClickListener {
        public SpeedGridPresenter presenter;

        public SpeedClickListener(SpeedGridPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onClick(View v) {
            SpeedGridPresenter presenter = this.presenter;
            if (presenter == null) {
                return;
            }

            try {
                RecyclerView parent;
                parent = (RecyclerView) v.getParent();
                // Clicks use the same direct-child lookup; any failure drops the click silently.
                int position = parent.getChildAdapterPosition(v);
                int size = presenter.listeners.size();
                for (int i = 0; i < size; i++) {
                    ((OnAdapterItemListener) presenter.listeners.get(i)).onItemClick(v, position);
                }
            } catch (Exception e) {
            }
        }
    }

    public SpeedClickListener clickListener;
    public SpeedKeyListener keyListener;
    public SpeedFocusListener focusListener;
    public ColorStateList selectedTextColor;
    public ColorStateList defaultTextColor;
    public LayoutInflater inflater;
    /**
     * Created at declaration, so it exists before the constructor runs.
     */
    public java.util.ArrayList<OnAdapterItemListener> listeners = new java.util.ArrayList<OnAdapterItemListener>();

    public void addListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delListener(OnAdapterItemListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Call once, at teardown. Afterwards the existing views' listener objects see a null presenter
     * and return early, but this presenter's fields are null, so addListener, delListener or
     * another release would throw NullPointerException.
     */
    public final void release() {
        listeners.clear();
        listeners = null;
        clickListener.presenter = null;
        clickListener = null;
        keyListener.presenter = null;
        keyListener = null;
        focusListener.presenter = null;
        focusListener = null;
    }

    public SpeedGridPresenter(Context context) {
        Resources res = context.getResources();

        inflater = LayoutInflater.from(context);
        clickListener = new SpeedClickListener(this);
        keyListener = new SpeedKeyListener(this);
        focusListener = new SpeedFocusListener(this);
        // A selector list, so the title colour it gives follows the view's state; the default
        // colour below is a single fixed value.
        selectedTextColor = ContextCompat.getColorStateList(context, R.color.lean_vod_play_text_color_selector);

        defaultTextColor = ColorStateList.valueOf(res.getColor(R.color.movie_details_page_set_item_f_text_color));
    }

    /**
     * Same two-step scroll as in PagingPresenter, but kind 1 makes the runnable expect a
     * SpeedViewHolder.
     */
    public final void selectPosition(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        recyclerView.post(new ScrollToPositionRunnable(recyclerView, position, 1));
    }


    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = inflater.inflate(R.layout.speed_grid_item, parent, false);
        return new SpeedViewHolder(root, this);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        SpeedViewHolder holder = (SpeedViewHolder) vh;
        DetailsRvItem item2 = (DetailsRvItem) item;
        Typeface font = item2.getFont();

        // container is the holder's root view, so this is the same view the focus listener
        // receives and reads R.id.vh_data from.
        holder.container.setTag(R.id.vh_data, item);
        holder.titleView.setText(item2.getKey());
        // A font also switches the title to the special text size; without one the title is back
        // to the layout's default typeface and 16sp.
        if (font != null) {
            holder.titleView.setTypeface(font);
            // getDimension already returns pixels, so the unit is PX to avoid scaling the size a
            // second time; the 16 in the other branch uses the default sp unit.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppMain.res().getDimension(R.dimen.movie_details_page_set_item_spec_text_size));
        } else {
            holder.titleView.setTypeface(Typeface.DEFAULT);
            holder.titleView.setTextSize(16);
        }
        // The icon shows only for status 0, so for any other status the selector drawable set by
        // updateStatus stays hidden.
        holder.iconView.setVisibility(item2.getStatus() == 0 ? View.VISIBLE : View.GONE);
        // 初始化状态
        holder.updateStatus(item2.getStatus(), holder.container.isFocused(), this);
    }

    /**
     * Nothing to clear, because each bind sets the tag, text, typeface, size, visibility and
     * status styling again.
     */
    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder vh) {
        // no op
    }


}
