/*
 * On-screen keyboard search page: key presses and buttons edit a search text box, and each text
 * change cancels any running request and starts a new one. The results fill a four-column grid.
 * Key data and results load through RxJava chains on the IO scheduler and are delivered on the
 * main thread. Their observers are kept in keyDataDisposable and searchDisposable so they can be
 * disposed. In compact mode the leanback grids are swapped for RecyclerViews with compact
 * adapters. The listener classes keep a mutable page field and return early when it is null;
 * onDestroy clears it on the text watcher and both click listeners.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.leanback.system.Settings;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.utils.VodTagHelper;

import dream.tube.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import app.home.presenter.CompactResultAdapter;
import app.home.presenter.ResultPresenter;
import app.home.presenter.ResultPresenterSet;
import app.home.presenter.CompactKeyAdapter;
import core.EventBus;
import query.QueryBuilder;
import base.BaseFragment;
import util.LogUtils;
import strings.LogFormat;
import tasks.PostAction;
import display.DensityUtil;

public class SearchPage extends BaseFragment {

    private static final String TAG = "SearchPage";
    public static final int DEFAULT_KEY_TYPE = 0;

    public EditText searchText;
    public RelativeLayout clearButton;
    public RelativeLayout backButton;
    public RelativeLayout spaceButton;

    public TextView pinyinTab;
    public TextView zhuyinTab;
    public LinearLayout inputTypeToggle;
    public VerticalGridView keyGrid;
    public VerticalGridView resultGrid;
    public LVCircularRing loadingRing;

    /**
     * Query reused for every search; its currentPage, totalPages and movieCount fields decide when
     * the next page is requested.
     */
    public QueryBuilder searchParams;

    public ItemBridgeAdapter keyRowAdapter;
    public ArrayObjectAdapter pinyinKeys;
    public ArrayObjectAdapter zhuyinKeys;
    public ArrayObjectAdapter movieAdapter;

    public ResultPresenter.Bridge resultBridge;
    public ResultPresenterSet resultPresenterSet;
    public ResultPresenter resultPresenter;

    public SearchTextWatcher textWatcher;
    public ClearClickListener clickListener;
    public ItemClickListener itemListener;

    public View lastFocusView;
    /**
     * Observer of the running search; non-null and not disposed means a request is in flight,
     * which blocks new paging requests.
     */
    public LambdaObserver searchDisposable;
    public LambdaObserver keyDataDisposable;

    /**
     * Holds the number of four-item result rows, set by SearchResultMapper, not a count of server
     * pages.
     */
    public AtomicInteger pageCount = new AtomicInteger(0);
    public VodTagHelper tagHelper;
    public ArrayMap<String, String> tagCache = new ArrayMap<>();

    public RecyclerView compactKeyList;
    public CompactKeyAdapter compactKeyAdapter;
    public RecyclerView compactResultList;
    public CompactResultAdapter compactResultAdapter;
    /**
     * Chooses which key set is shown; flipped by the input type toggle and passed to
     * switchKeyMode.
     */
    public boolean isPinyinMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Presenters, listeners and the base query are built once per fragment instance, before
        // any view exists.
        super.onCreate(savedInstanceState);
        Context context = getContext();
        resultPresenterSet = new ResultPresenterSet(context);
        keyRowAdapter = new ItemBridgeAdapter();
        resultPresenter = new ResultPresenter(context);
        resultBridge = new ResultPresenter.Bridge(resultPresenter);
        itemListener = new ItemClickListener(this);
        // ItemClickListener, which appends key text, goes on the presenter set, while
        // ResultKeyListener, which opens results and pages, goes on the single result presenter.
        resultPresenterSet.addListener(itemListener);
        OnAdapterItemListener resultAdapterListener = new ResultKeyListener(this);
        resultPresenter.addListener(resultAdapterListener);
        clickListener = new ClearClickListener(this);
        searchParams = new QueryBuilder();
        // The query is reset before its fixed settings are applied: page size from resources,
        // details and count included, sort mode 1.
        searchParams.reset();
        searchParams.tag = TAG;
        searchParams.queryCode = "1-1-33";
        searchParams.pageSize = getResources().getInteger(R.integer.search_video_item_count_in_page);
        searchParams.withDetails = true;
        searchParams.withCount = true;
        searchParams.sortMode = 1;
        textWatcher = new SearchTextWatcher(this);
        tagHelper = new VodTagHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call; a later call with rootView kept reuses the same
        // tree and only reruns the load and focus steps below.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.search_page_layout, container, false);
            searchText = (EditText) rootView.findViewById(R.id.search_page_layout_search_text);
            clearButton = (RelativeLayout) rootView.findViewById(R.id.search_page_layout_new_search_clear);
            backButton = (RelativeLayout) rootView.findViewById(R.id.search_page_layout_new_search_back);
            keyGrid = (VerticalGridView) rootView.findViewById(R.id.search_page_layout_search_list);
            spaceButton = (RelativeLayout) rootView.findViewById(R.id.search_page_layout_new_search_space);
            resultGrid = (VerticalGridView) rootView.findViewById(R.id.search_page_layout_search_result);
            loadingRing = (LVCircularRing) rootView.findViewById(R.id.search_page_layout_loading_more);

            inputTypeToggle = (LinearLayout) rootView.findViewById(R.id.search_page_layout_new_input_type_v);
            pinyinTab = (TextView) rootView.findViewById(R.id.search_page_layout_new_py_v);
            zhuyinTab = (TextView) rootView.findViewById(R.id.search_page_layout_new_zy_v);
            Resources resources = getResources();
            loadingRing.setViewColor(resources.getColor(R.color.movies_page_kind_item_f_text_color));
            clearButton.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);
            spaceButton.setOnClickListener(clickListener);
            inputTypeToggle.setOnClickListener(clickListener);
            // Compact mode puts a RecyclerView in the result grid's place, at the same index and
            // with the same layout params, so the layout order holds. Paging there is driven by a
            // LoadMoreScrollListener. The resultGrid field still points to the detached grid.
            if (AppMain.isCompactMode()) {
                RecyclerView v = new RecyclerView(getContext());
                v.setLayoutParams(resultGrid.getLayoutParams());
                v.setLayoutManager(new GridLayoutManager(getContext(), 4));
                ViewGroup parent = (ViewGroup) resultGrid.getParent();
                int index = parent.indexOfChild(resultGrid);
                parent.removeView(resultGrid);
                parent.addView(v, index);
                compactResultList = v;
                compactResultAdapter = new CompactResultAdapter(getContext(), new CompactSearchListener(this));
                v.setAdapter(compactResultAdapter);
                v.addOnScrollListener(new LoadMoreScrollListener(this));
            } else {
                ResultPresenter resultPresenter = this.resultPresenter;
                VerticalGridView v = resultGrid;
                ItemBridgeAdapter resultRowAdapter = resultBridge;
                // gridInitialized makes the shadow, overlay and focus highlight setup run once per
                // presenter, even if the views are rebuilt.
                if (!resultPresenter.gridInitialized) {
                    resultPresenter.gridInitialized = true;
                    Context context = v.getContext();
                    if (resultPresenter.overlayHelper == null) {
                        ShadowOverlayHelper.Builder builder = new ShadowOverlayHelper.Builder();
                        builder.needsOverlay(resultPresenter.overlayEnabled);
                        builder.needsShadow(resultPresenter.shadowEnabled);
                        builder.needsRoundedCorner(resultPresenter.cornersEnabled);
                        // Z-order shadows are used unless the leanback settings prefer static
                        // shadows.
                        builder.preferZOrder(!Settings.getInstance(context).preferStaticShadows());
                        builder.keepForegroundDrawable(false);
                        builder.options(ShadowOverlayHelper.Options.DEFAULT);
                        resultPresenter.overlayHelper = builder.build(context);
                        // A wrapper is created only when the helper needs one; otherwise
                        // overlayWrapper keeps its earlier value and setWrapper receives that.
                        if (resultPresenter.overlayHelper.needsWrapper()) {
                            resultPresenter.overlayWrapper = new ItemBridgeAdapterShadowOverlayWrapper(resultPresenter.overlayHelper);
                        }

                    }
                    resultRowAdapter.setWrapper(resultPresenter.overlayWrapper);
                    resultPresenter.overlayHelper.prepareParentForShadow(v);
                    // Custom focus drawing order is turned on for every shadow type except dynamic
                    // shadows.
                    v.setFocusDrawingOrderEnabled(resultPresenter.overlayHelper.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);

                    FocusHighlightHelper.setupBrowseItemFocusHighlight(resultRowAdapter, resultPresenter.focusZoom, resultPresenter.overlayEnabled);
                }
                resultGrid.setNumColumns(4);
                int rowSpacing = (int)getResources().getDimension(R.dimen.search_page_result_item_vertical_spacing);
                resultGrid.setVerticalSpacing(rowSpacing);
                resultGrid.setAdapter(resultBridge);
            }
            // The key grid gets the same swap in compact mode, with six columns and a spacing
            // decoration instead of grid vertical spacing.
            if (AppMain.isCompactMode()) {
                RecyclerView v = new RecyclerView(getContext());
                v.setLayoutParams(keyGrid.getLayoutParams());
                v.setPadding(10, 0, 0, 0);
                v.setLayoutManager(new GridLayoutManager(getContext(), 6));
                ViewGroup parent = (ViewGroup) keyGrid.getParent();
                int index = parent.indexOfChild(keyGrid);
                parent.removeView(keyGrid);
                parent.addView(v, index);
                compactKeyList = v;
                compactKeyAdapter = new CompactKeyAdapter(getContext(), new CompactSearchListener(this));
                v.setAdapter(compactKeyAdapter);
                int spacing = (int)getResources().getDimension(R.dimen.search_page_key_item_vertical_spacing);
                v.addItemDecoration(new SpacingDecoration(spacing));
            } else {
                keyGrid.setAdapter(keyRowAdapter);
            }
            keyGrid.setNumColumns(6);
            resultGrid.setNumColumns(4);
            int rowSpacing = (int)resources.getDimension(R.dimen.search_page_key_item_vertical_spacing);
            keyGrid.setVerticalSpacing(rowSpacing);
            int tagSpacing = (int)resources.getDimension(R.dimen.search_page_result_item_vertical_spacing);
            resultGrid.setVerticalSpacing(tagSpacing);
            searchText.addTextChangedListener(textWatcher);
            keyGrid.setAdapter(keyRowAdapter);
        }

        Log.d(TAG, LogUtils.start("initKeyDatas ").append(keyDataDisposable).toString());
        // Key data is loaded once, while keyDataDisposable is null; onDestroy disposes it.
        // The load runs on the IO scheduler and delivers on
        // the main thread.
        if (keyDataDisposable == null) {
            // SearchPageLoader is used here both as the source and, in a second instance, as the
            // value consumer of the observer.
            Observable observable = Observable.create(new SearchPageLoader(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            SearchPageLoader searchPageLoader = new SearchPageLoader(this);
            DensityUtil dp = new DensityUtil();
            Action emptyAction = Functions.EMPTY_ACTION;
            LambdaObserver disposableObserver = new LambdaObserver(searchPageLoader, dp, emptyAction, Functions.emptyConsumer());
            observable.subscribe(disposableObserver);
            // Storing the observer marks the key load as started, so a later onCreateView does not
            // load the keys again.
            keyDataDisposable = disposableObserver;
        }
        Log.d(TAG, LogUtils.start("lastFocusView=").append(lastFocusView).toString());
        // lastFocusView is set by key and result clicks; the restore action is posted to that view
        // so it runs on a later message loop pass, not during view creation.
        if (lastFocusView != null) {
            lastFocusView.post(new PostAction(this, 19));
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (keyDataDisposable != null) {
            DisposableHelper.dispose(keyDataDisposable);
            keyDataDisposable = null;
        }
        cancelSearch();
        if (textWatcher != null) {
            textWatcher.page = null;
            textWatcher = null;
        }
        if (clickListener != null) {
            clickListener.page = null;
            clickListener = null;
        }
        if (itemListener != null) {
            itemListener.page = null;
            itemListener = null;
        }
        if (resultPresenterSet != null) {
            // Each handler's owner is nulled before the handler field itself, since the field is
            // the only reference this code holds to reach it.
            resultPresenterSet.listeners.clear();
            resultPresenterSet.listeners = null;
            resultPresenterSet.clickHandler.owner = null;
            resultPresenterSet.clickHandler = null;
            resultPresenterSet.selectHandler.owner = null;
            resultPresenterSet.selectHandler = null;
            resultPresenterSet.keyHandler.owner = null;
            resultPresenterSet.keyHandler = null;
            resultPresenterSet = null;
        }
        if (resultPresenter != null) {
            resultPresenter.listeners.clear();
            resultPresenter.listeners = null;
            resultPresenter.clickHandler.owner = null;
            resultPresenter.clickHandler = null;
            resultPresenter.keyHandler.owner = null;
            resultPresenter.keyHandler = null;
            resultPresenter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the loading animation is stopped here; a search in flight is not cancelled and may
        // still deliver results.
        hideLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Acts only when the ring is visible, so calling it again has no effect.
     */
    public final void hideLoading() {
        if (loadingRing.getVisibility() == View.VISIBLE) {
            loadingRing.stopAnim();
            loadingRing.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no search is running; afterwards searchDisposable is null, which
     * ResultKeyListener reads as not searching.
     */
    public final void cancelSearch() {
        if (searchDisposable != null) {
            DisposableHelper.dispose(searchDisposable);
            searchDisposable = null;
        }
    }

    public static void startSearch(SearchPage searchPage, boolean keepPage) {
        // Cancelling first means only the latest request can deliver results, e.g. typing two keys
        // quickly drops the first search.
        searchPage.cancelSearch();
        if (searchPage.loadingRing.getVisibility() != View.VISIBLE) {
            searchPage.loadingRing.setVisibility(View.VISIBLE);
            searchPage.loadingRing.startAnim();
        }

        // keepPage goes to both the source and the result consumer; paging passes true and text
        // changes pass false.
        SearchTextConverter converter = new SearchTextConverter(searchPage, keepPage);
        // The text source is flatMapped through SearchPageLoader, then SearchResultMapper updates
        // the row count before the list reaches the main thread.
        Observable putKeyMapper = Observable.create(
                converter).flatMap(new SearchPageLoader(searchPage));
        SearchResultMapper putKeyAndCount = new SearchResultMapper(searchPage);

        Observable observable = putKeyMapper.map(
                putKeyAndCount)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        SearchResultConsumer searchResultConsumer = new SearchResultConsumer(searchPage, keepPage);
        SearchErrorConsumer errorConsumer = new SearchErrorConsumer(searchPage);
        SearchPageLoader completeAction = new SearchPageLoader(searchPage);
        // Results go to SearchResultConsumer, errors to SearchErrorConsumer and completion to
        // SearchPageLoader.
        LambdaObserver disposable = new LambdaObserver(searchResultConsumer, errorConsumer, completeAction, Functions.emptyConsumer());
        observable.subscribe(disposable);
        // Stored only after subscribe, so the field is already set when a key press checks for a
        // running search.
        searchPage.searchDisposable = disposable;
    }

    /**
     * Highlights the chosen tab and shows its key set: compact mode copies the key strings into
     * the compact adapter's list, and other modes point keyRowAdapter at the key adapter.
     */
    public static void switchKeyMode(SearchPage page, boolean isPinyinMode) {
        if (isPinyinMode) {
            page.pinyinTab.setBackgroundResource(R.drawable.search_page_ex_py_v_bg);
            page.zhuyinTab.setBackgroundResource(0);
            if (AppMain.isCompactMode()) {
                // The copy is skipped while the compact adapter or the key list is still null,
                // e.g. before key data has loaded.
                if (page.compactKeyAdapter != null && page.pinyinKeys != null) {
                    List<String> keys = new ArrayList<>();
                    for (int i = 0; i < page.pinyinKeys.size(); i++) {
                        String key = (String) page.pinyinKeys.get(i);
                        keys.add(key);
                    }
                    CompactKeyAdapter keyAdapter = page.compactKeyAdapter;
                    keyAdapter.items.clear();
                    keyAdapter.items.addAll(keys);
                    keyAdapter.notifyDataSetChanged();
                }
            } else {
                page.keyRowAdapter.setAdapter(page.pinyinKeys);
            }
        } else {
            page.zhuyinTab.setBackgroundResource(R.drawable.search_page_ex_py_v_bg);
            page.pinyinTab.setBackgroundResource(0);
            if (AppMain.isCompactMode()) {
                if (page.compactKeyAdapter != null && page.zhuyinKeys != null) {
                    List<String> keys = new ArrayList<>();
                    for (int i = 0; i < page.zhuyinKeys.size(); i++) {
                        String key = (String) page.zhuyinKeys.get(i);
                        keys.add(key);
                    }
                    CompactKeyAdapter keyAdapter = page.compactKeyAdapter;
                    keyAdapter.items.clear();
                    keyAdapter.items.addAll(keys);
                    keyAdapter.notifyDataSetChanged();
                }
            } else {
                page.keyRowAdapter.setAdapter(page.zhuyinKeys);
            }
        }
        // Clearing the text fires onTextChanged and so starts a new search unless the page is
        // inactive.
        page.searchText.setText("");
    }

    public static final class ItemClickListener implements OnAdapterItemListener {

        public SearchPage page;

        public ItemClickListener(SearchPage searchPage) {
            this.page = searchPage;
        }

        @Override
        public void onItemClick(View itemView, int itemPosition) {
            // page is null once onDestroy has run; a late click is ignored.
            if (this.page == null) {
                return;
            }
            page.lastFocusView = itemView;
            String value = (String) (page.isPinyinMode ? page.pinyinKeys : page.zhuyinKeys).get(itemPosition);
            // The appended text comes from the clicked view's tag, not from the key list;
            // appending fires the text watcher and so a search.
            page.searchText.append((CharSequence) itemView.getTag());
        }

        @Override
        public void onItemLongClick(View itemView, int itemPosition) {

        }

        @Override
        public void onItemSelected(View itemView, int itemPosition) {

        }

        @Override
        public void onItemKeyCode(View keyView, int keyCode, KeyEvent event, int itemPosition) {

        }
    }

    //keyCode: KEYCODE_DPAD_DOWN : 20
    public static final class ResultKeyListener implements OnAdapterItemListener {

        public SearchPage page;

        public ResultKeyListener(SearchPage searchPage) {
            this.page = searchPage;
        }

        @Override
        public void onItemKeyCode(View keyView, int keyCode, KeyEvent event, int itemPosition) {
            if (this.page == null) {
                return;
            }
            // A D-pad down press on a result asks for the next page when focus is in the last row
            // or beyond, and no search is running. With itemPosition 9 the row is 2; with
            // pageCount 3, 3 - 2 = 1, so currentPage + 1 is requested if it does not pass
            // totalPages.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                boolean searching = page.searchDisposable != null && !page.searchDisposable.isDisposed();
                // Skipping while a search runs keeps repeated presses from stacking requests for
                // the same page.
                if (!searching) {
                    int positionInRowPos = itemPosition / 4;
                    int haveSerPageCount = page.searchParams.currentPage;
                    StringBuilder builder = LogUtils.startWithInt("ResultAdapterListener onItemKeyCode haveSerPageCount=",
                            haveSerPageCount, " serPageCount=");
                    builder.append(page.searchParams.totalPages);
                    builder.append(" haveMovieCount=");
                    LogFormat.appendValues(builder, page.searchParams.movieCount, " positionInRowPos=", positionInRowPos,
                            " movieUiRowCount=");
                    Log.d(TAG, builder.append(page.pageCount).toString());
                    if (page.pageCount.get() - positionInRowPos <= 1) {
                        int targetPage = haveSerPageCount + 1;
                        if (targetPage <= page.searchParams.totalPages) {
                            // currentPage is bumped before startSearch with keepPage true, so the
                            // request uses the new page number.
                            page.searchParams.currentPage = targetPage;
                            startSearch(page, true);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemClick(View itemView, int itemPosition) {
            if (this.page == null) {
                return;
            }
            // The result grid, not the item view, is remembered so focus returns to the grid when
            // the page is shown again; the movie at that position then opens in a details page.
            page.lastFocusView = page.resultGrid;
            VodMovie movie = (VodMovie) page.movieAdapter.get(itemPosition);
            ((BaseActivity)page.getActivity()).changeFragmentAnim(new MovieDetailsPage(movie));
        }

        @Override
        public void onItemLongClick(View itemView, int itemPosition) {

        }

        @Override
        public void onItemSelected(View itemView, int itemPosition) {

        }
    }

    public static final class ClearClickListener implements View.OnClickListener {

        public SearchPage page;

        public ClearClickListener(SearchPage searchPage) {
            page = searchPage;
        }

        @Override
        public void onClick(View view) {
            if (page == null) {
                return;
            }
            int id = view.getId();
            // Views are matched by id for clear, back and space, and the toggle by reference. Each
            // edit fires the text watcher.
            if (R.id.search_page_layout_new_search_clear == id) {
                page.searchText.getText().clear();
            } else if (R.id.search_page_layout_new_search_back == id) {
                Editable text = page.searchText.getText();
                int len = text.length();
                // Back on empty text does nothing; otherwise only the last character is deleted.
                if (len > 0) {
                    text.delete(len - 1, len);
                }
            } else if (R.id.search_page_layout_new_search_space == id) {
                page.searchText.append(" ");
            } else if (page.inputTypeToggle == view) {
                // The flag is flipped before switchKeyMode, which also clears the text.
                page.isPinyinMode = !page.isPinyinMode;
                switchKeyMode(page, page.isPinyinMode);
            }
        }
    }

    public static final class SearchTextWatcher implements TextWatcher {

        public SearchPage page;

        public SearchTextWatcher(SearchPage searchPage) {
            page = searchPage;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            Log.d(TAG, "onTextChanged " + charSequence);
            if (page == null) {
                return;
            }
            int keyMode = DEFAULT_KEY_TYPE;
            if (!page.inactive) {
                startSearch(page, false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
