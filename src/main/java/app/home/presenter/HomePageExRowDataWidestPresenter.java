/*
 * Presents VodMovie items as the widest cards, with an hfImg poster, a title, and audio and
 * subtitle icons, but no count label. home_page_ex_row_data_widest_v is inflated for each card,
 * and WidestViewHolder resolves its views by child index before attaching the presenter's one
 * WidestKeyListener. Key-down events on a card are turned into an adapter position and sent to
 * each OnAdapterItemListener registered through addItemListener.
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

public final class HomePageExRowDataWidestPresenter extends Presenter {

    public LayoutInflater inflater;
    public WidestKeyListener keyListener;
    /**
     * Dispatch list for key events, in insertion order, with no nulls and no equal duplicates.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public HomePageExRowDataWidestPresenter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.keyListener = new WidestKeyListener(this);
    }

    /**
     * Null listeners, and listeners equal to one already registered, are ignored.
     */
    public void addItemListener(OnAdapterItemListener listener){
        if (listener != null) {
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    /**
     * No-op for null or for a listener not in the list.
     */
    public void delItemListener(OnAdapterItemListener listener){
        if(listener != null){
            listeners.remove(listener);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The RecyclerView attaches the card, so the inflater does not.
        return new WidestViewHolder(inflater.inflate(R.layout.home_page_ex_row_data_widest_v, parent, false),this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {}

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        WidestViewHolder dataViewHolder = (WidestViewHolder) viewHolder;
        VodMovie movie = (VodMovie) item;
        dataViewHolder.titleText.setText(movie.getTitle());
        // A null or empty hfImg path skips loading, and a path without an "http" prefix gets the
        // data host prepended.
        String imgUrl = movie.getHfImg();
        Log.d("HomePageExRowDataWidestVPresenter","loadData hfImg="+imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!imgUrl.startsWith("http")) {
                imgUrl = HostUtil.Ins().getCurDataHost() + imgUrl;
            }
            ImageLoader.loadImage(dataViewHolder.rootView.getContext(), imgUrl, dataViewHolder.poster);
        }
        // Set on every bind, since a recycled holder keeps the previous item's visibility.
        dataViewHolder.audioIcon.setVisibility(movie.haveAudio() ? View.VISIBLE : View.GONE);
        dataViewHolder.subtitleIcon.setVisibility(movie.haveSubtitle() ? View.VISIBLE : View.GONE);
    }

    public static final class WidestKeyListener implements View.OnKeyListener{

        public HomePageExRowDataWidestPresenter owner;

        public WidestKeyListener(HomePageExRowDataWidestPresenter owner) {
            this.owner = owner;
        }

        @SuppressLint("LongLogTag")
        @Override
        public final boolean onKey(View v, int keyCode,  KeyEvent event) {
            // Non-down actions are ignored, so listeners see each press once.
            if(event.getAction() != KeyEvent.ACTION_DOWN)return false;

            if(owner != null) {
                try {
                    RecyclerView rv = null;
                    ViewParent parent = v.getParent();
                    int position = -1;
                    // Supports a card directly in the RecyclerView or wrapped by one parent, in
                    // which case the wrapper's position is reported; any other arrangement throws
                    // and is caught.
                    if(parent instanceof RecyclerView){
                        rv = (RecyclerView) parent;
                        position = rv.getChildAdapterPosition(v);
                    }else{
                        rv = (RecyclerView)parent.getParent();
                        position = rv.getChildAdapterPosition((View) parent);
                    }

                    // The position is -1 if the view is not bound to an adapter item.
                    for (int i = 0, size = owner.listeners.size(); i < size; i++) {
                        owner.listeners.get(i).onItemKeyCode(v,keyCode,event,position);
                    }
                } catch (Exception e) {
                    // The error is printed and logged, and the remaining listeners are skipped for
                    // this event.
                    e.printStackTrace();
                    LogUtils.logError(e,new StringBuilder().append("onKey "),"HomePageExRowDataWidestVPresenter");
                }
            }
            // Never consumes the key, so default navigation still runs.
            return false;
        }
    }

    public static final class WidestViewHolder extends Presenter.ViewHolder {

        public ViewGroup rootView;
        public ImageView poster;
        public ViewGroup infoLayout;
        public TextView audioIcon;
        public TextView subtitleIcon;
        public TextView titleText;

        /**
         * Layout contract by index: child 0 is the poster, child 1 a group with the audio then
         * subtitle icons, and child 2 a column whose first child is the title. The key listener is
         * attached only after all lookups succeed.
         */
        public WidestViewHolder(View view, HomePageExRowDataWidestPresenter owner) {
            super(view);
            rootView = (ViewGroup)view;
            poster = (ImageView) rootView.getChildAt(0);
            infoLayout = (ViewGroup)rootView.getChildAt(1);
            ViewGroup textColumn = (ViewGroup)rootView.getChildAt(2);
            audioIcon = (TextView) infoLayout.getChildAt(0);
            subtitleIcon = (TextView) infoLayout.getChildAt(1);
            titleText =  (TextView) textColumn.getChildAt(0);
            view.setOnKeyListener(owner.keyListener);
        }
    }
}
