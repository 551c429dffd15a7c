/*
 * Fragment with two tabs, history (tabType 1) and favourites (tabType 2), above a five-column grid
 * of movies. Focusing or clicking a tab calls loadPage. loadPage runs MovieLoader on an io thread
 * and hands the resulting adapter, on the main thread, to ResultConsumer. ResultConsumer fills
 * either the leanback bridge adapter or, in compact mode, a plain RecyclerView adapter. A long
 * press goes through showMovieMenu to FavHistoryDeleteSubscriber, and a fragment result under
 * "KEY_CALLBACK_FAV_HISTORY" goes to FavHistoryCallback. The nested listeners reach the page
 * through an owner field that onDestroy sets to null, and their handlers do nothing once it is
 * null.
 */
package app.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;
import androidx.leanback.system.Settings;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import core.EventBus;
import app.focus.FocusHelper;
import app.home.presenter.CompactGridAdapter;
import app.home.presenter.GridPresenter;
import app.home.ErrorConsumer;
import app.theme.ThemeColors;

import com.linklib.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.prinolix.db.datas.VodMovie;

import dream.tube.phone.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

public final class FavHistoryPage extends BaseFragment {
    private static final String TAG = "FavHistoryPage";
    /**
     * 1 selects the history tab and 2 the favourites tab; updateTabColor, the DPAD_LEFT handling
     * and the initial focus treat any other value as no tab.
     */
    public int tabType;
    public VerticalGridView movieGrid;
    public TextView historyTab;
    public TextView collectTab;
    public TextView deletePrompt;
    /**
     * View to refocus when the view is created again; set by tab focus, by grid selection, and
     * from tabType on first creation.
     */
    public View focusedView;
    /**
     * True from onStop until onResume; while set, TabFocusListener ignores focus changes, so stray
     * focus on a stopped page starts no load.
     */
    public boolean detached;
    /**
     * Each of these three holds at most one observer. The old one is disposed and
     * cleared before a new one is stored.
     */
    public LambdaObserver loadDisposable;
    public LambdaObserver movieDisposable;
    public LambdaObserver resultDisposable;
    public ItemListener itemListener;
    /**
     * Colour of a focused or clicked tab; unselectedColor is read from the theme in onCreate.
     */
    public int selectedColor = Color.WHITE;
    public int unselectedColor;
    public SelectionListener selectionListener;
    public FocusHelper focusHelper;
    public GridPresenter gridPresenter;
    public ArrayObjectAdapter movieAdapter;
    public GridPresenter.BridgeAdapter bridgeAdapter;
    public TabKeyListener tabKeyListener;
    public TabClickListener tabClickListener;
    public TabFocusListener tabFocusListener;
    /**
     * Index of the first item in the grid's last row, computed by MovieLoader; ItemListener
     * compares it with the position on DPAD_DOWN.
     */
    public int lastRowStart;
    /**
     * Maps a movie's vod id to the last grid position at which it was selected; MovieLoader clears
     * it on every reload.
     */
    public ArrayMap<Integer, Integer> positionMap = new ArrayMap<>();
    /**
     * Used only in compact mode, where this RecyclerView and its adapter take the place of
     * movieGrid in the layout.
     */
    public RecyclerView recyclerView;
    public CompactGridAdapter recyclerAdapter;

    /**
     * The tab given here decides which tab gets focus when the view is first created.
     */
    public FavHistoryPage(int tabType) {
        this.tabType = tabType;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Context context = getContext();
        focusHelper = new FocusHelper(14);
        itemListener = new ItemListener(this);
        (gridPresenter = new GridPresenter(context)).addListener(itemListener);
        bridgeAdapter = new GridPresenter.BridgeAdapter(gridPresenter);
        tabClickListener = new TabClickListener(this);
        tabKeyListener = new TabKeyListener(this);
        tabFocusListener = new TabFocusListener(this);
        unselectedColor = ThemeColors.getTextColor(getResources(), context.getTheme());
        selectionListener = new SelectionListener(this);
        // A page opened afresh loads what the database holds: a result kept for no page is dropped.
        getParentFragmentManager().clearFragmentResult("KEY_CALLBACK_FAV_HISTORY");
        // Registered with this fragment as lifecycle owner, so results arrive only while it is at
        // least started. The listener is dropped when the fragment is destroyed.
        getParentFragmentManager().setFragmentResultListener("KEY_CALLBACK_FAV_HISTORY", this, new FragmentResultListener() {
            @Override
            public final void onFragmentResult(String requestKey, Bundle result) {
                Log.d(TAG, "onFragmentResult requestKey=" + requestKey + " result=" + result);
                // The tab is read when the result arrives, so the callback acts on whichever tab
                // is showing at that moment.
                int type = tabType;
                // At most one result callback runs at a time; a newer result disposes the older
                // one before it starts.
                if (resultDisposable != null) {
                    DisposableHelper.dispose(resultDisposable);
                    resultDisposable = null;
                }
                Observable observable = Observable.create(new FavHistoryCallback(FavHistoryPage.this, type, result))
                        .subscribeOn(AndroidSchedulers.mainThread());
                LambdaObserver observer = new LambdaObserver<>(new NoopIntArrayConsumer(), new com.utils.NoopErrorConsumer(), Functions.EMPTY_ACTION, Functions.emptyConsumer());
                observable.subscribe(observer);
                // Kept so that the next result or onDestroy can dispose it.
                resultDisposable = observer;
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when already set, so inflation and listener wiring happen once even
        // if the view is requested again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fav_history_page_layout, container, false);

            historyTab = rootView.findViewById(R.id.fav_history_page_history);
            collectTab = rootView.findViewById(R.id.fav_history_page_collect);
            movieGrid = rootView.findViewById(R.id.fav_history_page_account_recycle);
            deletePrompt = rootView.findViewById(R.id.fav_history_page_delete_prompt);

            historyTab.setOnClickListener(tabClickListener);
            collectTab.setOnClickListener(tabClickListener);
            historyTab.setOnKeyListener(tabKeyListener);
            collectTab.setOnKeyListener(tabKeyListener);
            historyTab.setOnFocusChangeListener(tabFocusListener);
            collectTab.setOnFocusChangeListener(tabFocusListener);

            // Compact mode shows its own delete prompt, since there a long press in the
            // RecyclerView deletes an item.
            if (AppMain.isCompactMode())
                deletePrompt.setText(R.string.fav_his_del_prompt);

            movieGrid = rootView.findViewById(R.id.fav_history_page_account_recycle);
            // Compact mode swaps the leanback grid for a RecyclerView with the same layout params,
            // at the same child index, so it takes the grid's place in the layout. movieGrid still
            // refers to the removed view afterwards.
            if (AppMain.isCompactMode()) {
                recyclerView = new RecyclerView(getContext());
                recyclerView.setLayoutParams(movieGrid.getLayoutParams());
                // Five columns, the same count as the leanback grid, MovieLoader's lastRowStart
                // and the edge checks in ItemListener.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                ViewGroup grandParent = (ViewGroup) movieGrid.getParent();
                int index = grandParent.indexOfChild(movieGrid);
                grandParent.removeView(movieGrid);
                grandParent.addView(recyclerView, index);
                recyclerAdapter = new CompactGridAdapter(getContext(), new PageCallback(this));
                recyclerView.setAdapter(recyclerAdapter);
                recyclerView.addOnScrollListener(new NoOpScrollListener());
            } else {
                // init movie grid
                GridPresenter presenter = gridPresenter;
                VerticalGridView gridView = movieGrid;
                ItemBridgeAdapter wraper = bridgeAdapter;
                // The shadow helper, wrapper and focus highlight are set up once per presenter;
                // the flag stops a second setup when the view is built again.
                if (!presenter.gridInitialized) {
                    presenter.gridInitialized = true;
                    Context context = gridView.getContext();
                    if (presenter.shadowHelper == null) {
                        ShadowOverlayHelper.Builder builder = new ShadowOverlayHelper.Builder();
                        builder.needsOverlay(presenter.focusDimmer);
                        builder.needsShadow(presenter.roundedCorners);
                        builder.needsRoundedCorner(presenter.shadowEnabled);
                        builder.preferZOrder(!Settings.getInstance(context).preferStaticShadows());
                        builder.keepForegroundDrawable(false);
                        builder.options(ShadowOverlayHelper.Options.DEFAULT);
                        ShadowOverlayHelper helper = builder.build(context);
                        presenter.shadowHelper = helper;
                        // A wrapper is created only when the helper reports that item views need
                        // wrapping for their overlay.
                        if (helper.needsWrapper()) {
                            presenter.shadowWrapper = new ItemBridgeAdapterShadowOverlayWrapper(helper);
                        }
                    }
                    wraper.setWrapper(presenter.shadowWrapper);
                    presenter.shadowHelper.prepareParentForShadow(gridView);
                    // Focus drawing order is turned on unless the helper uses dynamic shadows.
                    gridView.setFocusDrawingOrderEnabled(presenter.shadowHelper.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);
                    // Adds the zoom and dimming on focus to every item the bridge adapter binds.
                    FocusHighlightHelper.setupBrowseItemFocusHighlight(wraper, presenter.zoomFactor, presenter.focusDimmer);
                }
                movieGrid.setNumColumns(5);
                // add listener for focus management
                movieGrid.addOnChildViewHolderSelectedListener(selectionListener);
                // Row spacing comes from a dimension resource, so it scales with screen density.
                movieGrid.setVerticalSpacing((int) getResources().getDimension(R.dimen.fav_history_page_item_vertical_spacing));

                // The bridge starts with no data; ResultConsumer later gives it the adapter built
                // by MovieLoader.
                movieGrid.setAdapter(bridgeAdapter);
            }
        }

        // Both tabs start unfocused; only the tab for the current tabType is recoloured here.
        updateTabColor(false);

        // Only the first time is focus picked from tabType: 2 gives the favourites tab, 1 the
        // history tab, and any other value leaves nothing focused.
        if (null == focusedView) {
            if (2 == tabType) {
                focusedView = collectTab;
            } else if (1 == tabType) {
                focusedView = historyTab;
            }
        }
        if (focusedView != null) {
            // requestFocus is posted so it runs after the view is attached. Focusing a tab then
            // fires TabFocusListener, which loads that tab's movies.
            focusedView.post(focusedView::requestFocus);
        }

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears the stopped flag so tab focus can start loads again.
        detached = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);

        // Pending result and delete subscriptions are disposed so they cannot touch the destroyed
        // page. loadDisposable is disposed in onStop, which runs before onDestroy.
        if (resultDisposable != null) {
            DisposableHelper.dispose(resultDisposable);
            resultDisposable = null;
        }

        if (movieDisposable != null) {
            DisposableHelper.dispose(movieDisposable);
            movieDisposable = null;
        }

        // Each listener's owner is set to null so that late callbacks from views still holding it
        // find no page and return.
        if (null != this.tabClickListener) {
            this.tabClickListener.owner = null;
            this.tabClickListener = null;
        }

        if (null != this.tabKeyListener) {
            this.tabKeyListener.owner = null;
            this.tabKeyListener = null;
        }

        if (null != this.tabFocusListener) {
            this.tabFocusListener.owner = null;
            this.tabFocusListener = null;
        }

        if (null != this.selectionListener) {
            this.selectionListener.owner = null;
            this.selectionListener = null;
        }

        // The presenter's listener list and its three handlers each keep references; clearing them
        // cuts every path from item views back to this page.
        if (null != this.gridPresenter) {
            this.gridPresenter.listeners.clear();
            this.gridPresenter.listeners = null;
            this.gridPresenter.clickHandler.owner = null;
            this.gridPresenter.clickHandler = null;
            this.gridPresenter.keyHandler.owner = null;
            this.gridPresenter.keyHandler = null;
            this.gridPresenter.focusHandler.owner = null;
            this.gridPresenter.focusHandler = null;
            this.gridPresenter = null;
        }

        if (null != this.itemListener) {
            this.itemListener.owner = null;
            this.itemListener = null;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stopping hands focus tracking back, marks the page stopped, and cancels any running load
        // so no result reaches a stopped page.
        focusHelper.stop();
        focusHelper.clear();
        detached = true;
        if (loadDisposable != null) {
            DisposableHelper.dispose(loadDisposable);
            loadDisposable = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Recolours only the tab that matches tabType: true gives selectedColor, false gives
     * unselectedColor. For example, with tabType 2 and false, the favourites tab turns unselected
     * and the history tab is left as it is.
     */
    public final void updateTabColor(boolean reqFocus) {
        switch (this.tabType) {
            case 1:
                historyTab.setTextColor(reqFocus ? selectedColor : unselectedColor);
                break;
            case 2:
                collectTab.setTextColor(reqFocus ? selectedColor : unselectedColor);
                break;
        }
    }

    /**
     * Replaces any load still running, so after quick tab switches only the last one delivers.
     * MovieLoader runs on an io thread and ResultConsumer gets the adapter on the main thread;
     * ErrorConsumer receives failures.
     */
    public static void loadPage(FavHistoryPage owner, int tabType) {
        if (owner.loadDisposable != null) {
            DisposableHelper.dispose(owner.loadDisposable);
            owner.loadDisposable = null;
        }
        Observable observable = Observable.create(new MovieLoader(owner, tabType))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        LambdaObserver observer = new LambdaObserver<>(new ResultConsumer(owner), new ErrorConsumer(), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(observer);
        owner.loadDisposable = observer;
    }

    /**
     * One delete flow at a time: a new long press disposes the previous one. subscribe() with no
     * consumers returns the LambdaObserver that is kept for later disposal.
     */
    public static void showMovieMenu(FavHistoryPage owner, VodMovie movie, int position, int tabType) {
        if (owner.movieDisposable != null) {
            DisposableHelper.dispose(owner.movieDisposable);
            owner.movieDisposable = null;
        }
        owner.movieDisposable = (LambdaObserver) Observable.create(new FavHistoryDeleteSubscriber(owner, tabType, position, movie))
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Handles D-pad keys and clicks on grid items, using the five-column layout to detect edges.
     */
    public static final class ItemListener implements OnAdapterItemListener {
        public FavHistoryPage owner;

        public ItemListener(FavHistoryPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            if (owner == null)
                return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only position 0 counts as the top edge here.
                    if (position <= 0) {
                        owner.focusHelper.onVerticalEdge(view);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (owner.lastRowStart <= position) {
                        owner.focusHelper.onVerticalEdge(view);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (position % 5 == 0) {
                        if (2 == owner.tabType) {
                            owner.collectTab.requestFocus();
                        } else if (1 == owner.tabType) {
                            owner.historyTab.requestFocus();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if ((position + 1) % 5 == 0) {
                        owner.focusHelper.onHorizontalEdge(view);
                    }
                    break;
            }
        }

        @Override
        public final void onItemSelected(View itemView, int position) {

        }

        @Override
        public final void onItemLongClick(View itemView, int position) {
            if (owner == null)
                return;
            // The movie is taken from movieAdapter, the data of the leanback grid; PageCallback
            // handles the compact grid.
            VodMovie movie = (VodMovie) owner.movieAdapter.get(position);
            showMovieMenu(owner, movie, position, owner.tabType);
        }

        @Override
        public final void onItemClick(View itemView, int position) {
            // A click before the first load has built movieAdapter is ignored.
            if (owner != null && owner.movieAdapter != null) {
                VodMovie movie = (VodMovie) owner.movieAdapter.get(position);
                ((BaseActivity) owner.getActivity())
                        .changeFragmentAnim(new MovieDetailsPage(movie));
            }
        }
    }

    public static final class SelectionListener extends OnChildViewHolderSelectedListener {
        public FavHistoryPage owner;

        public SelectionListener(FavHistoryPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
            if (owner != null && owner.movieAdapter != null) {
                Log.d(TAG, "onChildViewHolderSelected position=" + position);
                Log.d(TAG, "onChildViewHolderSelected size=" + owner.movieAdapter.size());
                try {
                    // The selected position can be past the adapter's end, so larger positions are
                    // skipped.
                    if (position < owner.movieAdapter.size()) {
                        VodMovie vodMovie = (VodMovie) owner.movieAdapter.get(position);
                        owner.positionMap.put(vodMovie.getVodId(), position);
                        owner.focusedView = owner.movieGrid;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class TabFocusListener implements View.OnFocusChangeListener {
        public FavHistoryPage owner;

        public TabFocusListener(FavHistoryPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null)
                return;
            // Focus events between onStop and onResume are ignored.
            if (owner.detached)
                return;
            int viewId = v.getId();
            if (hasFocus) {
                owner.focusedView = v;
                ((TextView) v).setTextColor(owner.selectedColor);
                if (R.id.fav_history_page_history == viewId) {
                    loadPage(owner, 1);
                } else if (R.id.fav_history_page_collect == viewId) {
                    loadPage(owner, 2);
                }
            }
        }
    }

    public static final class TabKeyListener implements View.OnKeyListener {
        public FavHistoryPage owner;

        public TabKeyListener(FavHistoryPage owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (owner == null)
                return false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        owner.updateTabColor(false);
                        break;
                }
            }
            return false;
        }
    }

    public static final class TabClickListener implements View.OnClickListener {
        public FavHistoryPage owner;

        public TabClickListener(FavHistoryPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null)
                return;
            int viewId = v.getId();
            owner.updateTabColor(true);
            if (R.id.fav_history_page_history == viewId) {
                owner.tabType = 1;
                loadPage(owner, 1);
            } else if (R.id.fav_history_page_collect == viewId) {
                owner.tabType = 2;
                loadPage(owner, 2);
            }
        }
    }

    /**
     * Runnable that gives focus back to the owner's focusedView, which must not be null when it
     * runs.
     */
    private static final class PostAction implements Runnable {
        int mode;
        FavHistoryPage owner;

        PostAction(FavHistoryPage owner, int mode) {
            this.owner = owner;
            this.mode = mode;
        }

        @Override
        public void run() {
            owner.focusedView.requestFocus();
        }
    }
}
