/*
 * Runs the home pages under Robolectric against a local DataServer started once for the whole
 * class. Tests that need data call preload first. It points stub.host at the server, drops the
 * cached database manager and kind helper, and runs InitDataTask on an io thread until its first
 * value. rowsOf then builds a kind's rows with HomeRowsSubscriber and binds each row's first card,
 * so a row whose presenter cannot draw its item fails the test. Page work is queued on the main
 * looper, which idle drains after each step.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.linklib.utils.AppAdapter;
import com.models.vod.base.BaseActivityTest.PagesActivity;
import com.models.vod.datas.HomeBottomRowData;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.helpers.KindHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.vod.data.DataHelper;
import app.vod.data.InitDataTask;
import dream.tube.phone.R;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import vodserver.DataServer;

/** The home pages' rules, on the databases the home preload fills from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    private static DataServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = DataServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppAdapter.Ins().init(app);
    }

    /** As the login page does once signed in: the home preload fills the databases from the server. */
    private void preload() {
        // The preload runs against the url of the server started in startServer, read again on
        // each call.
        System.setProperty("stub.host", server.url());
        // Nulling the manager's instance and releasing the kind helper make each preload start
        // from fresh state, not from what an earlier test stored.
        VodTagDBMgr.ins = null;
        KindHelper.Ins().release();
        // blockingFirst waits for the task's first value; the 40 second timeout turns a hang into
        // a failure instead of a stuck run.
        Observable.create(new InitDataTask(new DataHelper(), app)).subscribeOn(Schedulers.io())
                .timeout(40, TimeUnit.SECONDS).blockingFirst();
    }

    private static void idle() {
        // Runs what is queued on the main looper now, so posted view and fragment work is done
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as "title:size" ("" untitled, "bottom" for the last row); a first card that its presenter cannot draw throws. */
    private List<String> rowsOf(HomePageFragment page, VodKind kind) {
        // One row presenter and one card presenter per size entry; with sizes 2, 4, 4 and eight
        // recommendations the drama kind gets rows of 2, 4 and the remaining 2.
        ArrayObjectAdapter rows = Observable.create(new HomeRowsSubscriber(page, kind, new int[]{2, 4, 4},
                new RowPresenter[]{page.secondaryRowPresenter, page.secondaryRowPresenter, page.secondaryRowPresenter},
                new Presenter[]{page.moviePresenter, page.seriesPresenter, page.seriesPresenter})).blockingFirst();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // The bottom row holds no list adapter, so it is recorded by name and skipped.
            if (rows.get(i) instanceof HomeBottomRowData) {
                found.add("bottom");
                continue;
            }
            ListRow row = (ListRow) rows.get(i);
            // Only the first card is bound, enough to catch a presenter that cannot draw the row's
            // item type.
            Object first = row.getAdapter().get(0);
            Presenter cards = row.getAdapter().getPresenter(first);
            cards.onBindViewHolder(cards.onCreateViewHolder(new FrameLayout(page.getContext())), first);
            // Untitled rows give an empty name, so a recommendation row of 2 items reads ":2".
            found.add((row.getHeaderItem() == null ? "" : row.getHeaderItem().getName()) + ":" + row.getAdapter().size());
        }
        return found;
    }

    @Test
    public void aKindGetsItsRowsFromTheDatabasesInOrder() throws InterruptedException {
        // The rows below are read from the databases this preload fills.
        preload();
        // A history entry carrying the drama kind's name as its remark, so the drama kind's
        // history row holds exactly this one movie.
        VodMovie watched = new VodMovie();
        watched.setVodId(201);
        watched.setTitle("watched");
        watched.addReMark("电视剧");
        VodTagDBMgr.Ins().insertHistoryMovie(watched);
        PagesActivity activity = Robolectric.setupActivity(PagesActivity.class);
        HomePageFragment page = new HomePageFragment();
        activity.changeFragment(page);
        idle();
        // The kinds load off the main thread; this polls up to 100 rounds of 100 ms, idling the
        // looper each time, until the adapter fills.
        for (int i = 0; i < 100 && page.kindsAdapter.size() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        // header kinds (home, live, catch-up) in front of the server's kinds
        assertEquals("首页", ((VodKind) page.kindsAdapter.get(0)).getUiName());
        // Three header kinds come first, so index 4 is the second server kind, the drama kind.
        VodKind drama = (VodKind) page.kindsAdapter.get(4);
        assertEquals("电视剧", drama.getName());
        // recommendations split by the row sizes, child kinds, this kind's history, new releases,
        // latest updates, the kind's topics, then the bottom row
        assertEquals(Arrays.asList(":2", ":4", ":2", ":5", "观看历史:1", "最新上映:8", "最近更新:8", "高分科幻:4", "bottom"),
                rowsOf(page, drama));
        // the home kind: recommendations of the listed kinds, the newest of every kind, then each
        // kind's latest updates under its name
        assertEquals(Arrays.asList(":2", ":4", ":3", "最新上映:34", "最近更新:34", "电影:8", "电视剧:8", "粤语:6", "综艺:6", "Netflix:5",
                "迪士尼:2", "杜比:2", "动漫:10", "少儿:3", "纪录片:3", "bottom"),
                rowsOf(page, (VodKind) page.kindsAdapter.get(0)));
    }

    @Test
    public void compactTilesOpenTheirKindsByIndex() {
        PagesActivity activity = Robolectric.setupActivity(PagesActivity.class);
        HomeCompactPage page = new HomeCompactPage();
        activity.changeFragment(page);
        idle();
        List<VodKind> kinds = new ArrayList<>();
        // Ten kinds named kind0 to kind9, so the kind a tile opened can be read from the opened
        // page's selected name.
        for (int i = 0; i < 10; i++) {
            VodKind kind = new VodKind();
            kind.setName("kind" + i);
            kinds.add(kind);
        }
        int[] tiles = {R.id.type_movie, R.id.type_drama, R.id.type_variety, R.id.type_netflix, R.id.type_animation,
                R.id.type_children, R.id.type_documentary};
        // Kind index each tile opens, in tile order: the drama tile opens index 1, the variety
        // tile index 3, and indexes 2, 5 and 6 are opened by no tile.
        int[] opens = {0, 1, 3, 4, 7, 8, 9};
        for (int i = 0; i < tiles.length; i++) {
            page.kinds = kinds;
            page.rootView.findViewById(tiles[i]).performClick();
            idle();
            assertEquals("kind" + opens[i], ((MoviesPage) activity.getLastFragment()).selectedKind.getName());
            // Popping returns to the compact page, so the next tile is clicked on it.
            activity.getSupportFragmentManager().popBackStackImmediate();
            idle();
        }
        page.kinds = kinds;
        // The favourites and history tile opens no page; it sends a broadcast, checked as the last
        // one sent.
        page.rootView.findViewById(R.id.type_fav_his).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action.op.fav", sent.get(sent.size() - 1).getAction());
        // fewer kinds than the tiles read: no tile opens anything
        page.kinds = kinds.subList(0, 9);
        page.rootView.findViewById(R.id.type_movie).performClick();
        idle();
        // The movie tile reads index 0, which nine kinds still have, yet nothing opens: the tiles
        // need the full count of kinds, not just the clicked index.
        assertSame(page, activity.getLastFragment());
    }

    @Test
    public void aCompactDeviceGetsTheCompactHomeWhateverTheViewMode() {
        PagesActivity activity = Robolectric.setupActivity(PagesActivity.class);
        HomeLoginPage login = new HomeLoginPage();
        activity.changeFragment(login);
        idle();
        // View mode 1 is stored first, so the result shows that the device qualifier wins over the
        // stored mode.
        AppAdapter.Ins().saveInt(app.getString(R.string.module_view_mode), 1);
        // Adds Robolectric's car UI-mode qualifier to the configuration for the rest of the test.
        RuntimeEnvironment.setQualifiers("+car");
        // Only the class of the returned fragment is checked, not whether it was shown.
        assertSame(HomeCompactPage.class, new HomeLoginCallback(login, 2).apply(Boolean.TRUE).getClass());
    }
}
