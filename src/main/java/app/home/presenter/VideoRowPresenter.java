/*
 * Binds each VodMovie to an inflated card by walking its children by index, so the layout's child
 * order is a contract: child 0 is the poster, child 1 holds the audio and subtitle badges, child 2
 * holds the count, a view hidden here, and the title. Clicks and key-downs reach the listeners
 * through one Handler shared by every card. Every visibility is set on each bind, so a recycled
 * card does not keep the previous movie's badges or count.
 */
package app.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;

import app.vod.data.ImageLoader;
import dream.tube.phone.R;

/**
 * Poster cards of the movies page's grid (home_page_ex_row_data_v): poster, episode count, title,
 * with the audio and subtitle badges. Clicks and key-downs go to the listeners with the card's
 * adapter position.
 */
public final class VideoRowPresenter extends ListenerPresenter {
    public final LayoutInflater inflater;
    public final Handler handler = new Handler(this);

    public VideoRowPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Shows the cards of helper in grid. */
    public void bindView(VerticalGridView grid, VideoRowHelper helper) {
        // Replaces whatever adapter the grid had before.
        grid.setAdapter(helper);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_page_ex_row_data_v, parent, false);
        view.setOnClickListener(handler);
        view.setOnKeyListener(handler);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        VodMovie movie = (VodMovie) item;
        ViewGroup root = (ViewGroup) viewHolder.view;
        ViewGroup badges = (ViewGroup) root.getChildAt(1);
        ViewGroup texts = (ViewGroup) root.getChildAt(2);
        badges.getChildAt(0).setVisibility(movie.haveAudio() ? View.VISIBLE : View.GONE);
        badges.getChildAt(1).setVisibility(movie.haveSubtitle() ? View.VISIBLE : View.GONE);
        TextView count = (TextView) texts.getChildAt(0);
        int total = movie.getVideoTotal();
        // The count shows only for movies with more than one episode.
        count.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        if (total > 1) {
            // While videoNum is below the total, the first format shows videoNum; once it reaches
            // the total, the second shows the total. With total 20, videoNum 12 shows gxz_fmt with
            // 12.
            count.setText(movie.getVideoNum() < total ? root.getContext().getString(R.string.gxz_fmt, movie.getVideoNum())
                    : root.getContext().getString(R.string.ywj, total));
        }
        // The second text view is hidden on every card of this grid.
        texts.getChildAt(1).setVisibility(View.GONE);
        ((TextView) texts.getChildAt(2)).setText(movie.getTitle());
        String img = movie.getImg();
        // An empty image path loads nothing; a path not starting with http gets the current data
        // host in front, so "/p/a.jpg" becomes the host followed by "/p/a.jpg".
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.loadImage(root.getContext(), img.startsWith("http") ? img : HostUtil.Ins().getCurDataHost() + img, (ImageView) root.getChildAt(0));
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /** The grid's adapter: the movies of the adapter set on it, drawn as this presenter's cards. */
    public static final class VideoRowHelper extends ItemBridgeAdapter {
        public VideoRowHelper(VideoRowPresenter presenter) {
        }
    }
}
