/*
 * Builds the whole row list of a home page for one VodKind and emits it as a single
 * ArrayObjectAdapter, then completes. The rows are queried from VodTagDBMgr section by section, in
 * this order: recommended rows split by rowCounts, child kinds, history, hot recommendations, new
 * releases, latest updates, per-kind latest updates for the home kind only, and the kind's topics.
 * page.bottomRowData always comes last. Every section sets the query builder's topic and kind
 * itself before calling build(). The subscription also sets page.currentKind as a side effect.
 */
package app.home;

import android.content.res.Resources;
import android.util.Log;

import com.models.vod.datas.HomeListRow;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodTopic;
import com.prinolix.helpers.KindHelper;

import dream.tube.phone.R;

import java.util.ArrayList;
import java.util.List;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.home.presenter.HomePageExRowDataVPresenter;
import app.home.presenter.HomePageExRowPresenter;
import app.home.presenter.PlaceholderPresenter;
import query.QueryBuilder;
import strings.StringHelper;

@SuppressWarnings("rawtypes")
public final class HomeRowsSubscriber implements ObservableOnSubscribe<ArrayObjectAdapter> {
    public final HomePageFragment page;
    public final VodKind kind;
    /**
     * rowCounts, presenters and cardPresenters are parallel arrays indexed by row k. The two
     * presenter arrays must have at least rowCounts.length entries.
     */
    public final int[] rowCounts;
    public final RowPresenter[] presenters;
    public final Presenter[] cardPresenters;

    public HomeRowsSubscriber(HomePageFragment homePageFragment, VodKind lKind, int[] rowCounts,
            RowPresenter[] presenters, Presenter[] cardPresenters) {
        this.page = homePageFragment;
        this.kind = lKind;
        this.rowCounts = rowCounts;
        this.presenters = presenters;
        this.cardPresenters = cardPresenters;
    }

    @Override
    public final void subscribe(ObservableEmitter<ArrayObjectAdapter> emitter) {
        // currentKind is set to this kind only when KindHelper accepts it from the server, and to
        // null otherwise.
        page.currentKind = KindHelper.Ins().kindFromSer(kind) ? kind : null;

        ArrayObjectAdapter recommendAdapter = new ArrayObjectAdapter(new PlaceholderPresenter(0));
        ArrayList<HomeListRow> rowsData = new ArrayList<>();

        // Home recommendations
        Resources res = page.getResources();
        VodTagDBMgr mgr = VodTagDBMgr.Ins();
        int recommendCount = res.getInteger(R.integer.home_page_recommend_item_count);
        String kindName = kind.getName();
        QueryBuilder query = page.getQueryBuilder();
        query.topic = res.getString(R.string.topic_ser_recommend);
        ArrayList<VodMovie> homeMovies = new ArrayList<>();
        List<VodMovie> movies = homeMovies;
        // For the home kind, recommendCount is split evenly over the names in the array, using
        // integer division. For example, 12 items over 5 names asks for 2 per name, so at most 10
        // in all. Null results are skipped.
        if (kindName.equals(res.getString(R.string.kind_val_home))) {
            String[] kindNames = res.getStringArray(R.array.kind_home_topic_recommend_ser_name_arr);
            int kindCount = kindNames.length;
            int countEachKind = recommendCount / kindCount;
            for (int i = 0; i < kindCount; i++) {
                query.kind = kindNames[i];
                List<VodMovie> found = mgr.queryMovies(query.build(), 0, countEachKind);
                if (found != null) {
                    homeMovies.addAll(found);
                }
            }
        } else {
            query.kind = kindName;
            // For any other kind there is one query. Its result may be null, which movieCount
            // treats as zero movies.
            movies = mgr.queryMovies(query.build(), 0, recommendCount);
        }
        int movieCount = movies == null ? 0 : movies.size();
        int movieIndex = 0;
        // movieIndex carries over from row to row, so the rows take consecutive slices of the
        // movies. For example, rowCounts {2, 4} with 5 movies gives row 0 movies 0 and 1, and row
        // 1 movies 2 to 4. A row left empty is not added, but later rows still use their own index
        // k.
        for (int k = 0; k < rowCounts.length; k++) {
            int mC2 = rowCounts[k];
            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(cardPresenters[k]);
            for (; movieIndex < movieCount && rowAdapter.size() < mC2; movieIndex++) {
                rowAdapter.add(movies.get(movieIndex));
            }
            if (rowAdapter.size() > 0) {
                HomeListRow row = new HomeListRow(null, rowAdapter);
                row.setPresenter(presenters[k]);
                rowsData.add(row);
            }
        }

        // Child kinds
        page.addListRow(KindHelper.Ins().getCKinds(kind.getName()),
                page.secondaryRowPresenter, page.playbackPresenter, null, rowsData);

        // My history records
        page.addListRow(VodTagDBMgr.Ins().queryHistoryMoviesReMarks(kind.getName(), 20),
                page.primaryRowPresenter, page.historyPresenter, page.getString(R.string.topic_ui_history_record), rowsData);

        // Hot recommendations: the movies that follow the recommended ones
        HomePageExRowPresenter hotRowPresenter = page.primaryRowPresenter;
        HomePageExRowDataVPresenter hotCardPresenter = page.historyPresenter;
        Resources hotRes = page.getResources();
        VodTagDBMgr hotMgr = VodTagDBMgr.Ins();
        // skipCount equals the recommended count, so hot items start at that index in each
        // unlimited query result. For example, with skipCount 10 and 5 per kind, a kind with 13
        // results gives indices 10 to 12, and a kind with 8 results gives none.
        int skipCount = hotRes.getInteger(R.integer.home_page_recommend_item_count);
        int hotCountEachKind = hotRes.getInteger(R.integer.home_page_hot_recommend_item_count_each_kind);
        String hotKindName = kind.getName();
        QueryBuilder hotQuery = page.getQueryBuilder();
        hotQuery.topic = hotRes.getString(R.string.topic_ser_recommend);
        ArrayList<VodMovie> hotMovies = new ArrayList<>();
        if (hotKindName.equals(hotRes.getString(R.string.kind_val_home))) {
            String[] kindNames = hotRes.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            int kindCount = kindNames.length;
            for (int i = 0; i < kindCount; i++) {
                hotQuery.kind = kindNames[i];
                List<VodMovie> found = hotMgr.queryMovies(hotQuery.build());
                int foundCount = found == null ? 0 : found.size();
                for (int j = 0, index = skipCount; j < hotCountEachKind && index < foundCount; j++, index++) {
                    hotMovies.add(found.get(index));
                }
            }
        } else {
            hotQuery.kind = hotKindName;
            List<VodMovie> found = hotMgr.queryMovies(hotQuery.build());
            int foundCount = found == null ? 0 : found.size();
            Log.d("HomePageEx", "createHotRecommendDatas " + hotKindName + " vodMovieCount=" + foundCount);
            // For a kind other than home there is no per-kind cap: every result from skipCount
            // onward is taken. A result of skipCount or fewer yields an empty list.
            hotMovies = new ArrayList<>(foundCount);
            for (int index = skipCount; index < foundCount; index++) {
                hotMovies.add(found.get(index));
            }
        }
        // The hot row is added only when it has movies. Its description is "1/" followed by the
        // count, for example "1/7" for 7 movies.
        if (hotMovies.size() > 0) {
            HeaderItem header = new HeaderItem(page.getString(R.string.home_topic_ser_hot_recommendations));
            header.setDescription(StringHelper.newBuilder("1/").append(hotMovies.size()).toString());
            ArrayObjectAdapter hotAdapter = new ArrayObjectAdapter(hotCardPresenter);
            hotAdapter.addAll(0, hotMovies);
            HomeListRow row = new HomeListRow(header, hotAdapter);
            row.setPresenter(hotRowPresenter);
            rowsData.add(row);
        }

        // The two lists are collected here, so both rows are added in one loop below with titles
        // in the same order.
        List[] lists = new List[2];

        // New Releases
        Resources newRes = page.getResources();
        VodTagDBMgr newMgr = VodTagDBMgr.Ins();
        String newKindName = kind.getName();
        QueryBuilder newQuery = page.getQueryBuilder();
        newQuery.topic = newRes.getString(R.string.home_topic_ser_new_releases);
        ArrayList<VodMovie> newMovies = new ArrayList<>();
        List<VodMovie> newReleases = newMovies;
        if (newKindName.equals(newRes.getString(R.string.kind_val_home))) {
            String[] kindNames = newRes.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            int kindCount = kindNames.length;
            int countEachKind = newRes.getInteger(R.integer.home_page_new_releases_item_count_each_kind);
            for (int i = 0; i < kindCount; i++) {
                newQuery.kind = kindNames[i];
                List<VodMovie> found = newMgr.queryMovies(newQuery.build());
                int foundCount = found == null ? 0 : found.size();
                // For the home kind, the first countEachKind results of each kind are joined in
                // array order. For other kinds, the raw query result is used, which may be null.
                for (int j = 0; j < countEachKind && j < foundCount; j++) {
                    newMovies.add(found.get(j));
                }
            }
        } else {
            newQuery.kind = newKindName;
            newReleases = newMgr.queryMovies(newQuery.build());
        }
        lists[0] = newReleases;

        // Latest Updates
        Resources latestRes = page.getResources();
        VodTagDBMgr latestMgr = VodTagDBMgr.Ins();
        String latestKindName = kind.getName();
        QueryBuilder latestQuery = page.getQueryBuilder();
        latestQuery.topic = latestRes.getString(R.string.home_topic_ser_latest_updates);
        ArrayList<VodMovie> latestMovies = new ArrayList<>();
        List<VodMovie> latestUpdates = latestMovies;
        // This section has the same shape as New Releases, with its own topic and its own per-kind
        // count.
        if (latestKindName.equals(latestRes.getString(R.string.kind_val_home))) {
            String[] kindNames = latestRes.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            int kindCount = kindNames.length;
            int countEachKind = latestRes.getInteger(R.integer.home_page_latest_updates_item_count_each_kind);
            for (int i = 0; i < kindCount; i++) {
                latestQuery.kind = kindNames[i];
                List<VodMovie> found = latestMgr.queryMovies(latestQuery.build());
                int foundCount = found == null ? 0 : found.size();
                for (int j = 0; j < countEachKind && j < foundCount; j++) {
                    latestMovies.add(found.get(j));
                }
            }
        } else {
            latestQuery.kind = latestKindName;
            latestUpdates = latestMgr.queryMovies(latestQuery.build());
        }
        lists[1] = latestUpdates;

        // New Releases and Latest Updates
        HomePageExRowPresenter listRowPresenter = page.primaryRowPresenter;
        HomePageExRowDataVPresenter listCardPresenter = page.historyPresenter;
        String[] titles = {page.getString(R.string.home_topic_ui_new_releases), page.getString(R.string.home_topic_ui_latest_updates)};
        for (int i = 0; i < 2; i++) {
            page.addListRow(lists[i], listRowPresenter, listCardPresenter, titles[i], rowsData);
        }

        // Latest updates of each home kind, then the kind's topics
        HomePageExRowPresenter customRowPresenter = page.primaryRowPresenter;
        HomePageExRowDataVPresenter customCardPresenter = page.historyPresenter;
        Resources customRes = page.getResources();
        String customKindName = kind.getName();
        VodTagDBMgr customMgr = VodTagDBMgr.Ins();
        QueryBuilder customQuery = page.getQueryBuilder();
        // Per-kind rows exist only for the home kind. Each row is titled with the kind's server
        // name held in customQuery.kind, and kinds with no results get no row.
        if (customKindName.equals(customRes.getString(R.string.kind_val_home))) {
            customQuery.topic = customRes.getString(R.string.home_topic_ser_latest_updates);
            String[] kindNames = customRes.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            int kindCount = kindNames.length;
            for (int i = 0; i < kindCount; i++) {
                customQuery.kind = kindNames[i];
                List<VodMovie> found = customMgr.queryMovies(customQuery.build());
                if (found != null && found.size() > 0) {
                    page.addListRow(found, customRowPresenter, customCardPresenter, customQuery.kind, rowsData);
                }
            }
        }
        // Topic rows are built for every kind, the home kind included. For each topic, the
        // builder's kind is set to the topic id and its topic to the topic name, and the name
        // becomes the row title. Topics with no movies are skipped.
        List<VodTopic> topics = customMgr.queryVodTopicsForReMarks(customKindName);
        int topicCount = topics == null ? 0 : topics.size();
        for (int i = 0; i < topicCount; i++) {
            VodTopic topic = topics.get(i);
            customQuery.kind = topic.getTopicId();
            customQuery.topic = topic.getName();
            List<VodMovie> found = customMgr.queryMovies(customQuery.build());
            if (found != null && found.size() > 0) {
                page.addListRow(found, customRowPresenter, customCardPresenter, customQuery.topic, rowsData);
            }
        }

        int mC = rowsData.size();
        ObservableEmitter<ArrayObjectAdapter> createEmitter = emitter;
        // Rows are copied only while createEmitter.isDisposed() is false; once it is true nothing more is
        // added, and neither onNext() nor onComplete() is called.
        for (int i = 0; !createEmitter.isDisposed() && i < mC; i++) {
            recommendAdapter.add(rowsData.get(i));
        }

        if (!createEmitter.isDisposed()) {
            // The bottom row is appended after all queried rows, just before the single onNext.
            recommendAdapter.add(page.bottomRowData);
            createEmitter.onNext(recommendAdapter);
            createEmitter.onComplete();
        }
    }
}
