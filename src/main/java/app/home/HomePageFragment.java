/*
 * Builds a TV home screen with a horizontal grid of content kinds across the top and a vertical
 * grid of content rows below, and rebuilds the rows each time a different kind is selected.
 * onCreate creates the presenters and the listener objects, and each listener keeps the fragment
 * in its page field. onCreateView inflates the layout once, loads the kind list on an io thread
 * and hands it to the main thread, which refills the kinds adapter and reports position 0 as
 * selected. KindSelectedListener picks row sizes, spacing and item presenters from the kind's
 * content layout type, cancels any pending row load and starts a debounced one. The remaining
 * listeners track selection, update header counters and the background, collapse the top bar below
 * the first row, and pass D-pad edge presses to keyNavHelper.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.HomeBottomRowData;
import com.models.vod.datas.HomeListRow;
import com.utils.AppMain;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.youth.banner.Banner;

import app.vod.data.ImageLoader;
import app.home.presenter.HomeBottomRowPresenter;
import app.home.presenter.HomeKindsPresenter;
import app.home.presenter.HomePageExRowDataPresenter;
import app.home.presenter.HomePageExRowDataVPresenter;
import app.home.presenter.HomePageExRowDataWidePresenter;
import app.home.presenter.HomePageExRowDataWiderPresenter;
import app.home.presenter.HomePageExRowDataWidestPresenter;
import app.home.presenter.HomePageExRowPresenter;
import app.home.presenter.HomePageExRowTitlePresenter;
import app.home.presenter.PlaceholderPresenter;

import util.LogUtils;
import app.focus.FocusHelper;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import logging.Logger;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.Observable;
import base.BaseFragment;
import io.reactivex.schedulers.Schedulers;
import tasks.PostAction;
import query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;

import dream.tube.phone.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePageFragment extends BaseFragment {
    public static final int FIRST_ROW_INDEX = 0;

    // Presenter
    public HomePageExRowPresenter primaryRowPresenter = new HomePageExRowPresenter();
    /**
     * onCreate gives this presenter a null header presenter, and KindSelectedListener uses it for
     * every content row it requests.
     */
    public HomePageExRowPresenter secondaryRowPresenter = new HomePageExRowPresenter();
    public final ItemBridgeAdapter placeholderAdapter = new ItemBridgeAdapter(new ArrayObjectAdapter(new PlaceholderPresenter(0)));
    public final HomeBottomRowData bottomRowData = new HomeBottomRowData();

    // Control View
    public SuperTextView logoView;
    public ImageView bgImageView;
    public TextView maskView;
    public SuperTextView searchView;
    public SuperTextView personalCenterView;
    public View topSlipView;
    public HorizontalGridView kindsGrid;
    public VerticalGridView moviesGrid;
    /**
     * Holds the top margin that was in effect before the latest setMoviesTopMargin call, so
     * RowSelectedListener can put it back when the user scrolls back to row 0.
     */
    public int savedMoviesTopMargin;

    // Utils
    public KindSelectedListener kindSelectedListener;
    public GridItemListener gridItemListener;
    public BottomBarClickListener bottomBarClickListener;
    public BottomBarKeyListener bottomBarKeyListener;
    public TopBarClickListener topBarClickListener;
    public RowKeyListener rowKeyListener;
    public KindKeyListener kindKeyListener;
    public ItemClickListener itemClickListener;
    public RowItemSelectedListener rowSelectedListener;
    public RowSelectedListener moviesRowSelectedListener;
    /**
     * FocusHelper receives edge, down and reset events from the key listeners below.
     */
    public FocusHelper keyNavHelper;

    /**
     * Set by the click listeners before they navigate away, and read in onStart to decide where
     * focus goes back; ItemClickListener clears it, so onStart restores nothing after a content
     * item is opened.
     */
    public View lastFocusedView;

    // Datas
    public ArrayObjectAdapter kindsAdapter;
    public HomePageExRowDataWidestPresenter moviePresenter;
    public HomePageExRowDataWiderPresenter seriesPresenter;
    public HomePageExRowDataWidePresenter bannerPresenter;
    public HomePageExRowDataVPresenter historyPresenter;
    public HomePageExRowDataPresenter playbackPresenter;
    public final HomeBottomRowPresenter bottomRowPresenter;
    /**
     * Null until RowItemSelectedListener first runs; the key listeners skip their right-edge check
     * while it is null.
     */
    public RowPresenter.ViewHolder selectedRowHolder;
    /**
     * Used only for content layout type 2; the other types load with a top margin of 0.
     */
    public int moviesRootMarginTop;
    /**
     * When null, clicked movies get no remark and refreshBg is always passed null, which hides the
     * background.
     */
    public VodKind currentKind;
    public HomeKindsPresenter kindsPresenter;

    public ItemBridgeAdapter kindsRowAdapter;

    /**
     * Observer of the current row load; KindSelectedListener disposes it before starting a new
     * one, so rows for an earlier kind can't reach the grid after a later selection.
     */
    public LambdaObserver pendingRowLoad;

    public HomePageFragment() {
        bottomRowPresenter = new HomeBottomRowPresenter();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();

        // 创建屏幕控制参数
        keyNavHelper = new FocusHelper(14);

        //// 创建列表适配器
        //  主分类行
        kindsPresenter = new HomeKindsPresenter(getContext());
        kindsAdapter = new ArrayObjectAdapter(kindsPresenter);
        kindsRowAdapter = new ItemBridgeAdapter(kindsAdapter);

        //  内容行
        kindSelectedListener = new KindSelectedListener(this);
        itemClickListener = new ItemClickListener(this);
        rowSelectedListener = new RowItemSelectedListener(this);
        moviesRowSelectedListener = new RowSelectedListener(this);
        gridItemListener = new GridItemListener(this);
        bottomBarClickListener = new BottomBarClickListener(this);
        bottomBarKeyListener = new BottomBarKeyListener(this);
        topBarClickListener = new TopBarClickListener(this);
        bottomRowPresenter.setOnClickListener(bottomBarClickListener);
        bottomRowPresenter.setOnKeyListener(bottomBarKeyListener);
        // The bottom row data carries its own presenter, so the click and key listeners above stay
        // attached to whatever view that presenter binds.
        bottomRowData.setPresenter(bottomRowPresenter);

        // 创建事件监听器
        rowKeyListener = new RowKeyListener(this);
        kindKeyListener = new KindKeyListener(this);


        // movie and banner items report keys to rowKeyListener, which also handles DPAD_UP;
        // series, history and playback items use kindKeyListener, which handles only the left and
        // right edges.
        moviePresenter = new HomePageExRowDataWidestPresenter(ctx);
        moviePresenter.addItemListener(rowKeyListener);

        seriesPresenter = new HomePageExRowDataWiderPresenter(ctx);
        seriesPresenter.addItemListener(kindKeyListener);

        bannerPresenter = new HomePageExRowDataWidePresenter(ctx);
        bannerPresenter.addItemListener(rowKeyListener);

        historyPresenter = new HomePageExRowDataVPresenter(ctx);
        // Format resource the history presenter uses for each item's description text.
        historyPresenter.descFormatRes = R.string.fav_history_page_history_play_pos_fmt;
        historyPresenter.addItemListener(kindKeyListener);

        primaryRowPresenter.setHeaderPresenter(new HomePageExRowTitlePresenter());
        primaryRowPresenter.setOnItemViewSelectedListener(rowSelectedListener);
        primaryRowPresenter.setOnItemViewClickedListener(itemClickListener);

        secondaryRowPresenter.setHeaderPresenter(null);
        secondaryRowPresenter.setOnItemViewSelectedListener(rowSelectedListener);
        secondaryRowPresenter.setOnItemViewClickedListener(itemClickListener);

        playbackPresenter = new HomePageExRowDataPresenter(ctx);
        playbackPresenter.addItemListener(kindKeyListener);


        // getDimension returns pixels as a float; the cast drops the fraction.
        moviesRootMarginTop = (int) getResources()
            .getDimension(R.dimen.home_ex_layout_movies_root_v_marginTop);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so the views are looked up and the listeners attached
        // only once, while the kind list below is loaded again on every call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_ex_layout, container, false);
            logoView = rootView.findViewById(R.id.home_ex_layout_logo_v);
            Banner banner = rootView.findViewById(R.id.home_ex_layout_banner_v);
            bgImageView = rootView.findViewById(R.id.home_ex_layout_bg_v);
            maskView = rootView.findViewById(R.id.home_ex_layout_mask_v);

            searchView = rootView.findViewById(R.id.home_ex_layout_search_v);
            personalCenterView = rootView.findViewById(R.id.home_ex_layout_personal_center_v);
            topSlipView = rootView.findViewById(R.id.home_ex_layout_top_slip_v);
            kindsGrid = rootView.findViewById(R.id.home_ex_layout_kinds_root_v);
            kindsGrid.setAdapter(kindsRowAdapter);
            moviesGrid = rootView.findViewById(R.id.home_ex_layout_movies_root_v);
            searchView.setOnClickListener(topBarClickListener);
            personalCenterView.setOnClickListener(topBarClickListener);
            kindsGrid.setOnChildViewHolderSelectedListener(kindSelectedListener);
            kindsPresenter.addListener(gridItemListener);
            moviesGrid.setOnChildViewHolderSelectedListener(moviesRowSelectedListener);
        }

        // KindListSource runs on an io thread and its result is applied on the main thread; errors
        // go to RxJava's global error handler because no error consumer is given.
        Observable.create(new KindListSource(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LambdaObserver<>(new Consumer() {
                    @Override
                    public final void accept(Object result) {
                        List kinds = (List) result;
                        // clear followed by addAll replaces the whole kind list, so a reload does
                        // not append duplicates.
                        kindsAdapter.clear();
                        kindsAdapter.addAll(0, kinds);
                        kindsGrid.post(new PostAction(HomePageFragment.this, 11));

                        // Reports position 0 directly so the first kind's rows load without
                        // waiting for the grid's own selection callback; if item 0 is not laid out
                        // yet, the holder is null, and while selectedViewHolder is also still null
                        // the listener takes its else branch and loads nothing.
                        if (kindSelectedListener != null) {
                            kindSelectedListener.onChildViewHolderSelected(
                                kindsGrid,
                                kindsGrid.findViewHolderForAdapterPosition(0),
                                0, 0);
                        }
                    }
                },
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("HomePageEx", "onStart");
        // Restores focus after returning from another page: the selected kind's item view if the
        // kinds grid had focus, otherwise the remembered view; posting waits until the views have
        // been laid out.
        if (lastFocusedView == kindsGrid) {
            RecyclerView.ViewHolder holder = kindSelectedListener.selectedViewHolder;
            if (holder != null) {
                kindsGrid.post(new PostAction(holder.itemView, 9));
            }
        } else if (lastFocusedView != null) {
            lastFocusedView.post(new PostAction(this, 10));
        }
    }

    @Override
    public final void execExDestroy() {
        super.execExDestroy();
        Log.d("HomePageEx", "execExDestroy");

        // Nulling page makes later callbacks that check it return at once, and the fragment is no
        // longer held through these listener objects.
        if (kindSelectedListener != null) {
            kindSelectedListener.page = null;
            kindSelectedListener = null;
        }

        if (gridItemListener != null) {
            gridItemListener.page = null;
            gridItemListener = null;
        }

        if (bottomBarClickListener != null) {
            bottomBarClickListener.page = null;
            bottomBarClickListener = null;
        }

        if (bottomBarKeyListener != null) {
            bottomBarKeyListener.page = null;
            bottomBarKeyListener = null;
        }

        if (moviesRowSelectedListener != null) {
            moviesRowSelectedListener.page = null;
            moviesRowSelectedListener = null;
        }

        if (itemClickListener != null) {
            itemClickListener.page = null;
            itemClickListener = null;
        }

        if (rowSelectedListener != null) {
            rowSelectedListener.page = null;
            rowSelectedListener = null;
        }
    }

    /**
     * Wraps items in an ArrayObjectAdapter row that uses rowPresenter and appends it to saved. An
     * empty list adds nothing. An empty or null header gives a row without a HeaderItem.
     */
    public final void addListRow(List<?> items, RowPresenter rowPresenter, Presenter listPresenter, String header, List<HomeListRow> saved) {
        int size = items.size();
        if (size <= 0) return;
        HeaderItem headerItem = null;
        if (!TextUtils.isEmpty(header)) {
            headerItem = new HeaderItem(header);
            // The initial counter is built from "1/" and the item count; RowItemSelectedListener
            // later writes its own "position/size" text into the header's desc view.
            headerItem.setDescription(LogUtils.counterText("1/", size));
        }

        ArrayObjectAdapter adapter = new ArrayObjectAdapter(listPresenter);
        adapter.addAll(0, items);
        HomeListRow row = new HomeListRow(headerItem, adapter);
        row.setPresenter(rowPresenter);
        saved.add(row);
    }

    public final void setMoviesTopMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) moviesGrid.getLayoutParams();
        // The old margin is stored on every call, even when it already equals margin, but the
        // layout params are reset only when it changes; e.g. at 40 with margin 0 this saves 40 and
        // sets 0, and a second call with 0 saves 0 and changes nothing.
        if ((savedMoviesTopMargin = params.topMargin) != margin) {
            params.topMargin = margin;
            moviesGrid.setLayoutParams(params);
        }
    }

    @NonNull
    public final QueryBuilder getQueryBuilder() {
        QueryBuilder params = new QueryBuilder();
        params.code = "1-1-33";
        params.tag = "HomePageEx";
        params.enabled = true;
        return params;
    }

    /**
     * Handles selection in the kinds grid and reloads the movies grid for the selected kind.
     */
    public static final class KindSelectedListener extends OnChildViewHolderSelectedListener {

        /**
         * Compared by identity, so selecting the same holder again does not reload; onStart also
         * uses it to refocus the kind item.
         */
        public ItemBridgeAdapter.ViewHolder selectedViewHolder;
        public HomePageFragment page;

        public KindSelectedListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView parent, @Nullable RecyclerView.ViewHolder child, int position, int subposition) {
            if (page == null) return;

            Logger.warn("KindChildViewHolderSelectedListener onChildViewHolderSelected position=", position, "HomePageEx");

            if (selectedViewHolder != child) {
                //  创建对应的适配器
                selectedViewHolder = (ItemBridgeAdapter.ViewHolder) child;
                Resources res = page.getResources();
                // position indexes kindsAdapter, which must already hold the kind list.
                VodKind selKind = (VodKind) page.kindsAdapter.get(position);
                int contentType = selKind.getContentLayoutType();
                // selectedViewHolder has already been updated at this point, so for a -1 kind,
                // selecting the same holder again also does nothing, and the movies grid keeps
                // what it showed before.
                if (contentType == -1) return;

                int spacing;
                int topMargin = 0;
                int[] rowSizes;
                Presenter[] itemPresenters;


                // rowSizes and itemPresenters are parallel arrays passed to HomeRowsSubscriber.
                // Type 3 gives {2, 6} with the widest and V presenters; type 2 gives {6, 4} with
                // the banner and series presenters and the only non-zero top margin; every other
                // type gives {2, 4, 4} with the normal vertical spacing.
                switch (contentType) {
                    case 3:
                        rowSizes = new int[]{2, 6};
                        spacing = (int) res.getDimension(R.dimen.home_ex_layout_movies_row_dy_vertical_space);
                        itemPresenters = new Presenter[]{page.moviePresenter, page.historyPresenter};
                        break;

                    case 2:
                        rowSizes = new int[]{6, 4};
                        spacing = (int) res.getDimension(R.dimen.home_ex_layout_movies_row_dy_vertical_space);
                        topMargin = page.moviesRootMarginTop;
                        itemPresenters = new Presenter[]{page.bannerPresenter, page.seriesPresenter};
                        break;


                    default:
                        rowSizes = new int[]{2, 4, 4};
                        spacing = (int) res.getDimension(R.dimen.home_ex_layout_movies_row_vertical_space);
                        itemPresenters = new Presenter[]{page.moviePresenter, page.seriesPresenter, page.seriesPresenter};
                        break;
                }

                // Always three entries of the same headerless presenter, even when rowSizes has
                // two.
                RowPresenter[] rowPresenters = new RowPresenter[]{page.secondaryRowPresenter, page.secondaryRowPresenter, page.secondaryRowPresenter};

                //  加载片源数据
                if (page.pendingRowLoad != null) {
                    // Disposes the earlier load so its result can't overwrite the rows of the kind
                    // now selected.
                    DisposableHelper.dispose(page.pendingRowLoad);
                    page.pendingRowLoad = null;
                }
                page.moviesGrid.setVerticalSpacing(spacing);
                page.setMoviesTopMargin(topMargin);
                // Detaching the adapter empties the grid right away while the new rows load.
                page.moviesGrid.setAdapter(null);

                LambdaObserver<Object> disposable = new LambdaObserver<>(new TaskCallback(page, 1),
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                // debounce passes an item on only after 50 ms pass with no newer one, so a burst
                // from HomeRowsSubscriber reaches TaskCallback once; the work runs on the
                // computation scheduler and is delivered on the main thread.
                Observable.create(new HomeRowsSubscriber(page, selKind, rowSizes, rowPresenters, itemPresenters))
                    .debounce(50L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disposable);
                page.pendingRowLoad = disposable;
            } else {
                Log.d("HomePageEx", LogUtils.messageBuilder("KindChildViewHolderSelectedListener onChildViewHolderSelected isResumed=")
                    .append(page.isResumed()).toString());
            }


        }
    }

    /**
     * Opens the page for a clicked content item, based on the row's selected position.
     */
    public static final class ItemClickListener implements OnItemViewClickedListener {
        public HomePageFragment page;

        public ItemClickListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            page.lastFocusedView = null;
            // The item comes from the row holder's selected position, not from the item parameter.
            int rowSelPos = ((ListRowPresenter.ViewHolder) rowViewHolder).getSelectedPosition();
            Object data = ((ListRow) row).getAdapter().get(rowSelPos);
            // A movie gets the current kind's name added as a remark and opens its details page; a
            // kind opens a movies page under the current kind; any other item only logs.
            if (data instanceof VodMovie) {
                VodMovie movie = (VodMovie) ((ListRow) row).getAdapter().get(rowSelPos);
                VodKind kind = page.currentKind;
                if (null != kind)
                    movie.addReMark(kind.getName());
                ((BaseActivity) page.getActivity()).changeFragmentAnim(new MovieDetailsPage(movie));
            } else if (data instanceof VodKind) {
                VodKind kind = (VodKind) ((ListRow) row).getAdapter().get(rowSelPos);
                ((BaseActivity) page.getActivity()).changeFragmentAnim(new MoviesPage(page.currentKind, kind));
            }
            Log.d("HomePageEx", "onItemClicked selPos=" + rowSelPos + " " + data);
        }
    }

    public static final class RowItemSelectedListener implements OnItemViewSelectedListener {
        public HomePageFragment page;

        public RowItemSelectedListener(HomePageFragment page) {
            this.page = page;
        }

        /**
         * Records the row, refreshes the header counter and picks the background for the selected
         * item.
         */
        @Override
        public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder row, Row selRow) {
            page.selectedRowHolder = row;
            HomeListRow lRow = (HomeListRow) row.getRow();
            int selPos = ((ListRowPresenter.ViewHolder) row).getSelectedPosition();


            Log.d("HomePageEx", "onItemSelected " + selRow);
            Log.d("HomePageEx", "onItemSelected selPos=" + selPos);

            // A negative position means the row has nothing selected, so the header and the
            // background are left as they are.
            if (selPos < 0) return;

            ObjectAdapter adapter = lRow.getAdapter();
            HomePageExRowTitlePresenter.TitleViewHolder holder = (HomePageExRowTitlePresenter.TitleViewHolder) row.getHeaderViewHolder();
            if (null != holder) {
                // e.g. the first of 8 items gives selPos 0 and the text "1/8".
                String desc = selPos + 1 + "/" + adapter.size();
                TextView descView = holder.descView;
                if (descView != null) {
                    descView.setText(desc);
                }
            }
            int listRowIndex = page.moviesGrid.getSelectedPosition();
            Log.d("HomePageEx", "HomeRowItemViewSelectedListener onItemSelected listRowIndex=" + listRowIndex);
            // A background URL is passed only for a movie in grid row 0 when the current kind asks
            // for refresh; a movie in row 1, or any non-movie item, passes null and hides the
            // background.
            page.refreshBg(adapter.get(selPos) instanceof VodMovie &&
                listRowIndex == 0 &&
                page.currentKind != null && page.currentKind.isRefreshBg() ? ((VodMovie) adapter.get(selPos)).getBgImg() : null);
        }
    }

    /**
     * Marks the focused movies row as selected and collapses or restores the top bar depending on
     * how far down the grid the selection is.
     */
    public static final class RowSelectedListener extends OnChildViewHolderSelectedListener {

        public ItemBridgeAdapter.ViewHolder selectedViewHolder;
        public int selectedSubPosition;
        public HomePageFragment page;

        public RowSelectedListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView parent, @Nullable RecyclerView.ViewHolder child,
                                              int position, int subposition) {
            if (page == null) return;

            // A change of subposition inside the same row holder also counts as a new selection.
            if (selectedViewHolder != child || selectedSubPosition != subposition) {
                Log.d("HomePageEx", LogUtils.positionMessageBuilder("new row selected position ", position, " subposition ", subposition, " view ").append(child == null ? null : child.itemView).toString());
                selectedSubPosition = subposition;
                // The old row is deselected before the new one is selected, so at most one row
                // keeps the selected state.
                if (selectedViewHolder != null) {
                    setRowSelected(page, selectedViewHolder, false);
                }
                selectedViewHolder = (ItemBridgeAdapter.ViewHolder) child;
                // No holder is reported while the grid has no adapter.
                if (selectedViewHolder != null) {
                    setRowSelected(page, selectedViewHolder, true);
                }
            }

            final int topSlipViewVis = page.topSlipView.getVisibility();
            // The visibility checks make each switch run once: moving from row 0 to 1 calls
            // setMoviesTopMargin(0), which saves the original margin; moving on to row 2 makes no
            // call, so the saved value stays; back at row 0 that saved margin is put back.
            if (position > 0) {//向下 向下滚动 为了增大列表数据显示区域,隐藏掉主 分类,和搜索框
                if (topSlipViewVis != View.VISIBLE) {
                    page.topSlipView.setVisibility(View.VISIBLE);
                    page.logoView.setVisibility(View.GONE);
                    page.searchView.setVisibility(View.GONE);
                    page.personalCenterView.setVisibility(View.GONE);
                    page.setMoviesTopMargin(0);
                }
            } else {//向上 恢复到初始位置
                if (topSlipViewVis == View.VISIBLE) {
                    page.topSlipView.setVisibility(View.GONE);
                    page.logoView.setVisibility(View.VISIBLE);
                    page.searchView.setVisibility(View.VISIBLE);
                    page.personalCenterView.setVisibility(View.VISIBLE);
                    page.setMoviesTopMargin(page.savedMoviesTopMargin);
                }
            }
        }

    }

    /**
     * Turns the bridge holder into its row view holder through the row presenter; holders whose
     * presenter is not a RowPresenter are left unchanged.
     */
    public static void setRowSelected(HomePageFragment page, ItemBridgeAdapter.ViewHolder viewHolder, boolean selected) {
        Presenter presenter = viewHolder.getPresenter();
        if (presenter instanceof RowPresenter) {
            RowPresenter rowPresenter = (RowPresenter) presenter;
            RowPresenter.ViewHolder itemViewHolder = rowPresenter.getRowViewHolder(viewHolder.getViewHolder());
            rowPresenter.setRowViewSelected(itemViewHolder, selected);
        }
    }


    /**
     * Null or empty hides the background and its mask; otherwise both are shown and the image is
     * loaded from bgUrl appended to the current data host.
     */
    private void refreshBg(String bgUrl) {
        Log.d("HomePageEx", "refreshBg bgUrl=" + bgUrl);
        if (TextUtils.isEmpty(bgUrl)) {
            if (View.GONE != bgImageView.getVisibility()) {
                bgImageView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
            }
        } else {
            bgImageView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), HostUtil.Ins().getCurDataHost() + bgUrl, bgImageView);
        }
    }


    public static final class GridItemListener implements OnAdapterItemListener {

        /**
         * Time of the previous edge press, used to detect a second press within 800 ms; 0 means no
         * pending first press.
         */
        public long lastBackPressTime;
        public HomePageFragment page;

        public GridItemListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final void onItemSelected(View v, int position) {
        }

        @Override
        public final void onItemClick(View v, int position) {
            Logger.warn("onItemClick ", position, "HomePageEx");
            if (page != null) {
                // Position 0 is ignored on click, and no page opens for it.
                if (position > 0) {
                    // 启动新页面
                    page.lastFocusedView = page.kindsGrid;
                    VodKind vodKind = (VodKind) page.kindsAdapter.get(position);
                    String typeID = vodKind.getTypeId();
                    // The kind's type id is compared with resource strings: the live and playback
                    // tags start those screens through AppUtils, and any other kind opens a movies
                    // page.
                    if (typeID.equals(AppMain.ctx().getString(R.string.home_kind_tag_live))) {
                        // 直播
                        com.utils.AppUtils.sendLive(page.getContext());
                    } else if (typeID.equals(AppMain.ctx().getString(R.string.home_kind_tag_playback))) {
                        // 回看
                        com.utils.AppUtils.sendPlayback(page.getContext());
                    } else {
                        ((BaseActivity) page.getActivity()).changeFragmentAnim(new MoviesPage(vodKind, null));
                    }
                }
            }

        }

        @Override
        public final void onItemLongClick(View v, int position) {
        }

        /**
         * At either end of the kinds grid a second press within 800 ms wraps to the other end;
         * e.g. LEFT at position 0 at 1000 ms and again at 1500 ms selects the last kind, while a
         * second press at 2000 ms only reports the edge again and restarts the window.
         */
        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent keyEvent, int position) {
            if (page == null) return;

            ItemBridgeAdapter adapter = page.kindsRowAdapter;
            if (null == adapter) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (position == 0) {
                        long current = System.currentTimeMillis();
                        if ((current - lastBackPressTime) < 800) {
                            page.keyNavHelper.reset();
                            page.kindsPresenter.selectPosition(page.kindsGrid, page.kindsRowAdapter.getItemCount() - 1);
                            // Clearing the stamp makes the next press count as a first press, so a
                            // third quick press does not wrap back.
                            lastBackPressTime = 0;
                        } else {
                            page.keyNavHelper.onEdgeReached(v);
                            lastBackPressTime = current;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // position + 1 >= count matches the last kind, and also any position past it.
                    if ((position + 1) >= adapter.getItemCount()) {
                        long current = System.currentTimeMillis();
                        if ((current - lastBackPressTime) < 800) {
                            page.keyNavHelper.reset();
                            page.kindsPresenter.selectPosition(page.kindsGrid, 0);
                            lastBackPressTime = 0;
                        } else {
                            page.keyNavHelper.onEdgeReached(v);
                            lastBackPressTime = current;
                        }
                    }
                    break;
            }
        }
    }

    public static final class TopBarClickListener implements View.OnClickListener {
        public HomePageFragment page;

        public TopBarClickListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final void onClick(View v) {
            if (page == null) return;

            int vid = v.getId();
            // Remembered so onStart can focus this view again on return.
            page.lastFocusedView = v;
            if (R.id.home_ex_layout_search_v == vid) {
                com.utils.AppUtils.sendSearch(v.getContext());
            } else if (R.id.home_ex_layout_personal_center_v == vid) {
                ((BaseActivity) page.getActivity()).changeFragmentAnim(new PersonalCenterFragment());
            }
        }
    }

    public static final class BottomBarClickListener implements View.OnClickListener {

        public HomePageFragment page;

        public BottomBarClickListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final void onClick(View v) {
            if (page == null) return;

            int vid = v.getId();
            page.lastFocusedView = v;
            if (R.id.home_page_ex_row_data_bottom_v_back_top == vid) {
                // Selects row 0 and then posts a follow-up, so it runs after the grid has handled
                // the new selection.
                page.moviesGrid.setSelectedPosition(0);
                page.moviesGrid.post(new PostAction(this, 12));
            } else if (R.id.home_page_ex_row_data_bottom_v_search_bottom == vid) {
                com.utils.AppUtils.sendSearch(v.getContext());
            }
        }
    }

    public static final class BottomBarKeyListener implements View.OnKeyListener {

        public HomePageFragment page;

        public BottomBarKeyListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (page == null) return false;

            // Only key-down of DPAD_DOWN is forwarded; returning false lets the view handle the
            // event as usual.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                page.keyNavHelper.onDownPressed(v);
            }
            return false;
        }
    }

    /**
     * Key handling for movie and banner items: reports left and right edges and sends DPAD_UP from
     * the first grid row to the kinds grid.
     */
    public static final class RowKeyListener implements OnAdapterItemListener {

        public HomePageFragment page;

        public RowKeyListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final void onItemSelected(View v, int position) {
        }

        @Override
        public final void onItemClick(View v, int position) {
        }

        @Override
        public final void onItemLongClick(View v, int position) {
        }

        @Override
        public final void onItemKeyCode(final View v, final int keyCode, KeyEvent keyEvent, int position) {
            if (page == null) return;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (position == 0) {
                        View parent = (View) v.getParent();
                        // When the item's parent is not a RecyclerView, that parent is reported as
                        // the edge instead of the item itself.
                        View target = !(parent instanceof RecyclerView) ? parent : v;
                        page.keyNavHelper.onEdgeReached(target);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (page.selectedRowHolder == null) {
                        break;
                    }
                    HomeListRow row = (HomeListRow) page.selectedRowHolder.getRow();
                    // The last index comes from the row recorded by RowItemSelectedListener, not
                    // from the row that holds v.
                    if (position == (row.getAdapter().size() - 1)) {
                        View parent = (View) v.getParent();
                        View target = !(parent instanceof RecyclerView) ? parent : v;
                        page.keyNavHelper.onEdgeReached(target);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    int rowSelPos = page.moviesGrid.getSelectedPosition();
                    Logger.warn("onItemKeyCode rowSelPos=", rowSelPos, "HomePageEx");
                    // Only from grid row 0 does UP go to the kinds grid, where the current kind
                    // position is selected again.
                    if (rowSelPos == 0) {
                        page.kindsPresenter.selectPosition(page.kindsGrid, page.kindsGrid.getSelectedPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Same edge handling as RowKeyListener, without the DPAD_UP case.
     */
    public static final class KindKeyListener implements OnAdapterItemListener {

        public HomePageFragment page;

        public KindKeyListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public final void onItemSelected(View v, int position) {
        }

        @Override
        public final void onItemClick(View v, int position) {
        }

        @Override
        public final void onItemLongClick(View v, int position) {
        }

        @Override
        public final void onItemKeyCode(final View v, final int keyCode, KeyEvent keyEvent, int position) {
            if (page == null) return;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (position == 0) {
                        View parent = (View) v.getParent();
                        View target = !(parent instanceof RecyclerView) ? parent : v;

                        page.keyNavHelper.onEdgeReached(target);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (page.selectedRowHolder == null) {
                        break;
                    }
                    final HomeListRow listRow = (HomeListRow) page.selectedRowHolder.getRow();
                    if (position == (listRow.getAdapter().size() - 1)) {
                        View parent = (View) v.getParent();
                        View target = !(parent instanceof RecyclerView) ? parent : v;
                        page.keyNavHelper.onEdgeReached(target);
                    }
                    break;
            }
        }
    }


    /**
     * These lifecycle methods only call the superclass, and being final they can't be overridden
     * further.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void execExPause() {
        super.execExPause();
    }
}
