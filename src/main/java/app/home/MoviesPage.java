/*
 * Runs a TV-style browsing screen: a left column of top-level kinds, a second list of sub-kinds
 * with filter rows, and a five-column video grid, all driven by remote-control keys. onCreate
 * builds the presenters, adapters and listener objects, and each listener keeps a reference back
 * to the page. onCreateView inflates and wires the views once and then starts a delayed load of
 * the top-level kinds. Choosing a top-level kind restarts the filter and sub-kind loads, and
 * choosing a sub-kind or a filter item calls refreshVideos to reload the grid through RxJava
 * chains that deliver on the main thread. Every running load is kept in a LambdaObserver field so
 * that it can be disposed before it is replaced and in onDestroy. pagingState holds the paging
 * counters shared by refreshVideos and the key handler that asks for further pages.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.owen.widget.TvHorizontalScrollView;
import com.utils.AppMain;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.helpers.ViewHolderHelper;

import dream.tube.phone.R;

import app.home.presenter.CompactVideoAdapter;
import app.home.presenter.MoviesPageKindFilterItemPresenter;
import app.home.presenter.FirstListPresenter;
import app.home.presenter.LeanMenuPresenter;
import app.home.presenter.MenuPresenter;
import app.home.presenter.MoviesPageKindFilterPresenter;
import app.home.presenter.MoviesPageKindItemPresenter;
import app.home.presenter.VideoRowPresenter;

import base.BaseFragment;
import app.focus.FocusHelper;
import query.QueryBuilder;
import core.EventBus;
import tasks.PostAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 频道视频界面
 */
public final class MoviesPage extends BaseFragment {

    /**
     * Log tag shared by the fragment and its nested static listener classes.
     */
    private static final String TAG = "MoviesPage";

    /**
     * refreshVideos checks which way this can still scroll to choose a spinner, and the key
     * listeners switch its key handling on and off with setIgoreKeyEvent.
     */
    public TvHorizontalScrollView scrollView;
    // 用于顶部功能菜单
    public LinearLayout backView;
    /**
     * Each of the four nav buttons gets the same click, key and focus listeners in onCreateView,
     * and NavFocusListener expects each one to be a ViewGroup with at least two children.
     */
    public LinearLayout searchView;
    public LinearLayout likeView;
    public LinearLayout historyView;

    public VerticalGridView firstListView;
    public VerticalGridView secondListView;

    public TextView currentFirstNameView;
    public LinearLayout leftMenuView;

    public VerticalGridView leanMenuView;
    public VerticalGridView leanVideoListView;
    /**
     * Created only in compact mode, where it replaces leanVideoListView in the layout; otherwise
     * it stays null.
     */
    public RecyclerView compactVideoList;
    public CompactVideoAdapter compactVideoAdapter;

    /**
     * refreshVideos shows at most one of the two spinners and hides the other, so stopSpinners has
     * only one visible ring to stop.
     */
    public LVCircularRing spinView;
    public LVCircularRing classSpinView;

    public RelativeLayout screenResultsRoot;
    public TextView screenResultsView;
    public TextView videoNumView;
    public RelativeLayout topView;

    public KindListener kindListener;
    public FirstKindListener firstKindListener;
    public MenuKeyListener menuKeyListener;
    public NavClickListener navClickListener;
    public NavFocusListener navFocusListener;
    public VideoSelectionListener videoSelectionListener;
    public MoviesPageKindFilterPresenter filterEntryPresenter;
    public MoviesPageKindItemPresenter subKindPresenter;
    public VideoRowPresenter.VideoRowHelper videoRowHelper;

    /**
     * Holds the sub-kinds; KindListener.onItemSelected reads the VodKind at the selected position
     * from it.
     */
    public ArrayObjectAdapter leanMenuAdapter;
    public MoviesPageKindFilterItemPresenter filterItemPresenter;
    public VideoRowPresenter videoPresenter;

    public ItemBridgeAdapter leanMenuWrapper;
    /**
     * Holds the VodMovie items of the grid. Its size controls whether DPAD_RIGHT from a sub-kind
     * moves on, and VideoItemListener.onItemClick reads movies from it by position.
     */
    public ArrayObjectAdapter videoWrapper;

    /**
     * Each element is itself an ArrayObjectAdapter of VodKind filter items for one filter row,
     * indexed by row as FilterItemListener.onItemClick reads it.
     */
    public ArrayObjectAdapter filterRowsAdapter;
    public ItemBridgeAdapter filterRowsWrapper;

    public ArrayObjectAdapter kindItemsAdapter;
    public ItemBridgeAdapter kindItemsWrapper;
    public FirstListPresenter kindPresenter;

    /**
     * Set up by initPagingState. The listeners read loadedPageCount, pageCount and totalCount from
     * it.
     */
    public QueryBuilder pagingState;
    public VodKind selectedKind;
    public VodKind selectedSubKind;
    public AtomicInteger menuHeight = new AtomicInteger(0);

    /**
     * Position of the selected top-level kind, or -1 while none is selected; the onItemClick
     * handlers check for -1 before using it.
     */
    public AtomicInteger selectedKindPosition = new AtomicInteger(-1);
    /**
     * Position of the selected sub-kind in leanMenuAdapter. Position 0 is the only one that keeps
     * the filter rows visible.
     */
    public AtomicInteger selectedFirstPosition = new AtomicInteger(-1);
    /**
     * Maps a filter row index to the position of the item chosen in that row. SparseIntArray.get
     * returns 0 for a row that was never set, so item 0 counts as chosen there.
     */
    public SparseIntArray selectedFilterPositions = new SparseIntArray();
    /**
     * FilterItemListener writes this by index with setValueAt, so an entry must already exist at
     * that index.
     */
    public SparseArray<VodKind> selectedFilters = new SparseArray<>();

    /**
     * Last sub-kind item view that received a key; VideoItemListener reads its VodKind tag when
     * focus leaves the grid to the left.
     */
    public View lastKindItemView;
    /**
     * Recorded before leaving the page; onCreateView posts a FocusRunnable on it when the view is
     * shown again.
     */
    public View lastFocusView;
    /**
     * True from onStop until onResume; both kind listeners ignore selections while it is set.
     */
    public boolean paused;

    /**
     * Each of the five observer fields holds one running load. It is disposed and nulled before a
     * replacement starts and again in onDestroy.
     */
    public LambdaObserver firstLoadDisposable;
    public LambdaObserver kindDisposable;
    public LambdaObserver filterDisposable;
    public LambdaObserver videoDisposable;
    public LambdaObserver firstPageDisposable;

    public FocusHelper focusHelper;

    /**
     * List that the key handlers post focus tasks to. It is null until first set, and
     * MenuKeyListener then defaults it to secondListView.
     */
    public View focusedList;
    /**
     * VideoItemListener compares the focused row with this value to decide when the next page is
     * needed.
     */
    public AtomicInteger movieUiRowCount = new AtomicInteger(0);

    /**
     * onCreateView reads selectedKind's name on every call, so kind must be set before the view is created.
     */
    public MoviesPage(VodKind kind, VodKind subKind) {
        super();
        this.selectedKind = kind;
        // KindListener.onItemSelected replaces this, and FirstKindListener clears it when a kind
        // is chosen through a view.
        this.selectedSubKind = subKind;
    }

    /**
     * Cancels the running video and label loads first, so an older response cannot reach the grid
     * after a newer request. With reset true it clears the grid and the counters and starts a
     * label load; the paging path in VideoItemListener passes false after raising loadedPageCount.
     */
    public static void refreshVideos(MoviesPage page, boolean reset) {
        page.cancelVideoLoad();
        page.cancelFilterLoad();
        // canScrollHorizontally(-1) is true when content lies to the left, so the scrolled-right
        // state shows spinView and the other state shows classSpinView. When the view can scroll
        // neither way, no spinner changes.
        if (page.scrollView.canScrollHorizontally(-1)) {
            // The visibility check keeps an animation that is already running from being
            // restarted.
            if (page.spinView.getVisibility() != View.VISIBLE) {
                page.spinView.setVisibility(View.VISIBLE);
                page.spinView.startAnim();
            }
            if (page.classSpinView.getVisibility() == View.VISIBLE) {
                page.classSpinView.setVisibility(View.GONE);
            }
        } else if (page.scrollView.canScrollHorizontally(1)) {
            if (page.classSpinView.getVisibility() != View.VISIBLE) {
                page.classSpinView.setVisibility(View.VISIBLE);
                page.classSpinView.startAnim();
            }
            if (page.spinView.getVisibility() == View.VISIBLE) {
                page.spinView.setVisibility(View.GONE);
            }
        }
        if (reset) {
            // Detaching the adapter empties the visible grid until the new rows arrive.
            page.leanVideoListView.setAdapter(null);
            page.cancelFilterLoad();
            page.screenResultsView.setText("");
            page.videoNumView.setText("");
            // A KindLabelTask is both the source, run on a new thread, and the onNext consumer on
            // the main thread. ON_ERROR_MISSING hands any error to RxJava's global error handler.
            Observable labelObservable = Observable.create(new KindLabelTask(page))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver labelObserver = new LambdaObserver<>(new KindLabelTask(page), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            labelObservable.subscribe(labelObserver);
            // Kept here so that cancelFilterLoad can dispose this label load.
            page.firstPageDisposable = labelObserver;
        }
        // There is no subscribeOn, so KindConfigSubscriber and the KindLoader flatMap run on the
        // calling thread. delay then moves emissions to RxJava's computation scheduler for 100 ms
        // before observeOn hands them to the main thread.
        Observable videoObservable = Observable.create(new KindConfigSubscriber(page, reset))
            .flatMap(new KindLoader(page))
            .delay(100L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread());
        // A KindLoader also serves as the error consumer, so a failed load reaches it instead of
        // the global handler. KindRowsUpdater receives the rows, along with the reset flag.
        LambdaObserver videoObserver = new LambdaObserver<>(new KindRowsUpdater(page, reset), new KindLoader(page), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        videoObservable.subscribe(videoObserver);
        // LambdaObserver marks itself disposed on completion or error, so VideoItemListener sees
        // the load as running only while this field is set and isDisposed() is false.
        page.videoDisposable = videoObserver;
    }

    /**
     * spinView is checked first. classSpinView is stopped only when spinView is not visible, which
     * matches refreshVideos leaving at most one spinner shown.
     */
    public static void stopSpinners(MoviesPage page) {
        if (page.spinView.getVisibility() == View.VISIBLE) {
            page.spinView.stopAnim();
            page.spinView.setVisibility(View.GONE);
        } else if (page.classSpinView.getVisibility() == View.VISIBLE) {
            page.classSpinView.stopAnim();
            page.classSpinView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds every presenter, adapter and listener before any view exists. onCreateView uses
     * videoPresenter, videoRowHelper and the listener fields without null checks, so this must run
     * first.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        focusHelper = new FocusHelper(14);

        kindPresenter = new FirstListPresenter(context);
        kindItemsAdapter = new ArrayObjectAdapter(kindPresenter);
        kindItemsWrapper = new ItemBridgeAdapter(kindItemsAdapter);
        kindPresenter.typeface = AppMain.othFont();
        subKindPresenter = new MoviesPageKindItemPresenter(context);
        filterEntryPresenter = new MoviesPageKindFilterPresenter(context);

        leanMenuAdapter = new ArrayObjectAdapter(new LeanMenuPresenter(1));
        leanMenuWrapper = new ItemBridgeAdapter(leanMenuAdapter);

        MenuPresenter filterRowPresenter = new MenuPresenter(context);
        filterRowsAdapter = new ArrayObjectAdapter(filterRowPresenter);
        filterRowsWrapper = new ItemBridgeAdapter(filterRowsAdapter);

        filterItemPresenter = new MoviesPageKindFilterItemPresenter(context);
        videoPresenter = new VideoRowPresenter(context);
        videoWrapper = new ArrayObjectAdapter(videoPresenter);
        // videoRowHelper ties videoPresenter to videoWrapper; bindView in onCreateView then
        // attaches both to the grid.
        videoRowHelper = new VideoRowPresenter.VideoRowHelper(videoPresenter);
        videoRowHelper.setAdapter(videoWrapper);
        // Sends the key and click events of every video item to VideoItemListener.
        videoPresenter.addListener(new VideoItemListener(this));
        videoSelectionListener = new VideoSelectionListener(this);
        FilterItemListener filterItemListener = new FilterItemListener(this);
        filterItemPresenter.addListener(filterItemListener);
        firstKindListener = new FirstKindListener(this);
        kindListener = new KindListener(this);
        // The top-level list reports to FirstKindListener. The sub-kind and filter-entry
        // presenters share one KindListener, so both go through its leanMenuAdapter-based
        // selection.
        kindPresenter.addListener(firstKindListener);
        subKindPresenter.addListener(kindListener);
        filterEntryPresenter.addListener(kindListener);
        menuKeyListener = new MenuKeyListener(this);
        navClickListener = new NavClickListener(this);
        navFocusListener = new NavFocusListener(this);
        // initPagingState calls getResources(), which needs the fragment to be attached, as it is
        // by the time onCreate runs.
        pagingState = new QueryBuilder();
        initPagingState();
    }

    /**
     * Views are looked up and wired only while rootView is null, so later calls reuse the cached
     * views without adding listeners again. Everything after that block runs on every call.
     */
    @Override
    public final View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.movies_page_layout, container, false);
            scrollView = (TvHorizontalScrollView) rootView.findViewById(R.id.movies_page_layout_scrollView);
            backView = (LinearLayout) rootView.findViewById(R.id.movies_page_layout_back);
            searchView = (LinearLayout) rootView.findViewById(R.id.movies_page_layout_search);
            likeView = (LinearLayout) rootView.findViewById(R.id.movies_page_layout_like);
            historyView = (LinearLayout) rootView.findViewById(R.id.movies_page_layout_history);
            firstListView = (VerticalGridView) rootView.findViewById(R.id.movies_page_layout_first_list);
            secondListView = (VerticalGridView) rootView.findViewById(R.id.movies_page_layout_second_list);
            currentFirstNameView = (TextView) rootView.findViewById(R.id.movies_page_layout_current_first_name);
            currentFirstNameView.setTypeface(AppMain.othFont());
            leftMenuView = (LinearLayout) rootView.findViewById(R.id.movies_page_layout_left_menu);
            leanMenuView = (VerticalGridView) rootView.findViewById(R.id.movies_page_layout_lean_menu);
            leanVideoListView = (VerticalGridView) rootView.findViewById(R.id.movies_page_layout_lean_video_list);
            spinView = (LVCircularRing) rootView.findViewById(R.id.movies_page_layout_spin);
            classSpinView = (LVCircularRing) rootView.findViewById(R.id.movies_page_layout_class_spin);
            screenResultsRoot = (RelativeLayout) rootView.findViewById(R.id.movies_page_layout_screen_results_root);
            screenResultsView = (TextView) rootView.findViewById(R.id.movies_page_layout_screen_results);
            videoNumView = (TextView) rootView.findViewById(R.id.movies_page_layout_video_num);
            topView = (RelativeLayout) rootView.findViewById(R.id.movies_page_layout_top);

            Resources res = getResources();

            spinView.setViewColor(res.getColor(R.color.movies_page_kind_item_f_text_color));
            classSpinView.setViewColor(res.getColor(R.color.movies_page_kind_item_f_text_color));
            leanMenuView.setVerticalSpacing(
                (int) res.getDimension(R.dimen.movies_page_lean_menu_vertical_spacing));
            firstListView.setVerticalSpacing(
                (int) res.getDimension(R.dimen.movies_page_layout_first_list_vertical_spacing));

            // The grid has five columns; the / 5 and % 5 arithmetic in VideoItemListener relies on
            // this.
            leanVideoListView.setNumColumns(5);
            leanVideoListView.setVerticalSpacing(
                (int) res.getDimension(R.dimen.movies_page_video_item_vertical_spacing));
            videoPresenter.bindView(leanVideoListView, videoRowHelper);
            backView.setOnClickListener(navClickListener);
            searchView.setOnClickListener(navClickListener);
            likeView.setOnClickListener(navClickListener);
            historyView.setOnClickListener(navClickListener);
            backView.setOnKeyListener(menuKeyListener);
            searchView.setOnKeyListener(menuKeyListener);
            likeView.setOnKeyListener(menuKeyListener);
            historyView.setOnKeyListener(menuKeyListener);
            backView.setOnFocusChangeListener(navFocusListener);
            searchView.setOnFocusChangeListener(navFocusListener);
            likeView.setOnFocusChangeListener(navFocusListener);
            historyView.setOnFocusChangeListener(navFocusListener);

            // Posted so that it runs after the scroll view has been laid out.
            scrollView.post(new FocusRunnable(this, 0));
            leanVideoListView.addOnChildViewHolderSelectedListener(videoSelectionListener);
            // Compact mode puts a RecyclerView with a five-column GridLayoutManager and the same
            // layout params in the lean grid's slot in the parent. leanVideoListView keeps its
            // field but leaves the view hierarchy.
            if (AppMain.isCompactMode()) {
                compactVideoList = new RecyclerView(getContext());
                compactVideoList.setLayoutParams(leanVideoListView.getLayoutParams());
                GridLayoutManager gridLayoutManager =
                    new GridLayoutManager(getContext(), 5);
                compactVideoList.setLayoutManager(gridLayoutManager);
                ViewGroup parent = (ViewGroup) leanVideoListView.getParent();
                // The index is read before removeView so that the new list goes into the same
                // slot.
                int index = parent.indexOfChild(leanVideoListView);
                parent.removeView(leanVideoListView);
                parent.addView(compactVideoList, index);
                compactVideoAdapter = new CompactVideoAdapter(getContext(),
                    new KindLabelTask(this));
                compactVideoList.setAdapter(compactVideoAdapter);
                compactVideoList.addItemDecoration(new MoviesItemDecoration(this));
                // PageScrollListener is attached only in compact mode, alongside the item
                // decoration.
                compactVideoList.addOnScrollListener(new PageScrollListener(this));
            } else {
                leanVideoListView.setNumColumns(5);
                leanVideoListView.setVerticalSpacing(
                    (int) getResources().getDimension(R.dimen.movies_page_video_item_vertical_spacing));
                videoPresenter.bindView(leanVideoListView, videoRowHelper);
                leanVideoListView.addOnChildViewHolderSelectedListener(videoSelectionListener);
            }
        }
        // Runs on every call, so a recreated view shows whichever kind FirstKindListener last
        // chose.
        currentFirstNameView.setText(selectedKind.getUiName());
        // onCreateView runs on every view creation, so any earlier kinds load is cancelled before a new one
        // starts.
        if (firstLoadDisposable != null) {
            DisposableHelper.dispose(firstLoadDisposable);
            firstLoadDisposable = null;
        }
        // The kinds are delivered after a 150 ms delay. The observer is kept so that onDestroy and the
        // next call to onCreateView can cancel it.
        Observable kindsObservable = Observable.create(new KindLoader(this))
            .delay(150L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread());
        // ListUpdateCallback receives the loaded kinds on the main thread. KindLoader serves as
        // the source here, while refreshVideos uses it as a flatMap function and an error
        // consumer.
        LambdaObserver kindsObserver = new LambdaObserver<>(new ListUpdateCallback(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        kindsObservable.subscribe(kindsObserver);
        firstLoadDisposable = kindsObserver;
        Log.d(TAG, "lastFocusView=" + lastFocusView);
        // Returning from a page opened by a nav button or a video click puts focus back on the
        // view that was used.
        if (lastFocusView != null) {
            lastFocusView.post(new FocusRunnable(this, 1));
        }
        return rootView;
    }

    /**
     * Ends the pause set in onStop, so selection callbacks work again.
     */
    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Disposes all five loads this page keeps, so no subscriber touches the views after
     * destruction.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (firstLoadDisposable != null) {
            DisposableHelper.dispose(firstLoadDisposable);
            firstLoadDisposable = null;
        }
        if (kindDisposable != null) {
            DisposableHelper.dispose(kindDisposable);
            kindDisposable = null;
        }
        if (filterDisposable != null) {
            DisposableHelper.dispose(filterDisposable);
            filterDisposable = null;
        }
        cancelVideoLoad();
        cancelFilterLoad();
    }

    /**
     * Makes both kind listeners ignore onItemSelected until onResume.
     */
    @Override
    public final void onStop() {
        super.onStop();
        paused = true;
    }

    /**
     * Resets pagingState, then sets this page's query fields. pageSize comes from an integer
     * resource and offset starts at 0.
     */
    public final void initPagingState() {
        pagingState.reset();
        pagingState.action = "1-1-33";
        pagingState.tag = "MoviesPage";
        pagingState.enabled = true;
        pagingState.mode = 3;
        pagingState.pageSize = getResources().getInteger(R.integer.video_item_count_in_page);
        pagingState.offset = 0;
    }

    /**
     * Nulling the field after disposing it is what VideoItemListener reads as no load running.
     */
    public final void cancelVideoLoad() {
        if (videoDisposable != null) {
            DisposableHelper.dispose(videoDisposable);
            videoDisposable = null;
        }
    }

    /**
     * Disposes firstPageDisposable, the label load that refreshVideos starts, and not
     * filterDisposable.
     */
    public final void cancelFilterLoad() {
        if (firstPageDisposable != null) {
            DisposableHelper.dispose(firstPageDisposable);
            firstPageDisposable = null;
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
     * Dispatches on the clicked view's id to a back, search, favourites or history action.
     */
    public static final class NavClickListener implements View.OnClickListener {
        public MoviesPage owner;

        public NavClickListener(MoviesPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null) {
                return;
            }
            int id = v.getId();
            // Recorded before navigating away, so onCreateView can restore focus here on return.
            owner.lastFocusView = v;
            if (R.id.movies_page_layout_back == id) {
                com.utils.AppUtils.sendBack(v.getContext());
            } else if (R.id.movies_page_layout_search == id) {
                com.utils.AppUtils.sendSearch(v.getContext());
            } else if (R.id.movies_page_layout_like == id) {
                com.utils.AppUtils.sendOp(v.getContext(), "action.op.fav");
            } else if (R.id.movies_page_layout_history == id) {
                com.utils.AppUtils.sendOp(v.getContext(), "action.op.history");
            }
        }
    }

    /**
     * Shows child 1 of the focused nav button and sets it to GONE when focus leaves. The cast
     * requires each button to be a ViewGroup with at least two children.
     */
    public static final class NavFocusListener implements View.OnFocusChangeListener {
        public MoviesPage owner;

        public NavFocusListener(MoviesPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null) {
                return;
            }
            ViewGroup group = (ViewGroup) v;
            group.getChildAt(1).setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles only ACTION_DOWN. It returns true only for RIGHT on historyView and LEFT on
     * backView, which hands those row edges to focusHelper; every other key returns false, so the
     * default focus search proceeds.
     */
    public static final class MenuKeyListener implements View.OnKeyListener {
        public MoviesPage owner;

        public MenuKeyListener(MoviesPage owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (owner == null) {
                return false;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // When no list has been focused yet, DPAD_DOWN from the nav row goes to
                        // the sub-kind list.
                        if (owner.focusedList == null) {
                            owner.focusedList = owner.secondListView;
                        }
                        if (owner.focusedList == owner.secondListView) {
                            // When the sub-kind list is the target, the selected sub-kind gets
                            // status 2 before the focus task is posted.
                            owner.selectedSubKind.setStatus(2);
                        }
                        owner.focusedList.post(new PostAction(this, 16));
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (owner.historyView == v) {
                            owner.focusHelper.onHorizontalEdge(v);
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (owner.backView == v) {
                            owner.focusHelper.onHorizontalEdge(v);
                            return true;
                        }
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Serves the sub-kind list and the filter entry. Keys move focus between the sub-kind list,
     * the grid and the top-level list, and selection reloads the grid.
     */
    public static final class KindListener implements OnAdapterItemListener {
        public MoviesPage owner;

        public KindListener(MoviesPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            Log.d(TAG, "CKindAdapterListener onItemKeyCode " + position);
            if (owner == null) {
                return;
            }
            // Saved so that VideoItemListener can update this item's status when focus leaves the
            // grid to the left.
            owner.lastKindItemView = v;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewHolderHelper.changeKindStatusForViewTag(v, 2);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    owner.scrollView.setIgoreKeyEvent(true);
                    owner.focusedList = owner.secondListView;
                    // With an empty videoWrapper the item's status is left unchanged and no focus
                    // task is posted.
                    int count = owner.videoWrapper.size();
                    if (count > 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                        owner.focusedList.post(new SelectKindRunnable(this, 2));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only the first item hands focus upward on UP; other positions do nothing
                    // here.
                    if (position == 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                        owner.focusedList = owner.secondListView;
                        owner.focusedList.post(new SelectKindRunnable(this, 1));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Turns scroll-view key handling back on, hides the sub-kind menu and scrolls
                    // the top-level list to the selected kind before focus is posted there.
                    owner.scrollView.setIgoreKeyEvent(false);
                    ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                    owner.leftMenuView.setVisibility(View.GONE);
                    owner.firstListView.scrollToPosition(owner.selectedKindPosition.get());
                    owner.firstListView.post(new SelectKindRunnable(this, 0));
                    break;
            }
        }

        /**
         * Returns while paused. A call with a view for the position already selected is dropped:
         * selecting position 2 twice leaves the second call without effect, while a call with a
         * null view always reloads.
         */
        @Override
        public final void onItemSelected(View v, int position) {
            Log.d(TAG, "CKindAdapterListener onItemSelected " + position);
            if (owner == null ||
                owner.paused) {
                return;
            }
            if (v != null &&
                owner.selectedFirstPosition.get() == position) {
                return;
            }
            owner.selectedFirstPosition.set(position);
            owner.selectedSubKind = (VodKind) owner.leanMenuAdapter.get(position);
            owner.topView.setVisibility(View.VISIBLE);
            owner.screenResultsRoot.setVisibility(View.GONE);
            // The filter rows stay visible only for the first sub-kind, position 0.
            owner.leanMenuView.setVisibility(position != 0 ? View.GONE : View.VISIBLE);
            MoviesPage.refreshVideos(owner, true);
        }

        @Override
        public final void onItemLongClick(View v, int position) {

        }

        /**
         * Goes through onItemSelected with a non-null view, so clicking the item already selected
         * does nothing.
         */
        @Override
        public final void onItemClick(View v, int position) {
            this.onItemSelected(v, position);
        }
    }

    /**
     * 第一级频道分类点击事件监听器
     */
    public static final class FirstKindListener implements OnAdapterItemListener {
        public MoviesPage owner;

        public FirstKindListener(MoviesPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            Log.d(TAG, "KindAdapterListener onItemKeyCode " + position);
            if (owner == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewHolderHelper.changeKindStatusForViewTag(v, 2);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                    owner.leftMenuView.setVisibility(View.VISIBLE);
                    // Scrolling fully right brings the sub-kind column into view before focus is
                    // posted to it.
                    owner.scrollView.fullScroll(View.FOCUS_RIGHT);
                    owner.secondListView.post(new DescendantFocusTask(this, 2));
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (position == 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                        owner.focusedList = owner.firstListView;
                        owner.focusedList.post(new DescendantFocusTask(this, 1));
                    }
                    break;
            }
        }

        /**
         * Same pause and repeat guards as KindListener. A call with a null view keeps
         * selectedSubKind, so a sub-kind given to the constructor survives it.
         */
        @Override
        public final void onItemSelected(View v, int position) {
            Log.d(TAG, "KindAdapterListener onItemSelected " + position);
            if (owner == null ||
                owner.paused) {
                return;
            }
            if (v != null &&
                owner.selectedKindPosition.get() == position) {
                return;
            }
            owner.selectedKindPosition.set(position);
            owner.selectedKind = (VodKind) owner.kindItemsAdapter.get(position);
            owner.currentFirstNameView.setText(owner.selectedKind.getUiName());
            if (v != null) {
                owner.selectedSubKind = null;
            }
            // The previous filter load is disposed before a new one starts, so a slower older
            // response cannot fill the rows of the new kind.
            if (owner.filterDisposable != null) {
                DisposableHelper.dispose(owner.filterDisposable);
                owner.filterDisposable = null;
            }
            // Empties the filter rows until AdapterConsumer delivers the new ones.
            owner.leanMenuView.setAdapter(null);
            FilterKindsSource source = new FilterKindsSource(owner);
            // FilterKindsSource runs on a new thread, and AdapterConsumer receives its result on
            // the main thread.
            Observable filterKindsObservable = Observable.create(source)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver filterObserver = new LambdaObserver<>(new AdapterConsumer(owner), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            filterKindsObservable.subscribe(filterObserver);
            owner.filterDisposable = filterObserver;

            if (owner.kindDisposable != null) {
                DisposableHelper.dispose(owner.kindDisposable);
                owner.kindDisposable = null;
            }
            // KindsSubscriber loads the sub-kinds on a new thread, and MoviesListConsumer receives
            // them on the main thread. The observer is kept in kindDisposable.
            Observable observable = Observable.create(new KindsSubscriber(owner))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver kindObserver = new LambdaObserver<>(new MoviesListConsumer(owner), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            observable.subscribe(kindObserver);
            owner.kindDisposable = kindObserver;
        }

        @Override
        public final void onItemLongClick(View v, int position) {

        }

        /**
         * Outside compact mode a click does nothing here.
         */
        @Override
        public final void onItemClick(View v, int position) {
            if (!AppMain.isCompactMode()) {
                return;
            }
            // Marks the old kind with status 2 and the new one with 0, then redraws both rows
            // before selecting.
            // With no kind selected yet (-1) there is no old kind to mark.
            int oldPosition = owner.selectedKindPosition.get();
            if (oldPosition >= 0) {
                VodKind oldSelKind = (VodKind) owner.kindItemsAdapter.get(oldPosition);
                oldSelKind.setStatus(2);
            }
            VodKind currSelKind = (VodKind) owner.kindItemsAdapter.get(position);
            currSelKind.setStatus(0);
            ItemBridgeAdapter flistWrap = (ItemBridgeAdapter) owner.firstListView.getAdapter();
            flistWrap.notifyItemChanged(oldPosition);
            flistWrap.notifyItemChanged(position);
            // The view is non-null, so clicking the kind already selected returns early. For
            // example, with 3 selected a click on 3 sets it to 2 and then 0 and redraws it, but
            // loads nothing; the sub-kind column is still revealed.
            onItemSelected(v, position);
            owner.leftMenuView.setVisibility(View.VISIBLE);
            owner.scrollView.fullScroll(View.FOCUS_RIGHT);
            owner.secondListView.post(new DescendantFocusTask(this, 0));
        }
    }

    public static final class VideoItemListener implements OnAdapterItemListener {

        public MoviesPage owner;

        public VideoItemListener(MoviesPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            Log.d(TAG, "VideoItemAdapterListener onItemKeyCode " + position);
            // The grid has 5 columns, so this is the row of the item: position 12 is row 2, column
            // 2. onCreateView sets the same width on both grids, and every / 5 and % 5 below depends on it.
            int row = position / 5;
            Log.d(TAG, "VideoItemAdapterListener onItemKeyCode " + row);
            if (owner == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (position < 5) {
                        // With sub-kind 0 selected the filter rows are shown, so focus goes to the
                        // grid inside the last filter row. findViewHolderForAdapterPosition
                        // returns null when that row is not laid out, and then nothing is posted.
                        if (owner.selectedFirstPosition.get() == 0) {
                            RecyclerView.LayoutManager lm = owner.leanMenuView.getLayoutManager();
                            int itemCount = lm.getItemCount();
                            if (itemCount > 0) {
                                ItemBridgeAdapter.ViewHolder viewHolder =
                                    (ItemBridgeAdapter.ViewHolder) owner.leanMenuView.findViewHolderForAdapterPosition(itemCount - 1);
                                if (viewHolder != null) {
                                    MenuPresenter.ViewHolder holder = (MenuPresenter.ViewHolder) viewHolder.getViewHolder();
                                    holder.gridView.post(new PostAction(holder, 17));
                                }
                            }
                        } else {
                            // Otherwise focus goes up to the nav row.
                            owner.backView.post(new SecondFocusTask(this, 0));
                        }
                    }
                    // Rows 0 and 1 bring back the top area and hide the results strip.
                    if (row <= 1) {
                        owner.topView.setVisibility(View.VISIBLE);
                        owner.screenResultsRoot.setVisibility(View.GONE);
                        if (owner.selectedFirstPosition.get() == 0) {
                            owner.leanMenuView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Covers the first row and position 5, the first item of row 1. For example,
                    // DOWN at position 3 hides the top area and shows the results strip.
                    if (position <= 5) {
                        owner.topView.setVisibility(View.INVISIBLE);
                        owner.leanMenuView.setVisibility(View.GONE);
                        owner.screenResultsRoot.setVisibility(View.VISIBLE);
                    } else {
                        // A load counts as running while videoDisposable is set and its isDisposed()
                        // returns false. No further page is requested until it ends, so repeated
                        // down presses cannot stack page requests.
                        boolean videoLoading = owner.videoDisposable != null && !owner.videoDisposable.isDisposed();
                        if (!videoLoading) {
                            int haveSerPageCount = owner.pagingState.loadedPageCount;
                            Log.d(TAG, "VideoItemAdapterListener onItemKeyCode haveSerPageCount=" + haveSerPageCount +
                                " serPageCount=" + owner.pagingState.pageCount +
                                " haveMovieCount=" + owner.pagingState.movieCount +
                                " positionInRowPos=" + row +
                                " movieUiRowCount=" + owner.movieUiRowCount);
                            // Example: movieUiRowCount 8 and row 7 give 1, so the next page is
                            // wanted. With pageCount 3 and loadedPageCount 2 the count becomes 3
                            // and refreshVideos runs; at loadedPageCount 3 the local 4 exceeds 3,
                            // pagingState is left unchanged and focusHelper handles the edge.
                            if (owner.movieUiRowCount.get() - row <= 1) {
                                if (++haveSerPageCount <= owner.pagingState.pageCount) {
                                    owner.pagingState.loadedPageCount = haveSerPageCount;
                                    MoviesPage.refreshVideos(owner, false);
                                } else {
                                    owner.focusHelper.onVerticalEdge(v);
                                }
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // True only in the leftmost column, such as positions 0, 5 and 10.
                    if (position % 5 == 0) {
                        Log.d(TAG, "recv KEYCODE_DPAD_LEFT cVodKindItemView=" + owner.lastKindItemView);
                        owner.scrollView.setIgoreKeyEvent(true);
                        View kindItemView = owner.lastKindItemView;
                        if (kindItemView != null) {
                            // Item views carry their VodKind under the R.id.vh_data tag.
                            VodKind kind = (VodKind) kindItemView.getTag(R.id.vh_data);
                            if (kind != null) {
                                kind.setStatus(2);
                            }
                            v.post(new SecondFocusTask(this, 1));
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // True only in the rightmost column, such as positions 4, 9 and 14.
                    if ((position + 1) % 5 == 0) {
                        owner.focusHelper.onHorizontalEdge(v);
                    }
                    break;
            }
        }

        @Override
        public final void onItemLongClick(View v, int position) {

        }

        /**
         * Opens MovieDetailsPage for the clicked movie and first tags the movie with the selected
         * top-level kind's name. The cast requires the host activity to be a BaseActivity.
         */
        @Override
        public final void onItemClick(View v, int position) {
            if (owner == null) {
                return;
            }
            VodMovie movie = (VodMovie) owner.videoWrapper.get(position);
            int selKindPos = owner.selectedKindPosition.get();
            // The range check skips the tag when no kind is selected (-1) or when the position is
            // beyond the current list.
            if (selKindPos >= 0 &&
                selKindPos < owner.kindItemsAdapter.size()) {
                VodKind vodFrom = (VodKind) owner.kindItemsAdapter.get(selKindPos);
                movie.addReMark(vodFrom.getName());
            }
            MovieDetailsPage nextFragment = new MovieDetailsPage(movie);
            BaseActivity activity = (BaseActivity) owner.getActivity();
            activity.changeFragmentAnim(nextFragment);
            // onCreateView restores focus to the grid when this page is shown again.
            owner.lastFocusView = owner.leanVideoListView;
        }

        @Override
        public final void onItemSelected(View v, int position) {
        }
    }

    /**
     * 视频选择时触发 计数总视频条数
     */
    public static final class VideoSelectionListener extends OnChildViewHolderSelectedListener {
        public MoviesPage owner;

        public VideoSelectionListener(MoviesPage owner) {
            this.owner = owner;
        }

        /**
         * Shows the 1-based position over the total. For example, newPosition 0 with totalCount
         * 120 gives "1/120".
         */
        @Override
        public final void onChildViewHolderSelected(
            RecyclerView parent,
            RecyclerView.ViewHolder child,
            int newPosition,
            int subPosition) {
            if (owner == null) {
                return;
            }
            Log.d(TAG, "onChildViewHolderSelected position=" + newPosition);
            int movieCount = owner.pagingState.totalCount;
            String desc = (newPosition + 1) + "/" + movieCount;
            owner.videoNumView.setText(desc);
        }
    }

    /**
     * Handles the items inside the filter rows. Keys move focus out of the rows, and a click moves
     * the selection within a row and reloads the grid.
     */
    public static final class FilterItemListener implements OnAdapterItemListener {
        public MoviesPage owner;

        public FilterItemListener(MoviesPage owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            Log.d(TAG, "FilterItemAdapterListener onItemKeyCode " + position);
            if (owner == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The selected position of leanMenuView is the filter row index, so 0 means
                    // the top filter row.
                    int rowSelPos = owner.leanMenuView.getSelectedPosition();
                    if (rowSelPos == 0) {
                        v.post(new SimpleFocusTask(this, 1));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (position == 0) {
                        owner.secondListView.post(new SimpleFocusTask(this, 0));
                    }
                    break;
            }
        }

        @Override
        public final void onItemSelected(View v, int position) {

        }

        @Override
        public final void onItemLongClick(View v, int position) {

        }

        @Override
        public final void onItemClick(View v, int position) {
            if (owner == null) {
                return;
            }
            // The clicked item's parent is the row's RecyclerView. In compact mode the row index
            // comes from that list's parent within leanMenuView, where getChildAdapterPosition
            // returns -1 if it is not a direct child; otherwise the selected row is used.
            RecyclerView filterMenuView = (RecyclerView) v.getParent();
            int rowSelPos;
            if (AppMain.isCompactMode()) {
                View fmParent = (View) filterMenuView.getParent();
                rowSelPos = owner.leanMenuView.getChildAdapterPosition(fmParent);
            } else {
                rowSelPos = owner.leanMenuView.getSelectedPosition();
            }
            Log.d(TAG, "FilterItemAdapterListener onItemClick rowSelPos=" + rowSelPos + " position=" + position);
            if (rowSelPos < 0) {
                return;
            }
            ArrayObjectAdapter kindItemsAdapter = (ArrayObjectAdapter) owner.filterRowsAdapter.get(rowSelPos);
            // Example: the first click in row 1 on item 3 reads 0, so item 0 gets status 2 and
            // item 3 gets status 0. Both are redrawn, and row 1 then maps to 3.
            int rowItemSelPos = owner.selectedFilterPositions.get(rowSelPos);
            VodKind prevVodKind = (VodKind) kindItemsAdapter.get(rowItemSelPos);
            prevVodKind.setStatus(2);
            Log.d(TAG, "FilterItemAdapterListener onItemClick rowItemSelPos=" + rowItemSelPos + " prevVodKind=" + prevVodKind);
            VodKind vodKind = (VodKind) v.getTag(R.id.vh_data);
            vodKind.setStatus(0);
            Log.d(TAG, "FilterItemAdapterListener onItemClick data=" + vodKind);
            RecyclerView.Adapter adapter = filterMenuView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(rowItemSelPos);
                adapter.notifyItemChanged(position);
            }
            // The row's chosen filter and position are stored before the reload, which starts from
            // a reset grid.
            owner.selectedFilters.setValueAt(rowSelPos, vodKind);
            owner.selectedFilterPositions.put(rowSelPos, position);
            MoviesPage.refreshVideos(owner, true);
        }
    }
}
