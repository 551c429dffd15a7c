package app.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.prinolix.db.datas.VodMovie;

import dream.tube.phone.R;

/**
 * The poster cards of the search results (GridPresenter's card with the episode count). The page
 * sets up the grid's shadow and zoom from the fields below.
 */
public class ResultPresenter extends ListenerPresenter {
    public Handler clickHandler;
    public Handler keyHandler;

    /** Set once the page has installed the shadow and focus zoom on its grid. */
    public boolean gridInitialized;
    public ShadowOverlayHelper overlayHelper;
    public ItemBridgeAdapterShadowOverlayWrapper overlayWrapper;
    public boolean overlayEnabled;
    public boolean shadowEnabled = true;
    public boolean cornersEnabled = true;
    public int focusZoom = FocusHighlight.ZOOM_FACTOR_MEDIUM;

    public final LayoutInflater inflater;

    public ResultPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        clickHandler = keyHandler = new Handler(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        GridPresenter.Card card = new GridPresenter.Card(
                inflater.inflate(R.layout.voice_result_page_ex_item_layout, parent, false));
        card.view.setOnClickListener(clickHandler);
        card.view.setOnKeyListener(keyHandler);
        return card;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ((GridPresenter.Card) viewHolder).bind((VodMovie) item, 0);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /** The results grid's adapter: gives each new card the presenter's shadow. */
    public static final class Bridge extends ItemBridgeAdapter {
        public final ResultPresenter owner;

        public Bridge(ResultPresenter owner) {
            this.owner = owner;
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            if (owner.overlayHelper != null) {
                owner.overlayHelper.onViewCreated(viewHolder.itemView);
            }
        }
    }
}
