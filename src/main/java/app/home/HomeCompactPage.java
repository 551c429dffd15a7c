/*
 * Home screen made of fixed image tiles plus a clock and an info panel. Every tile and the panel
 * share one KindClickListener. It opens a MoviesPage for the kind at a fixed index of kinds, hands
 * favourites, live and playback to AppUtils, and opens the personal centre from the panel. A
 * TimeReceiver is registered in onStart and unregistered in execExStop, and keeps the clock text
 * in HH:mm. execExDestroy cuts the receiver off from the page. The view tree is built once and
 * kept in rootView.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.models.vod.base.BaseActivity;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import base.BaseFragment;
import logging.Logger;

import dream.tube.phone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Home page with fixed tiles. Category tiles open a kind by its index in kinds, while live,
 * playback and favourites launch their screens directly.
 */
public class HomeCompactPage extends BaseFragment {

    /**
     * Written in onStart and by the receiver on clock broadcasts.
     */
    public TextView timeText;

    public LinearLayout infoLayout;
    public ImageView liveIcon;
    public ImageView playbackIcon;
    public ImageView movieIcon;
    public ImageView dramaIcon;
    public ImageView favHisIcon;
    public ImageView varietyIcon;
    public ImageView netflixIcon;
    public ImageView animationIcon;
    public ImageView childrenIcon;
    public ImageView documentaryIcon;
    /**
     * The kind opened most recently by a tile.
     */
    public VodKind selectedKind;
    /**
     * Created in onCreate; null after execExDestroy.
     */
    public TimeReceiver receiver;
    /**
     * Top-level kinds from KindHelper, read by fixed position.
     */
    public List<VodKind> kinds;
    /**
     * One listener for every tile and for the info panel, created together with the view.
     */
    public KindClickListener kindClickListener;

    public static void openKind(HomeCompactPage page, VodKind kind) {
        // A missing kind shows a short toast instead of opening a page.
        if (kind == null) {
            Toast.makeText(page.getContext(), "数据为空，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            ((BaseActivity) page.getActivity()).changeFragmentAnim(new MoviesPage(kind, null));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view, so it exists by the first onStart.
        receiver = new TimeReceiver(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is returned again without inflating it or setting its listeners a second
        // time.
        if (rootView == null) {
            kindClickListener = new KindClickListener(this);
            rootView = (ViewGroup) inflater.inflate(R.layout.home_simple_page_layout1, container, false);
            liveIcon = (ImageView) rootView.findViewById(R.id.type_live);
            playbackIcon = (ImageView) rootView.findViewById(R.id.type_playback);
            movieIcon = (ImageView) rootView.findViewById(R.id.type_movie);
            dramaIcon = (ImageView) rootView.findViewById(R.id.type_drama);
            favHisIcon = (ImageView) rootView.findViewById(R.id.type_fav_his);
            varietyIcon = (ImageView) rootView.findViewById(R.id.type_variety);
            netflixIcon = (ImageView) rootView.findViewById(R.id.type_netflix);
            animationIcon = (ImageView) rootView.findViewById(R.id.type_animation);
            childrenIcon = (ImageView) rootView.findViewById(R.id.type_children);
            documentaryIcon = (ImageView) rootView.findViewById(R.id.type_documentary);

            // The clock and info ids come from the banner library's R class, and onClick checks
            // the info panel against that same class.
            timeText = (TextView) rootView.findViewById(com.youth.banner.R.id.time);
            TextView vipDaysText = (TextView) rootView.findViewById(R.id.vip_days);
            infoLayout = (LinearLayout) rootView.findViewById(com.youth.banner.R.id.info);
            liveIcon.setOnClickListener(kindClickListener);
            playbackIcon.setOnClickListener(kindClickListener);
            movieIcon.setOnClickListener(kindClickListener);
            dramaIcon.setOnClickListener(kindClickListener);
            favHisIcon.setOnClickListener(kindClickListener);
            varietyIcon.setOnClickListener(kindClickListener);
            netflixIcon.setOnClickListener(kindClickListener);
            animationIcon.setOnClickListener(kindClickListener);
            childrenIcon.setOnClickListener(kindClickListener);
            documentaryIcon.setOnClickListener(kindClickListener);

            // The info panel goes through the same listener and is told apart by its id.
            infoLayout.setOnClickListener(kindClickListener);
        }
        // Reloaded on every onCreateView call, so tile indices always refer to the list as it currently
        // stands.
        kinds = KindHelper.Ins().getPKinds();
        return rootView;
    }

    @Override
    public final void onResume() {
        // Only logs, then defers to the base class.
        Log.d("HomeCompactPage", "onResume: ");
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("HomeCompactPage", "onStart");
        try {
            // Registration happens on every start and is undone in execExStop, so the page listens
            // only while started; any failure is swallowed.
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // receiver.page is this page here, so its context registers the receiver.
            receiver.page.getContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        try {
            // Sets the clock at once instead of waiting up to a minute for the next tick.
            receiver.page.timeText.setText(receiver.timeFormat.format(new Date()));
        } catch (Exception e) {
        }
    }

    @Override
    public final void execExDestroy() {
        // The base class's destroy work runs first.
        super.execExDestroy();
        Log.d("HomeCompactPage", "execExDestroy");
        if (null != receiver) {
            // Breaking the back reference makes any late broadcast return early in onReceive, and
            // lets the page be released.
            receiver.page = null;
            receiver = null;
        }
    }

    @Override
    public final void execExStop() {
        Log.d("HomeCompactPage", "execExStop: ");
        super.execExStop();
        try {
            // Unregistering a receiver that is not registered throws, and that exception is
            // swallowed like any other here.
            receiver.page.getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public static final class TimeReceiver extends BroadcastReceiver {
        /**
         * Pattern HH:mm, e.g. 14:05, in the default locale and time zone.
         */
        public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        /**
         * Cleared by execExDestroy, and onReceive checks it first.
         */
        public HomeCompactPage page;

        public TimeReceiver(HomeCompactPage page) {
            this.page = page;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the clock actions are handled. The network actions in the filter reach here and
            // are ignored.
            if (null == page) return;
            String action = intent.getAction();
            Log.d("HomeCompactPage", "onReceive action=" + action);
            if (Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                try {
                    // Exceptions such as a missing view are swallowed, so a broadcast cannot crash
                    // the page.
                    page.timeText.setText(timeFormat.format(new Date()));
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class KindClickListener implements View.OnClickListener {
        /**
         * The page never clears this reference; clicks depend on the checks of page and kinds
         * below.
         */
        public HomeCompactPage page;

        public KindClickListener(HomeCompactPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            // Until the ten kinds the tiles read are loaded, no tile responds, the info panel included.
            if (null == page || null == page.kinds || page.kinds.size() < 10) return;
            int id = view.getId();
            Logger.log("onClick: ", id, "HomeCompactPage");
            // The info panel is handled before the switch and returns early.
            if (id == com.youth.banner.R.id.info) {
                ((BaseActivity) page.getActivity()).changeFragmentAnim(new PersonalCenterFragment());
                return;
            }
            // Tiles map to fixed positions in kinds: movie 0, drama 1, variety 3, netflix 4,
            // animation 7, children 8, documentary 9. Reordering the list changes where each tile
            // leads.
            switch (id) {
                // Positions 2, 5 and 6 of kinds are read by no tile.
                case R.id.type_movie:
                    page.selectedKind = page.kinds.get(0);
                    openKind(page, page.selectedKind);
                    break;
                case R.id.type_drama:
                    page.selectedKind = page.kinds.get(1);
                    openKind(page, page.selectedKind);
                    break;
                case R.id.type_variety:
                    page.selectedKind = page.kinds.get(3);
                    openKind(page, page.selectedKind);
                    break;
                case R.id.type_netflix:
                    page.selectedKind = page.kinds.get(4);
                    openKind(page, page.selectedKind);
                    break;
                case R.id.type_animation:
                    page.selectedKind = page.kinds.get(7);
                    openKind(page, page.selectedKind);
                    break;
                case R.id.type_children:
                    page.selectedKind = page.kinds.get(8);
                    openKind(page, page.selectedKind);
                    break;
                case R.id.type_documentary:
                    page.selectedKind = page.kinds.get(9);
                    openKind(page, page.selectedKind);
                    break;
                // Favourites, live and playback go to AppUtils with the page's context and do not
                // touch kinds or selectedKind.
                case R.id.type_fav_his:
                    com.utils.AppUtils.sendOp(page.getContext(), "action.op.fav");
                    break;
                case R.id.type_live:
                    com.utils.AppUtils.sendLive(page.getContext());
                    break;
                case R.id.type_playback:
                    com.utils.AppUtils.sendPlayback(page.getContext());
                    break;
                // Any other id does nothing.
                default:
                    break;
            }
        }
    }
}
