/*
 * Presents VodMovie items as wider cards with a poster from hfImg, a title, audio and subtitle
 * icons, and a count label when the movie has more than one video. Cards are inflated from
 * home_page_ex_row_data_wider_v. WiderViewHolder caches their views by child index and attaches
 * the presenter's one WiderKeyListener. On key-down that listener finds the card's adapter
 * position and hands the event to every OnAdapterItemListener registered through addItemListener,
 * in registration order.
 */
package app.home.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.data.ImageLoader;

import com.bumptech.glide.Glide;

import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;

import util.LogUtils;

import dream.tube.phone.R;

import java.util.ArrayList;

public final class HomePageExRowDataWiderPresenter extends Presenter {

    public LayoutInflater inflater;
    public WiderKeyListener keyListener;
    /**
     * The key listener reads this list for all cards; addItemListener keeps nulls and duplicates
     * out of it.
     */
    public  ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public HomePageExRowDataWiderPresenter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.keyListener = new WiderKeyListener(this);
    }

    /**
     * contains compares with equals, so an equal listener is not added a second time.
     */
    public void addItemListener(OnAdapterItemListener listener){
        if (listener != null) {
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    /**
     * Only the first equal entry is removed; null is ignored.
     */
    public void delItemListener(OnAdapterItemListener listener){
        if(listener != null){
            listeners.remove(listener);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Not attached to the parent here, because the RecyclerView attaches it.
        return new WiderViewHolder(inflater.inflate(R.layout.home_page_ex_row_data_wider_v, parent, false),this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {}

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        WiderViewHolder dataViewHolder = (WiderViewHolder) viewHolder;
        VodMovie movie = (VodMovie) item;
        // The card view's context is used both for the Glide clear and for string lookups below.
        Context context = dataViewHolder.view.getContext();
        dataViewHolder.titleText.setText(movie.getTitle());
        String imgUrl = movie.getHfImg();
        Log.d("HomePageExRowDataWiderVPresenter","loadData hfImg="+imgUrl);
        // An empty or null path loads nothing and clears the poster. Paths without an
        // "http" prefix are prefixed with the current data host.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!imgUrl.startsWith("http")) {
                imgUrl = HostUtil.Ins().getCurDataHost() + imgUrl;
            }
            ImageLoader.loadImage(dataViewHolder.rootView.getContext(), imgUrl, dataViewHolder.poster);
        } else {
            // Cancels any pending Glide request on the recycled view and blanks it, so the
            // previous item's poster does not stay.
            Glide.with(context).clear(dataViewHolder.poster);
            dataViewHolder.poster.setImageDrawable(null);
        }
        // Set on every bind, because a recycled holder keeps its last visibility.
        dataViewHolder.audioIcon.setVisibility(movie.haveAudio() ? View.VISIBLE : View.GONE);
        dataViewHolder.subtitleIcon.setVisibility(movie.haveSubtitle() ? View.VISIBLE : View.GONE);

        int totalCount = movie.getVideoTotal();

        // For example, total 8 with num 5 shows gxz_fmt formatted with 5, and num 8 shows ywj
        // formatted with 8. A num above the total also takes the ywj branch, and a total of 1 or
        // less hides the label.
        if(totalCount > 1){
            int updatedCount = movie.getVideoNum();
            dataViewHolder.countText.setText(updatedCount < totalCount ? context.getString(R.string.gxz_fmt, updatedCount): context.getString(R.string.ywj, totalCount));
            dataViewHolder.countText.setVisibility(View.VISIBLE);
        }else{
            dataViewHolder.countText.setVisibility(View.GONE);
        }
    }

    public static final class WiderKeyListener implements View.OnKeyListener{

        public HomePageExRowDataWiderPresenter owner;

        public WiderKeyListener(HomePageExRowDataWiderPresenter owner) {
            this.owner = owner;
        }

        @SuppressLint("LongLogTag")
        @Override
        public final boolean onKey(View v, int keyCode,  KeyEvent event) {
            // Only ACTION_DOWN is forwarded, giving one report per press.
            if(event.getAction() != KeyEvent.ACTION_DOWN)return false;

            if(owner != null) {
                try {
                    RecyclerView rv = null;
                    ViewParent parent = v.getParent();
                    int position = -1;
                    // The card is either a direct child of the RecyclerView or inside one extra
                    // parent, whose position is then used; deeper nesting fails the cast and is
                    // caught below.
                    if(parent instanceof RecyclerView){
                        rv = (RecyclerView) parent;
                        position = rv.getChildAdapterPosition(v);
                    }else{
                        rv = (RecyclerView)parent.getParent();
                        position = rv.getChildAdapterPosition((View) parent);
                    }

                    // The position may be -1 (RecyclerView.NO_POSITION) when the view has no bound
                    // adapter item.
                    for (int i = 0, size = owner.listeners.size(); i < size; i++) {
                        owner.listeners.get(i).onItemKeyCode(v,keyCode,event,position);
                    }
                } catch (Exception e) {
                    // An exception ends dispatch for this event; it is printed and passed to
                    // LogUtils.
                    e.printStackTrace();
                    LogUtils.logError(e,new StringBuilder().append("onKey "),"HomePageExRowDataWiderVPresenter");
                }
            }
            // Returning false lets default key handling, such as focus search, continue.
            return false;
        }
    }

    public static final class WiderViewHolder extends Presenter.ViewHolder {

        public ViewGroup rootView;
        public ImageView poster;
        public ViewGroup infoLayout;
        public TextView audioIcon;
        public TextView subtitleIcon;
        public TextView countText;
        public TextView titleText;

        /**
         * Layout contract by index: child 0 is the poster ImageView, child 1 a group with the
         * audio then subtitle TextViews, and child 2 a column with the count then title TextViews.
         */
        public WiderViewHolder(View view,HomePageExRowDataWiderPresenter owner) {
            super(view);
            view.setOnKeyListener(owner.keyListener);
            rootView = (ViewGroup)view;
            poster = (ImageView) rootView.getChildAt(0);
            infoLayout = (ViewGroup)rootView.getChildAt(1);
            ViewGroup textColumn = (ViewGroup)rootView.getChildAt(2);
            audioIcon = (TextView) infoLayout.getChildAt(0);
            subtitleIcon = (TextView) infoLayout.getChildAt(1);
            countText = (TextView) textColumn.getChildAt(0);
            titleText =  (TextView) textColumn.getChildAt(1);
        }
    }
}
