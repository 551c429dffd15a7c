package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.home.presenter.ConciseBitmapItemPresenter;
import app.home.presenter.ConciseFirstItemPresenter;
import app.home.presenter.HomeSimplePageRowPresenter;

import com.linklib.utils.NetUtils;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.HomeListRow;
import com.prinolix.db.datas.VodKind;

import dream.tube.phone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Home page with a vertical grid of rows and a status bar showing the clock, network icon and
 * version. The status receiver is registered in M and unregistered in execExStop. Listeners keep a
 * back-reference to the page, and execExDestroy clears it.
 */
public class HomeSimplePage extends BaseFragment {
    public final androidx.leanback.widget.s_2 rowsAdapter = new androidx.leanback.widget.s_2();

    public RowItemClickListener rowClickListener;
    public RowSelectedListener rowSelectListener;
    public RowItemSelectedListener rowSelectedListener;
    public InfoClickListener infoClickListener;
    public HomeSimplePageRowPresenter browseFrame = new HomeSimplePageRowPresenter();
    public f8.d_2 kindsDisposable;
    public f8.d_2 rowsDisposable;
    public TextView versionText;
    public TextView macText;
    public TextView timeText;
    public ImageView ethIcon;
    public ImageView headIcon;
    public HomeSimplePage.StatusReceiver receiver;
    public LinearLayout infoLayout;
    public VerticalGridView gridView;
    public View lastClickedView;
    public ConciseFirstItemPresenter iconPresenter;
    public ConciseBitmapItemPresenter itemPresenter;
    public boolean ready = false;

    // Wraps the items into a list row and appends it; the header stays empty since its title is null.
    public static void addRow(HomeSimplePage page, List items, androidx.leanback.widget.l0_2 rowPresenter,
            androidx.leanback.widget.g0_2 itemPresenter, List rows) {
        int size = items.size();
        // An empty item list adds nothing, so rows never gets a row without items.
        if (size > 0) {
            androidx.leanback.widget.n_2 header = null;
            if (!TextUtils.isEmpty(null)) {
                header = new androidx.leanback.widget.n_2(null);
                header.b = "1/" + size;
            }
            androidx.leanback.widget.a_2 adapter = new androidx.leanback.widget.a_2(itemPresenter);
            adapter.e(0, items);
            HomeListRow row = new HomeListRow(header, adapter);
            row.setPresenter(rowPresenter);
            rows.add(row);
        }
    }

    // Passes the selection state of a grid row on to its row presenter.
    public static void setRowSelected(HomeSimplePage page, androidx.leanback.widget.s_2.c_2 rowHolder,
            boolean selected) {
        androidx.leanback.widget.g0_2 presenter = rowHolder.a;
        // Rows whose presenter is not an l0_2 keep their selection state unchanged.
        if (presenter instanceof androidx.leanback.widget.l0_2) {
            androidx.leanback.widget.l0_2 rowPresenter = (androidx.leanback.widget.l0_2) presenter;
            androidx.leanback.widget.l0_2.b_2 rowViewHolder = rowPresenter.j(rowHolder.b);
            rowViewHolder.g = selected;
            rowPresenter.n(rowViewHolder, selected);
        }
    }

    @Override
    public final void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
        Context context = g();
        receiver = new HomeSimplePage.StatusReceiver(this);
        iconPresenter = new ConciseFirstItemPresenter(context);
        itemPresenter = new ConciseBitmapItemPresenter(context);
        rowClickListener = new RowItemClickListener(this);
        rowSelectedListener = new RowItemSelectedListener();
        rowSelectListener = new RowSelectedListener(this);
        infoClickListener = new InfoClickListener(this);
        browseFrame.a = null;
        browseFrame.setOnItemViewSelectedListener(rowSelectedListener);
        browseFrame.setOnItemViewClickedListener(rowClickListener);
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls reuse rootView but still
        // restart both loads below.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_simple_page_layout, container, false);
            TextView vipDaysText = (TextView) rootView.findViewById(R.id.vip_days);
            ethIcon = (ImageView) rootView.findViewById(R.id.eth);
            headIcon = (ImageView) rootView.findViewById(R.id.head);
            timeText = (TextView) rootView.findViewById(com.youth.banner.R.id.time);
            versionText = (TextView) rootView.findViewById(R.id.version);
            macText = (TextView) rootView.findViewById(R.id.mac);
            infoLayout = (LinearLayout) rootView.findViewById(com.youth.banner.R.id.info);
            gridView = (VerticalGridView) rootView.findViewById(R.id.grid);

            Resources resources = p();
            gridView.setVerticalSpacing(resources.getInteger(R.integer.home_simple_page_grid_vertical_space));

            infoLayout.setOnClickListener(infoClickListener);
            gridView.setOnChildViewHolderSelectedListener(rowSelectListener);
            versionText.setText(t(R.string.home_simple_page_version_fmt, Utils.getVerName(g())));
        }
        // Any earlier subscription is disposed before a new one starts, so repeated D calls never
        // leave two loads delivering into the same page.
        if (null != kindsDisposable) {
            d8.a_2.a(kindsDisposable);
            kindsDisposable = null;
        }
        HomeKindRowsSource kindsTask = new HomeKindRowsSource(this);
        z7.b_2 kindsSource = new g8.b_2<>(kindsTask)
                .q(m8.a_2.c)
                .l(y7.b_2.b());
        TaskCallback kindsCallback = new TaskCallback(this, 2);
        e8.a_2.g_2 onError = e8.a_2.e;
        e8.a_2.b_2 onComplete = e8.a_2.c;
        kindsDisposable = new f8.d_2<>(kindsCallback
                , onError
                , onComplete);
        kindsSource.d(kindsDisposable);

        if (null != rowsDisposable) {
            d8.a_2.a(rowsDisposable);
            rowsDisposable = null;
        }
        MacTextSource macTask = new MacTextSource(this);
        z7.b_2 macSource = new g8.b_2<>(macTask)
                .q(m8.a_2.b)
                .l(y7.b_2.b());
        HomeKindRowsSource macCallback = new HomeKindRowsSource(this);
        rowsDisposable = new f8.d_2<>(macCallback
                , onError
                , onComplete);
        macSource.d(rowsDisposable);
        // Posting defers the header work until the view's message queue runs it, after this view
        // is returned.
        headIcon.post(new HomeHeaderRunnable(this, 0));
        // This is set only after an earlier item or info-panel click, such as on return from the
        // page that click opened.
        if (null != lastClickedView)
            lastClickedView.post(new HomeHeaderRunnable(this, 1));
        return rootView;
    }

    /**
     * The level is used directly as an index into four icons, so it must be 0 to 3. Any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public final int wifiIconRes() {
        int level = NetUtils.getWifiSingleLevel(g(), 4);
        int[] icons = {R.drawable.wifi0, R.drawable.wifi1, R.drawable.wifi2, R.drawable.wifi3};
        return icons[level];
    }

    @Override
    public final void J() {
        super.J();
    }

    @Override
    public final void K() {
        super.K();
    }

    @Override
    public final void M() {
        super.M();
        Log.d("HomeSimplePage", "onStart");
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Exceptions are swallowed, so a failed registration only leaves the status bar
            // without updates.
            receiver.page.g().registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        try {
            // The clock is set at once because ACTION_TIME_TICK first arrives at the next full
            // minute.
            receiver.page.timeText.setText(receiver.timeFormat.format(new Date()));
        } catch (Exception e) {
        }
    }

    @Override
    public final void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
    }

    @Override
    public final void execExDestroy() {
        super.execExDestroy();
        Log.d("HomeSimplePage", "execExDestroy");
        if (null != receiver) {
            receiver.page = null;
            receiver = null;
        }
        if (null != rowSelectListener) {
            rowSelectListener.page = null;
            rowSelectListener = null;
        }
        if (null != rowClickListener) {
            rowClickListener.page = null;
            rowClickListener = null;
        }
        if (null != rowSelectedListener) {
            rowSelectedListener = null;
        }
    }

    @Override
    public final void execExStop() {
        super.execExStop();
        try {
            // Any failure is ignored. This includes a receiver that was never registered, or a
            // receiver or page already cleared by execExDestroy.
            receiver.page.g().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public static final class StatusReceiver extends BroadcastReceiver {
        /**
         * A 24-hour clock, e.g. 9:05 pm shows as "21:05". Registering without a handler delivers
         * broadcasts on the main thread, so this formatter is only used there.
         */
        public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        public HomeSimplePage page;

        public StatusReceiver(HomeSimplePage page) {
            this.page = page;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The page is null after execExDestroy.
            if (null == page) return;
            String action = intent.getAction();
            Log.d("HomeSimplePage", "onReceive action=" + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                Log.d("HomeSimplePage", "onReceive networkInfo=" + networkInfo);
                // No active network means disconnected. INVISIBLE hides the icon but keeps its
                // space in the status bar.
                if (null != networkInfo) {
                    page.ethIcon.setVisibility(View.VISIBLE);
                    // Wi-Fi shows the signal-level icon. Every other network type shows the wired
                    // icon.
                    page.ethIcon.setBackgroundResource(networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            ? page.wifiIconRes() : R.drawable.eth_connect);
                } else {
                    page.ethIcon.setVisibility(View.INVISIBLE);
                }
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                // A signal change shows the icon again even if a connectivity broadcast had hidden
                // it.
                if (!page.ethIcon.isShown())
                    page.ethIcon.setVisibility(View.VISIBLE);
                page.ethIcon.setBackgroundResource(page.wifiIconRes());
            } else if (Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                try {
                    page.timeText.setText(timeFormat.format(new Date()));
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class RowItemClickListener implements androidx.leanback.widget.b0_2 {
        public HomeSimplePage page;

        public RowItemClickListener(HomeSimplePage page) {
            this.page = page;
        }

        @Override
        public final void a(androidx.leanback.widget.g0_2.a_2 itemViewHolder,
                            androidx.leanback.widget.l0_2.b_2 rowBvh, Object obj) {
            androidx.leanback.widget.i0_2 row = (androidx.leanback.widget.i0_2) obj;
            // Remembered so the next D call can post a task for this view.
            page.lastClickedView = itemViewHolder.a;
            int position = ((androidx.leanback.widget.v_2.d_2) rowBvh).c();
            obj = ((androidx.leanback.widget.u_2) row).getAdapter().a(position);
            // Only VodKind items act. Live and playback are matched by their localized names, and
            // any other kind opens MoviesPage.
            if (obj instanceof VodKind) {
                String text = ((VodKind) obj).getName();
                if (text.equals(page.s(R.string.home_class_ser_live))) {
                    com.bumptech.glide.f_2.Z(page.g());
                } else if (text.equals(page.s(R.string.home_class_ser_playback))) {
                    com.bumptech.glide.f_2.a0(page.g());
                } else {
                    ((BaseActivity) page.d()).changeFragmentAnim(
                            new MoviesPage((VodKind) obj, null));
                }
            }
            Log.d("HomeSimplePage", "onItemClicked selPos=" + position + " " + obj);
        }
    }

    public static final class RowItemSelectedListener implements androidx.leanback.widget.c0_2 {
        @Override
        public final void a(androidx.leanback.widget.l0_2.b_2 rbvh,
                            Object item) {
            androidx.leanback.widget.i0_2 row = (androidx.leanback.widget.i0_2) item;
        }
    }

    public static final class RowSelectedListener extends OnChildViewHolderSelectedListener {
        public androidx.leanback.widget.s_2.c_2 selectedRow;
        public int selectedPosition;
        public HomeSimplePage page;

        public RowSelectedListener(HomeSimplePage page) {
            this.page = page;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            int newPosition, int subposition) {
            if (null == page) return;
            // Selection is handled only when the row or its subposition changes. The old row is
            // deselected before the new one is selected, so at most one row is marked selected.
            if (this.selectedRow != viewHolder || this.selectedPosition != subposition) {
                Log.d("HomeSimplePage", "new row selected position " + newPosition
                        + " subposition " + subposition + " view " + viewHolder.itemView);
                this.selectedPosition = subposition;
                if (null != this.selectedRow) HomeSimplePage.setRowSelected(page, this.selectedRow, false);

                this.selectedRow = (androidx.leanback.widget.s_2.c_2) viewHolder;
                HomeSimplePage.setRowSelected(page, this.selectedRow, true);
            }
        }
    }

    public static final class InfoClickListener implements View.OnClickListener {
        public HomeSimplePage page;

        public InfoClickListener(HomeSimplePage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            HomeSimplePage page = this.page;
            if (null == page) return;
            page.lastClickedView = view;
            // Only the info panel opens the personal center. Any other view only updates
            // lastClickedView.
            if (page.infoLayout == view) {
                ((BaseActivity) page.d()).changeFragmentAnim(new PersonalCenterFragment());
            }
        }
    }
}
