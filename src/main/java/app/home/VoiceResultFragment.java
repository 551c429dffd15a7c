/*
 * Shows the movies found for a spoken keyword in a five-column leanback grid, loaded page by page.
 * onCreate builds the voice query in searchState and the presenter, adapter and bridge chain.
 * onCreateView inflates once, sets up shadows and focus highlight, and starts the first search if
 * the grid is empty. loadMovies chains MovieSearchTask, the server scan and MovieSearchTask.accept
 * on the main thread, keeping at most one search alive in searchCall. The nested listeners open
 * details on click, pass focus on at grid edges and request the next page when the down key nears
 * the last row.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.system.Settings;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.db.datas.VodMovie;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

import app.home.presenter.VoiceResultItemPresenter;
import base.BaseFragment;
import config.AppConfig;
import dream.tube.phone.R;
import logging.Logger;
import app.focus.FocusHelper;
import core.EventBus;
import query.QueryBuilder;
import repo.HostUrlHelper;

public final class VoiceResultFragment extends BaseFragment {
    public static final int START_PAGE = 0;

    /**
     * Set from the constructor and cleared by onStart.
     */
    public boolean needRefresh;
    /**
     * Grid rows needed for searchState.movieCount. MovieSearchTask.accept sets it, and the down
     * key compares it with the focused row to decide on paging.
     */
    public AtomicInteger rowCount;
    /**
     * The keyword read by MovieSearchTask when it builds the query, and shown above the results.
     */
    public AtomicReference<String> keyword;

    /**
     * Set to the grid on item click, so the view recreated after returning from details gets focus
     * back through VoiceResultFocusRunnable mode 0.
     */
    public View lastFocusView;
    public FocusHelper keyNavHelper;

    /**
     * The observer of the running search. Null or disposed means no search is in flight, which the
     * down key checks before paging.
     */
    public LambdaObserver searchCall;
    /**
     * Shared by MovieSearchTask, the server scan and the key handler. It carries the query fields
     * and the page counters currentPage, pageCount, movieCount and totalCount.
     */
    public QueryBuilder searchState;
    public VodVoiceCfg voiceCfg;

    public VoiceResultItemPresenter moviePresenter;
    public ArrayObjectAdapter movieAdapter;
    public VoiceResultItemPresenter.VoiceResultBridgeAdapter movieAdapterWrapper;
    public MovieSelectListener itemSelectListener;

    public LVCircularRing loadingRing;
    public TextView screenResultsText;
    public TextView videoNumText;
    public VerticalGridView movieList;

    public VoiceResultFragment(String textKeyword, boolean refreshData) {
        super();
        rowCount = new AtomicInteger(0);
        needRefresh = refreshData;
        keyword = new AtomicReference <> (textKeyword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        searchState = new QueryBuilder();
        searchState.reset();
        // The kind id is fixed for every search from this page.
        searchState.kindId = "1-1-" + "33";
        searchState.tag = "VoiceResultPageEx";
        searchState.enabled = true;
        searchState.pageSize = getResources().getInteger(R.integer.video_item_count_in_page);
        searchState.queryType = 2;
        voiceCfg = new VodVoiceCfg();
        voiceCfg.setVoiceRequestType(3);
        // The same VodVoiceCfg object is stored in the query, so the search names MovieSearchTask
        // sets on voiceCfg reach the request.
        searchState.voiceCfg = voiceCfg;
        keyNavHelper = new FocusHelper(14);
        moviePresenter = new VoiceResultItemPresenter(context);
        movieAdapter = new ArrayObjectAdapter(moviePresenter);
        movieAdapterWrapper = new VoiceResultItemPresenter.VoiceResultBridgeAdapter( moviePresenter);
        // The grid gets the bridge wrapper, while items are added to and read from the inner
        // movieAdapter.
        movieAdapterWrapper.setAdapter( movieAdapter);
        moviePresenter.addListener(new MovieItemListener(this));
        itemSelectListener = new MovieSelectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("VoiceResultPageEx","onCreateView");
        // rootView outlives view recreation, so inflation and the selection listener are set up
        // once, and a returning fragment reuses the grid with its results.
        if (rootView == null){// Inflate the layout for this fragment
            rootView = (ViewGroup) inflater.inflate(R.layout. voice_result_page_ex_layout, container, false);
            movieList = (VerticalGridView) rootView.findViewById(R.id.voice_result_page_ex_lean_video_list_v);
            loadingRing = (LVCircularRing)rootView.findViewById(R.id.voice_result_page_ex_class_spin_v);
            screenResultsText = (TextView)rootView.findViewById(R.id.voice_result_page_ex_screen_results_v);
            videoNumText = (TextView)rootView.findViewById(R.id.voice_result_page_ex_video_num_v);

            final Resources res = getResources();
            loadingRing.setViewColor(res.getColor(R.color.movies_page_kind_item_f_text_color));
            // Five columns match the % 5 and / 5 arithmetic in rowCount and in the key handler.
            movieList.setNumColumns(5);
            movieList.setVerticalSpacing((int)res.getDimension(R.dimen.movies_page_video_item_vertical_spacing));
            //install listener's
            // set up the shadow overlay and focus highlight of the grid only once
            VoiceResultItemPresenter presenter = moviePresenter;
            VerticalGridView grid = movieList;
            ItemBridgeAdapter bridgeAdapter = movieAdapterWrapper;
            // gridInitialized on the presenter keeps the shadow wrapper and focus highlight from
            // being set up twice.
            if (!presenter.gridInitialized) {
                presenter.gridInitialized = true;
                Context context = grid.getContext();
                if (presenter.highlightHelper == null) {
                    ShadowOverlayHelper.Builder builder = new ShadowOverlayHelper.Builder();
                    builder.needsOverlay(presenter.focusDimmer);
                    builder.needsShadow(presenter.shadowEnabled);
                    builder.needsRoundedCorner(presenter.roundedCorners);
                    // Z-order shadows are used unless the device settings prefer static ones.
                    builder.preferZOrder(!Settings.getInstance(context).preferStaticShadows());
                    builder.keepForegroundDrawable(false);
                    builder.options(ShadowOverlayHelper.Options.DEFAULT);
                    ShadowOverlayHelper overlayHelper = builder.build(context);
                    presenter.highlightHelper = overlayHelper;
                    // A wrapper is created only if the helper needs one.
                    if (overlayHelper.needsWrapper()) {
                        presenter.shadowWrapper = new ItemBridgeAdapterShadowOverlayWrapper(overlayHelper);
                    }
                }
                bridgeAdapter.setWrapper(presenter.shadowWrapper);
                presenter.highlightHelper.prepareParentForShadow(grid);
                // Custom focus drawing order is used except with dynamic shadows.
                grid.setFocusDrawingOrderEnabled(presenter.highlightHelper.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);
                FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, presenter.focusZoomFactor, presenter.focusDimmer);
            }
            movieList.addOnChildViewHolderSelectedListener(itemSelectListener);
        }

        // Only an empty grid triggers a fresh search, so coming back from details keeps the loaded
        // pages.
        if(movieAdapterWrapper.getItemCount() <= 0){
            loadMovies(true);
        }

        Log.d("VoiceResultPageEx", "lastFocusView=" + lastFocusView);
        //save back focus
        if(lastFocusView != null){
            // Posted so that the focus moves after this view setup has finished.
            lastFocusView.post(new VoiceResultFocusRunnable(this, 0));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onStart(){
        // Either condition only clears needRefresh; no reload happens here.
        if(execStopped || needRefresh) {
            needRefresh = false;
        }
        super.onStart();
    }

    @Override
    public void onDestroy(){
        // After the base teardown, the fragment leaves the event bus and disposes any running
        // search, so no later result or error reaches its views.
        super.onDestroy();

        //unbind event bus
        EventBus.getInstance().unregister(this);

        //urge stop event subscribe...
        cancelSearch();
    }

    public void hideLoading() {
        //remove loading layout
        if (loadingRing.getVisibility() == View.VISIBLE) {
            loadingRing.stopAnim();
            loadingRing.setVisibility(View.GONE);
        }
    }

    public void loadMovies(boolean resetResults) {
        // Any previous search is disposed first, so only one result stream can update the grid.
        cancelSearch();

        //show loading view
        if (loadingRing.getVisibility() != View.VISIBLE) {
            loadingRing.setVisibility(View.VISIBLE);
            loadingRing.startAnim();
        }

        if (resetResults) {
            //show search key-text
            screenResultsText.setText(keyword.get());
            //make empty first...
            movieList.setAdapter(null);
        }
        // With no subscribeOn, MovieSearchTask.subscribe runs on the calling thread. flatMap turns
        // the emitted query into the server scan, and results arrive on the main thread. For a
        // reset, the grid adapter was detached above and MovieSearchTask.accept attaches it again.
        Observable search = Observable.create(new MovieSearchTask(this, resetResults))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object obj) {
                        QueryBuilder params = ((QueryBuilder)obj);
                        return HostUrlHelper.getInstance().scanMovies(AppConfig.getInstance(), getContext(), params);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        // MovieSearchTask with the same flag handles results, TaskCallback mode 3 handles errors,
        // and completion does nothing.
        LambdaObserver observer = new LambdaObserver<>(new MovieSearchTask(this, resetResults),
                new TaskCallback(this, 3),
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        search.subscribe(observer);
        // Kept so that cancelSearch can dispose it and the down key can see that a search is
        // running.
        searchCall = observer;
    }

    public void cancelSearch() {
        if (searchCall != null) {
            // LambdaObserver holds its upstream Disposable, so disposing it cancels the chain.
            // Clearing the field marks the fragment idle.
            DisposableHelper.dispose(searchCall);
            searchCall = null;
        }
    }

    public static final class MovieItemListener implements OnAdapterItemListener {
        public VoiceResultFragment fragment;

        public MovieItemListener(VoiceResultFragment ptr) {
            super();
            fragment = ptr;
        }

        @Override
        public void onItemSelected(View itemView, int itemId) {
        }

        @Override
        public void onItemClick(View itemView, int posInRow) {
            VoiceResultFragment host = fragment;
            // A null fragment ignores the event.
            if(host == null){
                return;
            }
            // posInRow is used directly as the movieAdapter index.
            final VodMovie movieItem = (VodMovie)(host.movieAdapter.get(posInRow));
            switcherToMovieDetails(movieItem);
            host = fragment;
            host.lastFocusView = host.movieList;
        }

        private void switcherToMovieDetails(final VodMovie movieItem){
            ((BaseActivity) fragment.getActivity()).changeFragmentAnim(new MovieDetailsPage((VodMovie)(movieItem)));
        }

        @Override
        public void onItemLongClick(View v, int position) {
        }

        @Override
        public void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int posInRow) {
            Logger.log("VideoItemAdapterListener onItemKeyCode ", posInRow, "VoiceResultPageEx");
            VoiceResultFragment host = fragment;
            if(host == null){
                return;
            }
            switch(keyCode){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left at column 0 (for example, position 10) and right at column 4 (for
                    // example, position 14) pass focus outside the grid.
                    if((posInRow % 5) == 0){
                        host.keyNavHelper.onReachSideEdge(itemView);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if( ((posInRow+1) % 5) == 0){
                        host.keyNavHelper.onReachSideEdge(itemView);
                    }
                    break;
                // Down pages only while no search is alive.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    //query-more
                    if (!(host.searchCall != null && !host.searchCall.isDisposed())) {
                        int rowPos = posInRow / 5;
                        int serPageCount = host.searchState.currentPage;
                        Log.d("VoiceResultPageEx", "VideoItemAdapterListener onItemKeyCode haveSerPageCount=" + serPageCount
                                +" serPageCount="+host.searchState.pageCount
                                +" haveMovieCount="+ host.searchState.movieCount
                                +" positionInRowPos=" + rowPos
                                +" movieUiRowCount=" + host.rowCount);
                        // The next page loads from the last row. For example, with 12 movies
                        // rowCount is 3, position 11 is in row 2, and 3 - 2 = 1 qualifies.
                        if ((host.rowCount.get()- rowPos) <= 1) {
                            int newValue = serPageCount + 1;
                            // Past pageCount, no load starts and the focus helper handles the
                            // bottom edge instead.
                            if(newValue <= host.searchState.pageCount){
                                host.searchState.currentPage = newValue;
                                // Appends: MovieSearchTask with false keeps the query and adds the
                                // items after the current ones.
                                host.loadMovies( false);
                            }else{
                                //at bottom reached
                                host.keyNavHelper.onReachBottom(itemView);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public static final class MovieSelectListener extends OnChildViewHolderSelectedListener {
        public VoiceResultFragment fragment;

        public MovieSelectListener(VoiceResultFragment ptr) {
            super();
            fragment = ptr;
        }

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            VoiceResultFragment host = fragment;
            if(host == null){
                return;
            }
            Logger.log("onChildViewHolderSelected position=", position, "VoiceResultPageEx");
            // Shows the 1-based selected position over the total; for example, position 0 with
            // totalCount 40 gives 1/40.
            host.videoNumText.setText((position+1) + "/" + host.searchState.totalCount);
        }
    }
}
