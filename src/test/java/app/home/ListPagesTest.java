package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.models.vod.base.BaseActivityTest.PagesActivity;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.helpers.KindHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.home.presenter.MenuPresenter;
import query.QueryBuilder;
import repo.HostUrlHelper;
import vodserver.DataServer;

/**
 * The list pages (TV layout) against the stand-in server, whose movies get 17 more films
 * named 测试电影N (pinyin initials csdy), so the films (25) and that search (17) take two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {
    private static DataServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private PagesActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        Path data = Files.createTempDirectory("lists");
        Path given = Paths.get("stubs/server/data");
        Files.copy(given.resolve("kinds.json"), data.resolve("kinds.json"));
        Files.copy(given.resolve("topics.json"), data.resolve("topics.json"));
        JsonArray movies = JsonParser.parseString(new String(Files.readAllBytes(given.resolve("movies.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        for (int i = 1; i <= 17; i++) {
            JsonObject m = movies.get(3).getAsJsonObject().deepCopy();
            m.addProperty("vod_id", 1000 + i);
            m.addProperty("name", "测试电影" + i);
            m.addProperty("vod_area", "美国");
            movies.add(m);
        }
        Files.write(data.resolve("movies.json"), movies.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.toString());
        server = DataServer.start();
        System.clearProperty("stub.data");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        VodTagDBMgr.ins = null;
        KindHelper.Ins().release();
        System.setProperty("stub.host", server.url());
        activity = Robolectric.setupActivity(PagesActivity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.host");
    }

    /** Runs the main looper until cond holds, while the pages' background work goes on. */
    private static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        for (shadowOf(Looper.getMainLooper()).idle(); !cond.getAsBoolean(); shadowOf(Looper.getMainLooper()).idle()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static List<String> titles(ArrayObjectAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) titles.add(((VodMovie) adapter.get(i)).getTitle());
        return titles;
    }

    private static VodMovie movie(int vodId, String title) {
        VodMovie m = new VodMovie();
        m.setVodId(vodId);
        m.setTitle(title);
        m.setInsertTs(vodId);
        return m;
    }

    @Test
    public void moviesPageFiltersAndPagesAKindsMovies() {
        HostUrlHelper.getInstance().scanKinds(null, ctx, new QueryBuilder(), true).blockingFirst();
        KindHelper.Ins().init(ctx);
        VodKind films = KindHelper.Ins().getPKinds().get(0);
        MoviesPage page = new MoviesPage(films, null);
        activity.changeFragment(page);
        waitFor(() -> page.videoWrapper.size() == 20);
        // kinds, the filter entry before the films' sub-kinds, and the first of two pages
        assertEquals(6, page.kindItemsAdapter.size());
        assertEquals(page.leanMenuWrapper, page.secondListView.getAdapter());
        assertEquals(ctx.getString(dream.tube.phone.R.string.home_class_ser_filter),
                ((VodKind) page.leanMenuAdapter.get(0)).getName());
        assertEquals(25, page.pagingState.totalCount);
        assertEquals(ctx.getString(dream.tube.phone.R.string.kind_key_all), page.screenResultsView.getText().toString());
        // down on the last row loads the next page; the counter shows the place of the selection
        View item = new View(ctx);
        page.videoAdapter.listeners.get(0).onItemKeyCode(item, KeyEvent.KEYCODE_DPAD_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN), 16);
        waitFor(() -> page.videoWrapper.size() == 25);
        page.videoSelectionListener.onChildViewHolderSelected(page.leanVideoListView, null, 21, 0);
        assertEquals("22/25", page.videoNumView.getText().toString());
        // the area chip 中国香港 (row 0, place 2) narrows the list from its first page
        waitFor(() -> page.leanMenuView.getChildCount() > 0);
        page.leanMenuView.setSelectedPosition(0);
        ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) page.leanMenuView.findViewHolderForAdapterPosition(0);
        ViewGroup chips = ((MenuPresenter.ViewHolder) row.getViewHolder()).gridView;
        waitFor(() -> chips.getChildCount() > 2);
        VodKind hongKong = (VodKind) chips.getChildAt(2).getTag(dream.tube.phone.R.id.vh_data);
        assertEquals("中国香港", hongKong.getJsonFieldValue());
        chips.getChildAt(2).performClick();
        waitFor(() -> page.videoWrapper.size() == 3);
        assertEquals(Arrays.asList("天下无敌", "大话西游", "英雄本色"), titles(page.videoWrapper));
        assertEquals(hongKong.getUiName(), page.screenResultsView.getText().toString());
    }

    @Test
    public void searchPageConvertsPinyinZhuyinAndChineseAndLoadsMore() {
        SearchPage page = new SearchPage();
        activity.changeFragment(page);
        waitFor(() -> page.keyGrid.getChildCount() == 36);
        for (String key : new String[]{"C", "S", "D", "Y"}) {
            for (int i = 0; i < page.keyGrid.getChildCount(); i++) {
                if (key.equals(page.keyGrid.getChildAt(i).getTag())) page.keyGrid.getChildAt(i).performClick();
            }
        }
        assertEquals("CSDY", page.searchText.getText().toString());
        waitFor(() -> page.movieAdapter != null && page.movieAdapter.size() == 12);
        assertEquals("csdy", page.searchParams.keyword);
        // down on the last row of results loads the second page
        page.resultPresenter.listeners.get(0).onItemKeyCode(new View(ctx), KeyEvent.KEYCODE_DPAD_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN), 9);
        waitFor(() -> page.movieAdapter.size() == 17);
        // zhuyin keys give the letters their pinyin starts with; the space stays a space
        page.inputTypeToggle.performClick();
        waitFor(() -> page.keyGrid.getChildCount() == 37);
        page.searchText.setText("ㄉㄏㄒㄧ");
        waitFor(() -> page.movieAdapter.size() == 1);
        assertEquals(Arrays.asList("大话西游"), titles(page.movieAdapter));
        page.spaceButton.performClick();
        waitFor(() -> "dhxy ".equals(page.searchParams.keyword));
        // Chinese text is searched as simplified text, from the first page again
        page.searchText.setText("大話西遊");
        waitFor(() -> "大话西游".equals(page.searchParams.keyword) && page.movieAdapter.size() == 1);
        assertEquals(1, page.searchParams.keywordType);
        assertEquals(1, page.searchParams.currentPage);
    }

    @Test
    public void favHistoryPageDeletesOnLongPressAndTakesTheDetailsPagesResult() {
        VodTagDBMgr db = VodTagDBMgr.Ins();
        db.insertFavMovie(movie(101, "天下无敌"));
        db.insertFavMovie(movie(102, "星际旅行"));
        db.insertHistoryMovie(movie(201, "繁花"));
        FavHistoryPage page = new FavHistoryPage(2);
        activity.changeFragment(page);
        waitFor(() -> page.movieGrid.getChildCount() == 2);
        assertEquals(Arrays.asList("星际旅行", "天下无敌"), titles(page.movieAdapter));
        page.movieGrid.getChildAt(0).performLongClick();
        waitFor(() -> page.movieAdapter.size() == 1);
        assertEquals(Arrays.asList("天下无敌"), titles(page.movieAdapter));
        assertEquals(1, db.queryFavMovies().size());
        // the details page's result puts a new favourite first
        Bundle result = new Bundle();
        result.putBoolean("KEY_FAV_ADD_DEL", true);
        result.putParcelable("KEY_FAV_MOVIE", movie(105, "功夫"));
        activity.getSupportFragmentManager().setFragmentResult("KEY_CALLBACK_FAV_HISTORY", result);
        waitFor(() -> page.movieAdapter.size() == 2);
        assertEquals(Arrays.asList("功夫", "天下无敌"), titles(page.movieAdapter));
        // the other tab shows the history
        page.historyTab.requestFocus();
        waitFor(() -> page.movieAdapter.size() == 1 && page.tabType == 1);
        assertEquals(Arrays.asList("繁花"), titles(page.movieAdapter));
        assertTrue(page.movieGrid.getChildCount() > 0);
    }
}
