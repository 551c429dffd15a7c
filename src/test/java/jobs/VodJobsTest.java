package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.home.FavHistoryPage;
import app.home.HomePageFragment;
import app.home.MovieDetailsPage;
import app.home.MoviesPage;
import app.home.SearchPage;
import dream.tube.phone.R;
import start.AppTest;
import start.Host;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import vodserver.DataServer;

/**
 * Jobs 6-9 (movies by kind, search, favourites and history, details and player) from the home page,
 * with remote-control keys. The server's films get 22 more from the USA named 测试电影N (pinyin
 * initials csdy), so the USA filter (23 films) and the search "CS" (23 results) take two pages.
 */
public class VodJobsTest extends AppTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Path data = Files.createTempDirectory("vodjobs");
        Path given = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.list(given)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!Files.isDirectory(f)) Files.copy(f, data.resolve(f.getFileName()));
            }
        }
        JsonArray movies = JsonParser.parseString(new String(Files.readAllBytes(given.resolve("movies.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        for (int i = 1; i <= 22; i++) {
            JsonObject m = movies.get(0).getAsJsonObject().deepCopy();
            m.addProperty("vod_id", 1000 + i);
            m.addProperty("name", "测试电影" + i);
            m.addProperty("vod_area", "美国");
            m.addProperty("recommend", false);
            movies.add(m);
        }
        Files.write(data.resolve("movies.json"), movies.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.toString());
        server = DataServer.start();
        System.clearProperty("stub.data");
        System.setProperty("stub.host", server.url());
    }

    /** A new device: no favourites, history or progress from the test before. */
    @Override
    public void launch() throws Exception {
        VodTagDBMgr.ins = null;
        super.launch();
    }

    @Before
    public void homeBehindThePaidAccount() throws Exception {
        // the host's media: every episode plays for two minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        loginPaid();
        await(() -> page() instanceof HomePageFragment && shows("天下无敌"));
    }

    private void keys(String... names) {
        for (String name : names) host.key(name);
    }

    private boolean shows(String... texts) {
        return Host.texts(page().getView()).containsAll(Arrays.asList(texts));
    }

    private List<String> focused() {
        View focus = host.top().getWindow().getDecorView().findFocus();
        return Host.texts(focus);
    }

    @Test
    public void moviesOfAKindByFilterAndSecondPageOpenDetails() {
        // 首页, 直播, 回看, then the first kind
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        await(() -> page() instanceof MoviesPage && shows("筛选", "天下无敌"));
        // up from the grid through the filter rows to the areas, right to USA
        keys("DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals(Arrays.asList("USA"), focused());
        keys("DPAD_CENTER");
        await(() -> "1/23".equals(view(R.id.movies_page_layout_video_num).getText().toString()));
        assertTrue(shows("星际旅行", "测试电影1"));
        assertFalse(shows("天下无敌"));
        // down out of the filter rows into the grid, to its fourth row: the second page comes
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
        await(() -> shows("测试电影22"));
        keys("DPAD_DOWN");
        assertEquals("21/23", view(R.id.movies_page_layout_video_num).getText().toString());
        // the header has given way to the line of the chosen filter
        assertEquals("USA", view(R.id.movies_page_layout_screen_results).getText().toString());
        assertTrue(focused().contains("测试电影20"));
        keys("DPAD_CENTER");
        await(() -> page() instanceof MovieDetailsPage && shows("测试电影20 第1集"));
        // another kind's movie: back from its details the page keeps that kind, focused on the movie
        keys("BACK", "BACK", "BACK", "BACK");
        await(() -> page() instanceof HomePageFragment);
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        await(() -> page() instanceof MoviesPage && shows("奔跑吧"));
        keys("DPAD_RIGHT", "DPAD_CENTER");
        await(() -> page() instanceof MovieDetailsPage && shows("奔跑吧 第1集"));
        keys("BACK", "BACK", "BACK");
        await(() -> page() instanceof MoviesPage);
        host.settle(3000);
        assertEquals("综艺", ((MoviesPage) page()).selectedKind.getName());
        assertEquals(Arrays.asList("更新至10集", "奔跑吧"), focused());
    }

    @Test
    public void searchByPinyinLettersLoadsMore() {
        keys("DPAD_UP", "DPAD_CENTER");
        await(() -> page() instanceof SearchPage && shows("拼音", "A"));
        // clear, the pinyin/zhuyin switch, then the keys: C, then S
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER");
        SearchPage search = (SearchPage) page();
        assertEquals("C", search.searchText.getText().toString());
        // up out of the keys, over the switch, to 清空: it clears; back down to C
        keys("DPAD_UP", "DPAD_UP", "DPAD_LEFT");
        assertEquals(Arrays.asList("清空"), focused());
        keys("DPAD_CENTER");
        assertEquals("", search.searchText.getText().toString());
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_LEFT", "DPAD_LEFT", "DPAD_CENTER");
        assertEquals("CS", search.searchText.getText().toString());
        await(() -> shows("冲上云霄", "测试电影11") && search.resultGrid.getAdapter().getItemCount() == 12);
        // right past the keys into the results, down to their last row, once more: the next page
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
        await(() -> search.resultGrid.getAdapter().getItemCount() == 23);
        keys("DPAD_DOWN");
        assertTrue(focused().toString(), focused().contains("测试电影12"));
    }

    private static VodMovie movie(int vodId, String title) {
        VodMovie m = new VodMovie();
        m.setVodId(vodId);
        m.setTitle(title);
        m.setTypeId(String.valueOf(vodId / 100));
        m.setInsertTs(vodId);
        return m;
    }

    @Test
    public void favouritesAndHistoryTabsDeleteAndOpenDetails() {
        // a movie watched from the home
        keys("DPAD_DOWN", "DPAD_CENTER");
        await(() -> page() instanceof MovieDetailsPage && ((MovieDetailsPage) page()).prepared);
        keys("BACK", "BACK", "BACK");
        await(() -> page() instanceof HomePageFragment && VodTagDBMgr.Ins().queryHistoryMovies().size() == 1);
        // as the details page leaves them: two favourites, two more series watched
        VodTagDBMgr db = VodTagDBMgr.Ins();
        db.insertFavMovie(movie(101, "天下无敌"));
        db.insertFavMovie(movie(102, "星际旅行"));
        db.insertHistoryMovie(movie(201, "繁花"));
        db.insertHistoryMovie(movie(203, "狂飙"));
        // the history, opened afresh, lists each movie once, the one just watched first
        host.top().sendBroadcast(new Intent("action.op.history"));
        await(() -> page() instanceof FavHistoryPage && shows("天下无敌", "狂飙", "繁花"));
        host.settle(1000);
        assertEquals(3, ((FavHistoryPage) page()).movieAdapter.size());
        // the favourites tab: the newest first; a long press deletes it
        keys("DPAD_DOWN");
        await(() -> shows("星际旅行", "天下无敌") && !shows("狂飙"));
        keys("DPAD_RIGHT");
        assertEquals(Arrays.asList("星际旅行"), focused());
        host.top().getWindow().getDecorView().findFocus().performLongClick();
        await(() -> !shows("星际旅行"));
        assertTrue(shows("天下无敌"));
        assertEquals(1, db.queryFavMovies().size());
        // the history tab: the older series opens its details; back there, it comes first, once
        keys("DPAD_LEFT", "DPAD_UP");
        await(() -> shows("狂飙", "繁花"));
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals(Arrays.asList("繁花"), focused());
        keys("DPAD_CENTER");
        await(() -> page() instanceof MovieDetailsPage && shows("繁花 第1集"));
        keys("BACK", "BACK", "BACK");
        await(() -> page() instanceof FavHistoryPage);
        List<String> texts = Host.texts(page().getView());
        assertTrue(texts.toString(), texts.indexOf("繁花") < texts.indexOf("狂飙"));
        assertEquals(3, ((FavHistoryPage) page()).movieAdapter.size());
    }

    @Test
    public void detailsPlayAnEpisodeChangeSpeedSaveProgressAndFavourite() {
        // the second row: 大话西游, ..., 繁花 (30 episodes in tabs of 20)
        keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT");
        assertTrue(focused().toString(), focused().contains("繁花"));
        keys("DPAD_CENTER");
        await(() -> page() instanceof MovieDetailsPage && ((MovieDetailsPage) page()).prepared && shows("1-20", "21-30"));
        MovieDetailsPage details = (MovieDetailsPage) page();
        // the second tab, its second episode
        keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_RIGHT");
        assertEquals(Arrays.asList("22"), focused());
        keys("DPAD_CENTER");
        await(() -> shows("繁花 第22集") && details.prepared);
        // back hides the episodes; the menu's speed 1.5X reaches the player
        keys("BACK", "MENU", "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN");
        assertEquals(Arrays.asList("1.5X"), focused());
        keys("DPAD_CENTER");
        assertEquals(1.5f, ((IjkMediaPlayer) details.videoView.mediaPlayer).speed, 0f);
        keys("BACK", "BACK");
        assertEquals(View.GONE, details.settingRoot.getVisibility());
        // after ten seconds of the episode its progress is saved
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10000, VodTagDBMgr.Ins().queryCachePlayUrl(201, "/media/201/22.wav").getPlayProgress(), 100);
        // RIGHT shows the control bar, twice more on its seek bar seeks ahead: the time goes on from there
        keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
        host.settle(3000);
        String seekedTo = details.currentTimeText.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(seekedTo, details.currentTimeText.getText().toString());
        // and the progress is saved from there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        long saved = VodTagDBMgr.Ins().queryCachePlayUrl(201, "/media/201/22.wav").getPlayProgress();
        assertEquals(details.videoView.getCurrentPosition(), saved, 3000);
        // the favourite, above the episodes
        keys("DPAD_DOWN", "DPAD_UP", "DPAD_UP", "DPAD_RIGHT");
        assertEquals(Arrays.asList(host.top().getString(R.string.collect)), focused());
        keys("DPAD_CENTER");
        await(() -> !VodTagDBMgr.Ins().queryFavMovies().isEmpty());
        assertEquals("繁花", VodTagDBMgr.Ins().queryFavMovies().get(0).getTitle());
        // back closes the episodes, then twice on the player leaves the page
        keys("BACK", "BACK", "BACK");
        await(() -> page() instanceof HomePageFragment);
        // the history keeps the episode
        assertEquals(21, VodTagDBMgr.Ins().queryHistoryMovies().get(0).getPlayPos());
    }
}
