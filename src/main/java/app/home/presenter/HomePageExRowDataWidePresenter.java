/*
 * Presents VodMovie items as wide cards that show only a title and the hfImg poster. Cards come
 * from home_page_ex_row_data_wide_v, and each WideViewHolder attaches the presenter's one shared
 * WideKeyListener. On key-down that listener resolves the card's adapter position and passes the
 * event to every registered OnAdapterItemListener. The listener list is read at key time, so
 * registrations change the behaviour of cards already shown.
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

import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;

import util.LogUtils;

import dream.tube.phone.R;

import java.util.ArrayList;

public final class HomePageExRowDataWidePresenter extends Presenter {

    public LayoutInflater inflater;
    public WideKeyListener keyListener;
    /**
     * Registration order is dispatch order; addItemListener keeps nulls and duplicates by equals
     * out.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public HomePageExRowDataWidePresenter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.keyListener = new WideKeyListener(this);
    }

    /**
     * Null and already-registered listeners are ignored, so each listener receives one callback
     * per key press.
     */
    public void addItemListener(OnAdapterItemListener listener){
        if (listener != null) {
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void delItemListener(OnAdapterItemListener listener){
        if(listener != null){
            listeners.remove(listener);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        return new WideViewHolder(inflater.inflate(R.layout.home_page_ex_row_data_wide_v, parent, false),this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {}

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        WideViewHolder dataViewHolder = (WideViewHolder) viewHolder;
        VodMovie movie = (VodMovie) item;
        dataViewHolder.titleText.setText(movie.getTitle());
        // Reads getHfImg, not getImg.
        String imgUrl = movie.getHfImg();
        Log.d("HomePageExRowDataWideVPresenter","loadData imgUrl="+imgUrl);
        // A null or empty path skips loading. A path without an "http" prefix gets the current
        // data host prepended, e.g. "/a.jpg" becomes the host string followed by "/a.jpg".
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!imgUrl.startsWith("http")) {
                imgUrl = HostUtil.Ins().getCurDataHost() + imgUrl;
            }
            ImageLoader.loadImage(dataViewHolder.rootView.getContext(), imgUrl, dataViewHolder.poster);
        }
    }

    public static final class WideKeyListener implements View.OnKeyListener{

        public HomePageExRowDataWidePresenter owner;

        public WideKeyListener(HomePageExRowDataWidePresenter owner) {
            this.owner = owner;
        }

        @SuppressLint("LongLogTag")
        @Override
        public final boolean onKey(View v, int keyCode,  KeyEvent event) {
            // Anything other than ACTION_DOWN returns at once, so each press is reported once.
            if(event.getAction() != KeyEvent.ACTION_DOWN)return false;

            if(owner != null) {
                try {
                    RecyclerView rv = null;
                    ViewParent parent = v.getParent();
                    int position = -1;
                    // Handles a card that is the RecyclerView's direct child or sits one wrapper
                    // deep, in which case the wrapper's adapter position is used.
                    if(parent instanceof RecyclerView){
                        rv = (RecyclerView) parent;
                        position = rv.getChildAdapterPosition(v);
                    }else{
                        rv = (RecyclerView)parent.getParent();
                        position = rv.getChildAdapterPosition((View) parent);
                    }

                    // Listeners get the position as is, which is -1 (RecyclerView.NO_POSITION) if
                    // the view is not bound.
                    for (int i = 0, size = owner.listeners.size(); i < size; i++) {
                        owner.listeners.get(i).onItemKeyCode(v,keyCode,event,position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(e,new StringBuilder().append("onKey "),"HomePageExRowDataWideVPresenter");
                }
            }
            // False keeps the key unconsumed, so normal focus movement still happens.
            return false;
        }
    }

    public static final class WideViewHolder extends Presenter.ViewHolder {

        public ViewGroup rootView;
        public ImageView poster;
        public TextView titleText;

        /**
         * Child 0 must be the poster ImageView and child 1 a group whose first child is the title;
         * any other layout order throws ClassCastException here.
         */
        public WideViewHolder(View view,HomePageExRowDataWidePresenter owner) {
            super(view);
            view.setOnKeyListener(owner.keyListener);
            rootView = (ViewGroup)view;
            poster = (ImageView) rootView.getChildAt(0);
            ViewGroup companion = (ViewGroup)rootView.getChildAt(1);
            titleText =  (TextView) companion.getChildAt(0);
        }
    }
}
