package app.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;

import app.vod.data.ImageLoader;
import dream.tube.phone.R;

/**
 * The poster cards of the favourites and history grid: poster, audio and subtitle signs, the extra
 * description in playPosFormat (history progress, favourite date) or else the episode count, and
 * the title. The page sets up the grid's shadow and zoom from the fields below.
 */
public class GridPresenter extends ListenerPresenter {
    public Handler clickHandler;
    public Handler keyHandler;
    public Handler focusHandler;

    /** Set once the page has installed the shadow and focus zoom on its grid. */
    public boolean gridInitialized;
    public ShadowOverlayHelper shadowHelper;
    public ItemBridgeAdapterShadowOverlayWrapper shadowWrapper;
    public boolean focusDimmer;
    public boolean shadowEnabled = true;
    public boolean roundedCorners = true;
    public int zoomFactor = FocusHighlight.ZOOM_FACTOR_MEDIUM;
    /** String resource with one %s for the movie's extra description; 0 shows the episode count. */
    public int playPosFormat;

    public final LayoutInflater inflater;

    public GridPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        clickHandler = keyHandler = focusHandler = new Handler(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Card card = new Card(inflater.inflate(R.layout.voice_result_page_ex_item_layout, parent, false));
        card.view.setOnClickListener(clickHandler);
        card.view.setOnLongClickListener(clickHandler);
        card.view.setOnKeyListener(keyHandler);
        card.view.setOnFocusChangeListener(focusHandler);
        return card;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((Card) viewHolder).bind((VodMovie) item, playPosFormat);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /** The views of layout voice_result_page_ex_item_layout. */
    public static final class Card extends ViewHolder {
        public final ImageView poster;
        public final View audioIcon;
        public final View subtitleIcon;
        public final TextView countText;
        public final TextView titleText;

        public Card(View view) {
            super(view);
            ViewGroup root = (ViewGroup) view;
            poster = (ImageView) root.getChildAt(0);
            ViewGroup icons = (ViewGroup) root.getChildAt(1);
            audioIcon = icons.getChildAt(0);
            subtitleIcon = icons.getChildAt(1);
            ViewGroup texts = (ViewGroup) root.getChildAt(2);
            countText = (TextView) texts.getChildAt(0);
            titleText = (TextView) texts.getChildAt(1);
        }

        /** Shows movie; descFormat as playPosFormat. */
        public void bind(VodMovie movie, int descFormat) {
            Context context = view.getContext();
            titleText.setText(movie.getTitle());
            String img = movie.getImg();
            if (!TextUtils.isEmpty(img)) {
                ImageLoader.loadImage(context, img.startsWith("http") ? img : HostUtil.Ins().getCurDataHost() + img, poster);
            }
            audioIcon.setVisibility(movie.haveAudio() ? View.VISIBLE : View.GONE);
            subtitleIcon.setVisibility(movie.haveSubtitle() ? View.VISIBLE : View.GONE);
            String text = null;
            if (descFormat != 0 && !TextUtils.isEmpty(movie.getExDesc())) {
                text = context.getString(descFormat, movie.getExDesc());
            } else if (movie.getVideoTotal() > 1) {
                text = movie.getVideoNum() < movie.getVideoTotal()
                        ? context.getString(R.string.gxz_fmt, movie.getVideoNum())
                        : context.getString(R.string.ywj, movie.getVideoTotal());
            }
            countText.setText(text);
            countText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    /** The grid's adapter: gives each new card the presenter's shadow. */
    public static final class BridgeAdapter extends ItemBridgeAdapter {
        public final GridPresenter owner;

        public BridgeAdapter(GridPresenter owner) {
            this.owner = owner;
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            if (owner.shadowHelper != null) {
                owner.shadowHelper.onViewCreated(viewHolder.itemView);
            }
        }
    }
}
