/*
 * Builds the home screen fragment. onCreate makes the row presenter, item presenters, listeners
 * and status receiver. onCreateView inflates the layout only once but restarts two Rx loads on
 * every call, and both loads deliver on the main thread. One runs HomeKindRowsSource on a new
 * thread and hands its values to TaskCallback with code 2. The other runs MacTextSource on the io
 * scheduler and hands its values to a HomeKindRowsSource instance. Item clicks route by kind name
 * to live, playback or a new MoviesPage, and grid row selection is mirrored into each row's
 * presenter.
 */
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

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Home page with a vertical grid of rows and a status bar showing the clock, network icon and
 * version. The status receiver is registered in onStart and unregistered in execExStop. Listeners keep a
 * back-reference to the page, and execExDestroy clears it.
 */
public class HomeSimplePage extends BaseFragment {
    public final ItemBridgeAdapter rowsAdapter = new ItemBridgeAdapter();

    public RowItemClickListener rowClickListener;
    public RowSelectedListener rowSelectListener;
    public RowItemSelectedListener rowSelectedListener;
    public InfoClickListener infoClickListener;
    public HomeSimplePageRowPresenter listRowPresenter = new HomeSimplePageRowPresenter();
    /**
     * Observer of the kinds load; it is disposed before being replaced in onCreateView and again
     * in execExDestroy.
     */
    public LambdaObserver kindsDisposable;
    /**
     * Holds the observer of the MacTextSource load and follows the same dispose-before-replace
     * rule as kindsDisposable.
     */
    public LambdaObserver rowsDisposable;
    public TextView versionText;
    public TextView macText;
    public TextView timeText;
    public ImageView ethIcon;
    public ImageView headIcon;
    public HomeSimplePage.StatusReceiver receiver;
    public LinearLayout infoLayout;
    public VerticalGridView gridView;
    /**
     * Set by item clicks and by the info click; when non-null, onCreateView posts
     * HomeHeaderRunnable with index 1 to this view.
     */
    public View lastClickedView;
    public ConciseFirstItemPresenter iconPresenter;
    public ConciseBitmapItemPresenter itemPresenter;
    public boolean ready = false;

    // Wraps the items into a list row and appends it; the header stays empty since its title is null.
    public static void addRow(HomeSimplePage page, List items, RowPresenter rowPresenter,
            Presenter itemPresenter, List rows) {
        int size = items.size();
        // An empty item list adds nothing, so the rows list never gets a row without items.
        if (size > 0) {
            HeaderItem header = null;
            if (!TextUtils.isEmpty(null)) {
                header = new HeaderItem(null);
                header.setDescription("1/" + size);
            }
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(itemPresenter);
            // Inserting at index 0 of the new, empty adapter keeps the items in their given order.
            adapter.addAll(0, items);
            HomeListRow row = new HomeListRow(header, adapter);
            row.setPresenter(rowPresenter);
            rows.add(row);
        }
    }

    // Passes the selection state of a grid row on to its row presenter.
    public static void setRowSelected(HomeSimplePage page, ItemBridgeAdapter.ViewHolder rowHolder,
            boolean selected) {
        Presenter presenter = rowHolder.getPresenter();
        // Rows whose presenter is not a RowPresenter keep their selection state unchanged.
        if (presenter instanceof RowPresenter) {
            RowPresenter rowPresenter = (RowPresenter) presenter;
            // The bridge holder wraps the presenter's own holder; getRowViewHolder unwraps it into
            // the RowPresenter.ViewHolder that setRowViewSelected expects.
            RowPresenter.ViewHolder rowViewHolder = rowPresenter.getRowViewHolder(rowHolder.getViewHolder());
            rowPresenter.setRowViewSelected(rowViewHolder, selected);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // The receiver is only created here; it starts getting broadcasts once onStart registers
        // it.
        receiver = new HomeSimplePage.StatusReceiver(this);
        iconPresenter = new ConciseFirstItemPresenter(context);
        itemPresenter = new ConciseBitmapItemPresenter(context);
        rowClickListener = new RowItemClickListener(this);
        rowSelectedListener = new RowItemSelectedListener();
        rowSelectListener = new RowSelectedListener(this);
        infoClickListener = new InfoClickListener(this);
        // With no header presenter, rows are built without header views.
        listRowPresenter.setHeaderPresenter(null);
        listRowPresenter.setOnItemViewSelectedListener(rowSelectedListener);
        listRowPresenter.setOnItemViewClickedListener(rowClickListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, view lookups and listeners are set up only on the first call; later calls
        // reuse rootView but still restart both loads below.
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

            Resources resources = getResources();
            // The spacing comes from an integer resource and is applied to the grid as a pixel
            // value.
            gridView.setVerticalSpacing(resources.getInteger(R.integer.home_simple_page_grid_vertical_space));

            infoLayout.setOnClickListener(infoClickListener);
            gridView.setOnChildViewHolderSelectedListener(rowSelectListener);
            versionText.setText(getString(R.string.home_simple_page_version_fmt, Utils.getVerName(getContext())));
        }
        // Any earlier subscription is disposed before a new one starts, so repeated onCreateView calls never
        // leave two loads delivering into the same page.
        if (null != kindsDisposable) {
            DisposableHelper.dispose(kindsDisposable);
            kindsDisposable = null;
        }
        // The kinds source subscribes on a fresh thread and delivers on the main thread, where
        // TaskCallback with code 2 receives each value.
        HomeKindRowsSource kindsTask = new HomeKindRowsSource(this);
        Observable kindsSource = Observable.create(kindsTask)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        TaskCallback kindsCallback = new TaskCallback(this, 2);
        // Errors go to Functions.ON_ERROR_MISSING, which reports them to RxJavaPlugins. Completion
        // runs an empty action.
        Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;
        Action onComplete = Functions.EMPTY_ACTION;
        kindsDisposable = new LambdaObserver<>(kindsCallback
                , onError
                , onComplete, Functions.emptyConsumer());
        kindsSource.subscribe(kindsDisposable);

        if (null != rowsDisposable) {
            DisposableHelper.dispose(rowsDisposable);
            rowsDisposable = null;
        }
        // The MAC source runs on the io scheduler. Each value it emits is consumed by a separate
        // HomeKindRowsSource instance rather than the one created for the kinds load.
        MacTextSource macTask = new MacTextSource(this);
        Observable macSource = Observable.create(macTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        HomeKindRowsSource macCallback = new HomeKindRowsSource(this);
        rowsDisposable = new LambdaObserver<>(macCallback
                , onError
                , onComplete, Functions.emptyConsumer());
        macSource.subscribe(rowsDisposable);
        // Posting defers HomeHeaderRunnable with index 0 until the main thread's queue reaches it,
        // after the current view setup returns.
        headIcon.post(new HomeHeaderRunnable(this, 0));
        // Only when an item or the info area was clicked earlier is task 1 posted, to that
        // remembered view.
        if (null != lastClickedView)
            lastClickedView.post(new HomeHeaderRunnable(this, 1));
        return rootView;
    }

    public final int wifiIconRes() {
        // The level is used directly as an array index over four icons: level 2 picks wifi2, and a
        // value outside 0 to 3 would throw ArrayIndexOutOfBoundsException.
        int level = NetUtils.getWifiSingleLevel(getContext(), 4);
        int[] icons = {R.drawable.wifi0, R.drawable.wifi1, R.drawable.wifi2, R.drawable.wifi3};
        return icons[level];
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("HomeSimplePage", "onStart");
        try {
            // ACTION_TIME_TICK arrives each minute and keeps the clock current; the connectivity
            // and Wi-Fi actions drive the network icon.
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Registration uses the page's context, and any exception it throws is swallowed.
            receiver.page.getContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        try {
            // The clock is filled in right away so it does not stay blank until the next tick.
            receiver.page.timeText.setText(receiver.timeFormat.format(new Date()));
        } catch (Exception e) {
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void execExDestroy() {
        super.execExDestroy();
        Log.d("HomeSimplePage", "execExDestroy");
        // Clearing page makes any late onReceive return at once, and drops the receiver's hold on
        // this fragment.
        if (null != receiver) {
            receiver.page = null;
            receiver = null;
        }
        // With page null, onChildViewHolderSelected returns early.
        if (null != rowSelectListener) {
            rowSelectListener.page = null;
            rowSelectListener = null;
        }
        // The click listener is detached so it no longer keeps this page reachable.
        if (null != rowClickListener) {
            rowClickListener.page = null;
            rowClickListener = null;
        }
        if (null != rowSelectedListener) {
            rowSelectedListener = null;
        }
        // The kinds and MAC loads deliver into this page, so they end with it.
        if (null != kindsDisposable) {
            DisposableHelper.dispose(kindsDisposable);
            kindsDisposable = null;
        }
        if (null != rowsDisposable) {
            DisposableHelper.dispose(rowsDisposable);
            rowsDisposable = null;
        }
    }

    @Override
    public final void execExStop() {
        super.execExStop();
        try {
            // Unregistering goes through the page's context. Any exception is ignored, including
            // the IllegalArgumentException thrown for a receiver that is not registered.
            receiver.page.getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Broadcast receiver that redraws the status bar's clock and network icon.
     */
    public static final class StatusReceiver extends BroadcastReceiver {
        /**
         * A 24-hour pattern, so a quarter past two in the afternoon shows as 14:15.
         */
        public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        public HomeSimplePage page;

        public StatusReceiver(HomeSimplePage page) {
            this.page = page;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // page is null after execExDestroy, and broadcasts arriving then are ignored.
            if (null == page) return;
            String action = intent.getAction();
            Log.d("HomeSimplePage", "onReceive action=" + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A null active network means no connection, so the icon is made INVISIBLE and
                // keeps its layout space.
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                Log.d("HomeSimplePage", "onReceive networkInfo=" + networkInfo);
                if (null != networkInfo) {
                    page.ethIcon.setVisibility(View.VISIBLE);
                    // Wi-Fi shows the signal-level icon from wifiIconRes; any other connection
                    // type shows the wired icon.
                    page.ethIcon.setBackgroundResource(networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            ? page.wifiIconRes() : R.drawable.eth_connect);
                } else {
                    page.ethIcon.setVisibility(View.INVISIBLE);
                }
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                // A signal-strength change makes the icon visible even if a lost connection had
                // hidden it, then sets the matching level icon.
                if (!page.ethIcon.isShown())
                    page.ethIcon.setVisibility(View.VISIBLE);
                page.ethIcon.setBackgroundResource(page.wifiIconRes());
            } else if (Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                // Time, time-change and time-zone broadcasts all refresh the clock, and formatting
                // or view errors are swallowed.
                try {
                    page.timeText.setText(timeFormat.format(new Date()));
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class RowItemClickListener implements OnItemViewClickedListener {
        public HomeSimplePage page;

        public RowItemClickListener(HomeSimplePage page) {
            this.page = page;
        }

        @Override
        public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object obj,
                            RowPresenter.ViewHolder rowBvh, Row row) {
            // Remembered so the next onCreateView call can post a task for this view.
            page.lastClickedView = itemViewHolder.view;
            // The clicked object is re-read from the row's adapter at the row's selected position,
            // replacing the obj argument.
            int position = ((ListRowPresenter.ViewHolder) rowBvh).getSelectedPosition();
            obj = ((ListRow) row).getAdapter().get(position);
            // Items that are not VodKind are only logged.
            if (obj instanceof VodKind) {
                String text = ((VodKind) obj).getName();
                // The kind's name is compared with the localized live and playback strings. A
                // match hands off to AppUtils; any other kind opens a MoviesPage for it.
                if (text.equals(page.getString(R.string.home_class_ser_live))) {
                    com.utils.AppUtils.sendLive(page.getContext());
                } else if (text.equals(page.getString(R.string.home_class_ser_playback))) {
                    com.utils.AppUtils.sendPlayback(page.getContext());
                } else {
                    ((BaseActivity) page.getActivity()).changeFragmentAnim(
                            new MoviesPage((VodKind) obj, null));
                }
            }
            Log.d("HomeSimplePage", "onItemClicked selPos=" + position + " " + obj);
        }
    }

    /**
     * Registered with the row presenter in onCreate, but it ignores every selection.
     */
    public static final class RowItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                            RowPresenter.ViewHolder rbvh, Row row) {
        }
    }

    public static final class RowSelectedListener extends OnChildViewHolderSelectedListener {
        /**
         * The grid row currently shown as selected, or null before the first selection.
         */
        public ItemBridgeAdapter.ViewHolder selectedRow;
        public int selectedPosition;
        public HomeSimplePage page;

        public RowSelectedListener(HomeSimplePage page) {
            this.page = page;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            int newPosition, int subposition) {
            if (null == page) return;
            // Work happens only when the row holder or the subposition changes. Re-selecting the
            // same row at the same subposition does nothing.
            if (this.selectedRow != viewHolder || this.selectedPosition != subposition) {
                Log.d("HomeSimplePage", "new row selected position " + newPosition
                        + " subposition " + subposition + " view " + viewHolder.itemView);
                this.selectedPosition = subposition;
                // The old row is unselected before the new one is selected, so at most one row
                // shows as selected. Moving from row 0 to row 1 sends false to row 0, then true to
                // row 1.
                if (null != this.selectedRow) HomeSimplePage.setRowSelected(page, this.selectedRow, false);

                // The cast relies on the grid's holders being ItemBridgeAdapter.ViewHolder
                // instances.
                this.selectedRow = (ItemBridgeAdapter.ViewHolder) viewHolder;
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
            // Read once into a local and then checked for null, which execExDestroy would never
            // cause since it leaves this listener attached.
            HomeSimplePage page = this.page;
            if (null == page) return;
            // Any click is remembered for onCreateView, but only the info layout opens
            // PersonalCenterFragment.
            page.lastClickedView = view;
            if (page.infoLayout == view) {
                ((BaseActivity) page.getActivity()).changeFragmentAnim(new PersonalCenterFragment());
            }
        }
    }
}
