/*
 * Presents VodMovie items as cards in a leanback row. onCreateViewHolder inflates
 * home_page_ex_row_data_v, and ExRowViewHolder caches its child views by position.
 * onBindViewHolder then fills the title, poster, audio and subtitle icons, and either an extra
 * description or a count label. The constructor builds one ExRowKeyListener that every card
 * shares. On each key press it works out the card's adapter position and forwards the event to all
 * registered OnAdapterItemListeners. The listener list is read at key time, so listeners added or
 * removed later also affect cards already on screen.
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

public final class HomePageExRowDataVPresenter extends Presenter {

    /**
     * Built once from the constructor's context and reused for every inflated card.
     */
    public LayoutInflater inflater;
    /**
     * Single instance that ExRowViewHolder sets on every card's root view.
     */
    public ExRowKeyListener keyListener;
    /**
     * Key listeners in registration order; addItemListener keeps nulls and entries equal to an
     * existing one out of it.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();
    // format resource applied to the extra description; 0 shows the text as is
    public int descFormatRes;

    public HomePageExRowDataVPresenter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.keyListener = new ExRowKeyListener(this);
    }

    /**
     * Ignores null and any listener equal to one already registered, so adding the same listener
     * twice still gives one callback per key press.
     */
    public void addItemListener(OnAdapterItemListener listener){
        if (listener != null) {
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    /**
     * Removes the first entry equal to the argument; null and unknown listeners are no-ops.
     */
    public void delItemListener(OnAdapterItemListener listener){
        if(listener != null){
            listeners.remove(listener);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without attaching to the parent, because the RecyclerView adds the card itself.
        return new ExRowViewHolder(inflater.inflate(R.layout.home_page_ex_row_data_v, parent, false),this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {}

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The casts assume this presenter only receives its own holders and VodMovie items; any
        // other item type throws ClassCastException here.
        ExRowViewHolder dataViewHolder = (ExRowViewHolder) viewHolder;
        VodMovie movie = (VodMovie) item;
        Context context = dataViewHolder.rootView.getContext();
        dataViewHolder.titleText.setText(movie.getTitle());
        String imgUrl = movie.getImg();
        Log.d("HomePageExRowDataVPresenter","loadData imgUrl="+imgUrl);
        // An empty or null path loads nothing and clears the poster. A path without an
        // "http" prefix, which also covers "https", is taken as relative to the current data host.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!imgUrl.startsWith("http")) {
                imgUrl = HostUtil.Ins().getCurDataHost() + imgUrl;
            }
            ImageLoader.loadImage(dataViewHolder.rootView.getContext(), imgUrl, dataViewHolder.poster);
        } else {
            // Clearing Glide cancels any load still pending on a recycled view, and the null
            // drawable removes the previous item's poster, so the card never shows an image from
            // another movie.
            Glide.with(context).clear(dataViewHolder.poster);
            dataViewHolder.poster.setImageDrawable(null);
        }

        // Both icons are set on every bind, since a recycled holder keeps the visibility from its
        // last item.
        dataViewHolder.audioIcon.setVisibility(movie.haveAudio() ? View.VISIBLE : View.GONE);
        dataViewHolder.subtitleIcon.setVisibility(movie.haveSubtitle() ? View.VISIBLE : View.GONE);
        String exDesc = movie.getExDesc();
        boolean usedExDesc = !TextUtils.isEmpty(exDesc);

        int totalCount = movie.getVideoTotal();

        // The description and the count label are exclusive: with a description the count is
        // hidden, and without one the description is hidden.
        if(!TextUtils.isEmpty(exDesc)){
            //有副标题
            dataViewHolder.countText.setVisibility(View.GONE);
            dataViewHolder.descText.setVisibility(View.VISIBLE);
            // Any value above zero is used as a string resource id with one argument, e.g. exDesc
            // is inserted into that format through getString before display.
            if(descFormatRes > 0){
                exDesc = context.getString(descFormatRes, exDesc);
            }
            dataViewHolder.descText.setText(exDesc);
        }else{
            // The count shows only when there is more than one video. For example, total 20 with
            // num 12 gives gxz_fmt formatted with 12, num 20 (or more) gives ywj formatted with
            // 20, and a total of 1 or 0 hides the label.
            if(totalCount > 1){
                int updatedCount = movie.getVideoNum();
                exDesc = updatedCount < totalCount ? context.getString(R.string.gxz_fmt, updatedCount): context.getString(R.string.ywj, totalCount);
                dataViewHolder.countText.setText(exDesc);
                dataViewHolder.countText.setVisibility(View.VISIBLE);
            }else{
                dataViewHolder.countText.setVisibility(View.GONE);
            }
            dataViewHolder.descText.setVisibility(View.GONE);
        }
    }

    public static final class ExRowKeyListener implements View.OnKeyListener{

        public HomePageExRowDataVPresenter owner;

        public ExRowKeyListener(HomePageExRowDataVPresenter owner) {
            this.owner = owner;
        }

        @Override
        @SuppressLint("LongLogTag")
        public final boolean onKey(View v, int keyCode,  KeyEvent event) {
            // Only ACTION_DOWN is forwarded, so listeners hear each press once rather than on both
            // down and up.
            if(event.getAction() != KeyEvent.ACTION_DOWN)return false;

            if(owner != null) {
                try {
                    RecyclerView rv = null;
                    // The card may be a direct RecyclerView child or wrapped in one extra parent,
                    // in which case the wrapper's position is used; any other nesting fails the
                    // cast and ends in the catch block.
                    ViewParent parent = v.getParent();
                    int position = -1;
                    if(parent instanceof RecyclerView){
                        rv = (RecyclerView) parent;
                        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                        // view is not bound to an adapter item, and that value is passed on as is.
                        position = rv.getChildAdapterPosition(v);
                    }else{
                        rv = (RecyclerView)parent.getParent();
                        position = rv.getChildAdapterPosition((View) parent);
                    }

                    // The size is read once before the loop.
                    for (int i = 0, size = owner.listeners.size(); i < size; i++) {
                        owner.listeners.get(i).onItemKeyCode(v,keyCode,event,position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(e,new StringBuilder().append("onKey "),"HomePageExRowDataVPresenter");
                }
            }
            // Returning false leaves the key unconsumed, so default focus handling still runs
            // after the listeners.
            return false;
        }
    }

    public static final class ExRowViewHolder extends Presenter.ViewHolder {

        public ViewGroup rootView,infoLayout;
        public ImageView poster;
        public TextView audioIcon;
        public TextView subtitleIcon;
        public TextView countText;
        public TextView descText;
        public TextView titleText;

        /**
         * Children are looked up by index, so the layout's order is a contract. Child 0 is the
         * poster, child 1 a group holding the audio then subtitle icons, and child 2 a column
         * holding count, description and title. Reordering the layout makes these casts fail when
         * the card is created.
         */
        public ExRowViewHolder(View view,HomePageExRowDataVPresenter owner) {
            super(view);
            rootView = (ViewGroup)view;
            rootView.setOnKeyListener(owner.keyListener);
            poster = (ImageView) rootView.getChildAt(0);
            infoLayout = (ViewGroup)rootView.getChildAt(1);
            ViewGroup textColumn = (ViewGroup)rootView.getChildAt(2);
            audioIcon = (TextView) infoLayout.getChildAt(0);
            subtitleIcon = (TextView) infoLayout.getChildAt(1);
            countText = (TextView) textColumn.getChildAt(0);
            descText = (TextView) textColumn.getChildAt(1);
            titleText =  (TextView) textColumn.getChildAt(2);
        }
    }
}
