/*
 * Presents VodMovie items as clickable, focusable cards in a RecyclerView, with a poster from img,
 * a title, audio and subtitle icons, and a count label when the movie has more than one video. The
 * constructor creates one click listener and one key listener that every card shares. Both look up
 * the card's adapter position and forward it to the registered OnAdapterItemListeners.
 * VoiceResultBridgeAdapter is an ItemBridgeAdapter that hands each newly created item view to this
 * presenter's highlightHelper when it is set.
 */
package app.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.data.ImageLoader;

import com.bumptech.glide.Glide;

import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;
import com.wang.avi.AVLoadingIndicatorView;

import dream.tube.phone.R;

import java.util.ArrayList;

public final class VoiceResultItemPresenter extends Presenter {

    public LayoutInflater inflater;
    /**
     * One instance for all cards, attached by VoiceResultViewHolder.
     */
    public VoiceResultClickListener clickListener;
    public VoiceResultKeyListener keyListener;
    /**
     * Read by both listeners; insertion order is dispatch order.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public VoiceResultItemPresenter(Context context){
        this.inflater = LayoutInflater.from(context);
        // These fields are declared further down, but all fields exist before the constructor body
        // runs, so their place in the file does not matter.
        this.focusZoomFactor = FocusHighlight.ZOOM_FACTOR_LARGE;
        this.focusDimmer = false;
        this.clickListener = new VoiceResultClickListener(this);
        this.keyListener = new VoiceResultKeyListener(this);
    }

    /**
     * Null listeners and listeners equal to one already registered are ignored, so each listener
     * gets one callback per event.
     */
    public void addListener(OnAdapterItemListener listener){
        if (listener != null) {
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    /**
     * Removing an unknown listener is a no-op.
     */
    public void delListener(OnAdapterItemListener listener){
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without attaching, because the RecyclerView attaches the card.
        return new VoiceResultViewHolder(inflater.inflate(R.layout.voice_result_page_ex_item_layout, parent, false),this);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        VoiceResultViewHolder dataViewHolder = (VoiceResultViewHolder) viewHolder;
        VodMovie movie = (VodMovie) item;
        Context context = dataViewHolder.view.getContext();
        dataViewHolder.titleText.setText(movie.getTitle());
        String imgUrl = movie.getImg();
        // An empty or null path loads nothing and clears the poster. A path without an "http"
        // prefix is resolved against the current data host.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (!imgUrl.startsWith("http")) {
                imgUrl = HostUtil.Ins().getCurDataHost() + imgUrl;
            }
            ImageLoader.loadImage(dataViewHolder.view.getContext(), imgUrl, dataViewHolder.poster);
        } else {
            // Cancels a pending Glide load and blanks the recycled poster, so another item's image
            // does not remain.
            Glide.with(context).clear(dataViewHolder.poster);
            dataViewHolder.poster.setImageDrawable(null);
        }

        // Set on every bind, because a recycled holder keeps its previous visibility.
        dataViewHolder.audioIcon.setVisibility(movie.haveAudio() ? View.VISIBLE : View.GONE);
        dataViewHolder.subtitleIcon.setVisibility(movie.haveSubtitle() ? View.VISIBLE : View.GONE);

        int totalCount = movie.getVideoTotal();

        // For example, total 10 with num 4 shows gxz_fmt formatted with 4, and num 10 shows ywj
        // formatted with 10; a total of 0 or 1 hides the label.
        if(totalCount > 1){
            int updatedCount = movie.getVideoNum();
            dataViewHolder.countText.setText(updatedCount < totalCount ? context.getString(R.string.gxz_fmt, updatedCount): context.getString(R.string.ywj, totalCount));
            dataViewHolder.countText.setVisibility(View.VISIBLE);
        }else{
            dataViewHolder.countText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {}

    public boolean shadowEnabled = true;
    public boolean roundedCorners = true;

    public static final class VoiceResultKeyListener implements View.OnKeyListener{

        public VoiceResultItemPresenter owner;

        public VoiceResultKeyListener(VoiceResultItemPresenter owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Unlike the row presenters, this listener needs the card to be the RecyclerView's
            // direct child; otherwise the cast throws and the event is dropped silently.
            if(owner == null)return false;
            if(event.getAction() != KeyEvent.ACTION_DOWN)return false;
            try {
                RecyclerView rv = (RecyclerView) v.getParent();
                // -1 (RecyclerView.NO_POSITION) is passed through when the view has no bound item.
                int position = rv.getChildAdapterPosition(v);
                for (int i = 0, size = owner.listeners.size(); i < size; i++) {
                    owner.listeners.get(i).onItemKeyCode(v,keyCode,event,position);
                }
            } catch (Exception e) {}
            // False leaves the key unconsumed, so focus navigation continues.
            return false;
        }
    }

    public static final class VoiceResultClickListener implements View.OnClickListener{

        public VoiceResultItemPresenter owner;

        public VoiceResultClickListener(VoiceResultItemPresenter owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if(owner == null)return;

            try {
                // Same direct-child requirement as the key listener; an exception from the cast or
                // from a listener is swallowed, and the remaining listeners are skipped.
                RecyclerView rv = (RecyclerView) v.getParent();
                int position = rv.getChildAdapterPosition(v);
                for (int i = 0, size = owner.listeners.size(); i < size; i++) {
                    owner.listeners.get(i).onItemClick(v,position);
                }
            } catch (Exception e) {}
        }
    }

    public int focusZoomFactor;
    public boolean focusDimmer;

    public boolean gridInitialized;
    /**
     * Read by VoiceResultBridgeAdapter.onCreate; when it is null, no per-view setup happens.
     */
    public ShadowOverlayHelper highlightHelper;
    public ItemBridgeAdapterShadowOverlayWrapper shadowWrapper;

    public static final class VoiceResultViewHolder extends Presenter.ViewHolder {
        public ImageView poster;
        public View audioIcon;
        public View subtitleIcon;
        public TextView countText;
        public TextView titleText;

        public VoiceResultViewHolder(View rowView,VoiceResultItemPresenter owner) {
            super(rowView);
            // The view keeps the presenter's listener instances as they are now, so replacing them
            // on the presenter later does not affect cards already created.
            rowView.setOnClickListener(owner.clickListener);
            rowView.setOnKeyListener(owner.keyListener);
            // Layout contract by index: child 0 is the poster ImageView, child 1 a group with the
            // audio then subtitle icons, and child 2 a group with the count then title TextViews.
            ViewGroup rootLayout = (ViewGroup)rowView;
            this.poster = (ImageView)rootLayout.getChildAt(0);
            ViewGroup iconLayout = (ViewGroup)rootLayout.getChildAt(1);
            audioIcon = iconLayout.getChildAt(0);
            subtitleIcon = iconLayout.getChildAt(1);
            ViewGroup companyView = (ViewGroup)rootLayout.getChildAt(2);
            this.countText = (TextView)companyView.getChildAt(0);
            this.titleText = (TextView)companyView.getChildAt(1);
            AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView) rootLayout.getChildAt(3);
        }
    }

    public static final class VoiceResultBridgeAdapter extends ItemBridgeAdapter {
        public VoiceResultItemPresenter owner;
        public VoiceResultBridgeAdapter(VoiceResultItemPresenter owner){
            this.owner = owner;
        }

        @Override
        public final void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            // Runs once per created item view, not on every bind, so the helper sets up its shadow
            // and rounded-corner handling for each view a single time.
            if(owner == null)return;
            if(owner.highlightHelper != null){
                owner.highlightHelper.onViewCreated(viewHolder.itemView);
            }
        }

        @Override
        public final void onBind(ItemBridgeAdapter.ViewHolder viewHolder) {}

        @Override
        public final void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {}

        @Override
        public final void onAttachedToWindow(ItemBridgeAdapter.ViewHolder viewHolder) {}
    }
}
