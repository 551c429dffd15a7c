/*
 * Runs MovieDetailsPage in Host, an activity with the main layout, with detail, episodes and media
 * served by a local DataServer. setUp resets the database manager, event bus and storage cache and
 * gives every shadow media file a two-minute length. It then signs a paid account in and turns
 * touch mode off before building the activity, so key events move focus. Each test opens the page
 * through open, which pushes it with changeFragment and waits for prepared playback and
 * audioItems. await, idleFor and, in one test, a TestScheduler drive the main looper and Rx
 * timers.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.models.vod.base.BaseActivity;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import config.AccountInitCallable;
import config.AppConfig;
import core.EventBus;
import dream.tube.phone.R;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import start.AppTest;
import storage.Storage;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import vodserver.DataServer;

/** The details page as the lists open it: pushed onto the page stack, its detail and media from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsPageTest {

    /** The page stack as MainActivity holds it: the main layout, pages pushed by changeFragment. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.vod_activity_main);
        }
    }

    private static DataServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Host> controller;
    private Host host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DataServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Each test reaches the local server through this property, cleared again in tearDown.
        System.setProperty("stub.host", server.url());
        // Nulling these singletons gives each test fresh database, event and subtitle-language
        // state instead of what an earlier test stored.
        VodTagDBMgr.ins = null;
        EventBus.instance = null;
        Storage.cache = null;
        // every episode plays for two minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // Sign-in runs before the activity is built, so the page opens with a logged-in paid
        // account.
        signInPaid();
        // a TV: no touch mode, keys move the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // setup takes the activity through create, start and resume; controller is kept so a test
        // can pause and restart it.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Billing is reset so a later test does not start in the paid state.
        AppTest.setBillingPaid(false);
        System.clearProperty("stub.host");
    }

    /** As the login page does for a new device whose card has been paid: register, recharge, log in. */
    private void signInPaid() throws Exception {
        AppConfig config = AppConfig.getInstance();
        config.appContext = app;
        config.clearSession();
        UsrInfo.Ins().setAutoRegMode(true);
        // Blocks until the account task emits its first value, before registration uses it.
        Observable.create(new AccountInitCallable(app)).blockingFirst();
        config.autoRegister(false, false);
        // Billing reports paid before the recharge; the wait below only needs some onPay call, and
        // the login assertion at the end catches an unpaid result.
        AppTest.setBillingPaid(true);
        List<Boolean> paid = new ArrayList<>();
        OnSimpleActListener listener = new OnSimpleActListener() {
            @Override
            public void onPay(boolean ok, String msg) {
                paid.add(ok);
            }
        };
        config.addActListener(listener);
        config.recharge(app, "1234", "5678");
        // The recharge answers through the listener, possibly off the main thread, so the looper
        // is idled until onPay has run.
        await(() -> !paid.isEmpty());
        // Removed so later pay callbacks do not reach this listener.
        config.delActListener(listener);
        config.login(false, true);
        assertTrue(UsrInfo.Ins().isLoginOK());
    }

    /** Runs the main looper until the condition holds (the page's work runs on other threads too). */
    private static void await(BooleanSupplier condition) {
        // Up to 500 rounds of 10 ms, about five seconds; then the assertion fails if the condition
        // still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
        // and what that work posted, such as the player's seek
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long seconds) {
        // Advances the looper's clock by the given seconds, running every message that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private static VodMovie movie(int vodId, String title, String typeId) {
        VodMovie movie = new VodMovie();
        movie.setVodId(vodId);
        movie.setTitle(title);
        movie.setTypeId(typeId);
        return movie;
    }

    /** Opens the page as the lists do and waits until its episode is prepared. */
    private MovieDetailsPage open(VodMovie movie) {
        MovieDetailsPage page = new MovieDetailsPage(movie);
        host.changeFragment(page);
        // Waits for both prepared and audioItems, so the tests find playback and the settings data
        // ready.
        await(() -> page.prepared && page.audioItems != null);
        return page;
    }

    private static List<Integer> episodes(ArrayObjectAdapter items) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // urlIndex counts from 0, so the tab titled "1-10" lists indexes 0 to 9.
            list.add(((VODPlayUrl) items.get(i)).getUrlIndex());
        }
        return list;
    }

    /**
     * Half-open: range(10, 20) gives 10 to 19.
     */
    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.add(i);
        }
        return list;
    }

    private static View item(RecyclerView grid, int position) {
        // Only laid-out items have a holder; a null holder fails with the position named.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    private static IjkMediaPlayer player(MovieDetailsPage page) {
        // Cast so tests can read the player's options and tell one player from the next by
        // identity.
        return (IjkMediaPlayer) page.videoView.mediaPlayer;
    }

    @Test
    public void cartoonEpisodesComeInTabsOfTen() {
        // a cartoon (type 4) of 101 episodes: tabs of 10, the last one a single episode
        MovieDetailsPage cartoon = open(movie(403, "灌篮高手", "4"));
        // 101 episodes in tabs of 10 give ten full tabs and an eleventh of one, titled "101"
        // rather than a range.
        List<String> tabs = cartoon.vodDetail.getPageTitles();
        assertEquals(11, tabs.size());
        assertEquals(Arrays.asList("1-10", "11-20"), tabs.subList(0, 2));
        assertEquals("101", tabs.get(10));
        assertEquals(range(0, 10), episodes(cartoon.channelItems));
        // Focusing the second tab, without a click, is enough to swap the episode list to indexes
        // 10 to 19.
        assertTrue(item(cartoon.pagingGrid, 1).requestFocus());
        assertEquals(range(10, 20), episodes(cartoon.channelItems));
    }

    @Test
    public void progressIsSavedOnLeavingAndResumesThere() {
        MovieDetailsPage page = open(movie(202, "怪奇物语", "2"));
        // Seeks to 30 s and then plays 5 s more, so the position left is about 35 s.
        page.videoView.seekTo(30000);
        idleFor(5);
        int left = page.videoView.getCurrentPosition();
        // Back leaves the page, which saves the progress; the save can land later, so it is
        // awaited.
        host.getOnBackPressedDispatcher().onBackPressed();
        await(() -> {
            // Episode 1's stored url is the key, with 100 ms of slack for the position moving
            // between reading and saving.
            VODPlayUrl saved = VodTagDBMgr.Ins().queryCachePlayUrl(202, "/media/202/1.wav");
            return saved != null && Math.abs(saved.getPlayProgress() - left) <= 100;
        });
        int kept = VodTagDBMgr.Ins().queryCachePlayUrl(202, "/media/202/1.wav").getPlayProgress();

        // opened again, the episode starts where it was left
        MovieDetailsPage again = open(movie(202, "怪奇物语", "2"));
        // The stored progress and the new player's position must both match what was saved, within
        // 100 ms, and playback must run.
        assertEquals(kept, again.currentPlayUrl.getPlayProgress(), 100);
        assertEquals(kept, again.videoView.getCurrentPosition(), 100);
        assertTrue(again.videoView.isPlaying());
    }

    @Test
    public void aspectSubtitleAndDecoderChoicesReachThePlayer() {
        MovieDetailsPage page = open(movie(205, "鱿鱼游戏", "2"));
        // the menu key on the player
        assertTrue(page.videoView.requestFocus());
        // A full key press, down then up, on the focused player opens the settings panel.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idleFor(1);
        assertEquals(View.VISIBLE, page.settingRoot.getVisibility());
        // the movie has subtitles: their row shows, and the first language is on and loaded
        assertEquals(View.VISIBLE, page.subtitleRoot.getVisibility());
        await(() -> page.subtitleView.getVisibility() == View.VISIBLE);
        // 300 ms more of looper time lets the first cue of the loaded subtitles reach the view.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals("[zh-CN] 鱿鱼游戏 1", page.subtitleView.getText().toString());

        // aspect ratio 4:3 (5), kept for the next player
        page.aspectRatioRoot.performClick();
        idleFor(1);
        // Position 3 of the aspect grid sets ratio value 5, and the same value is written to the
        // preferences.
        item(page.aspectRatioGrid, 3).performClick();
        assertEquals(5, page.videoView.currentAspectRatio);
        assertEquals(5, page.playerSettings.prefs.getInt(app.getString(R.string.pref_key_aspect_ratio), 0));

        // subtitles off, remembered for the movie
        page.subtitleRoot.performClick();
        idleFor(1);
        // Position 0 of the subtitle grid turns subtitles off; the off value is stored under the
        // movie id 205 in Storage.
        item(page.subtitleGrid, 0).performClick();
        assertEquals(View.GONE, page.subtitleView.getVisibility());
        assertEquals(app.getString(R.string.sub_close_val), Storage.getInstance().getSubLang(205));

        // software decoding: a new player without MediaCodec, started where the old one was
        page.decodeRoot.performClick();
        idleFor(1);
        // Read before switching, because the new player must start at this position.
        int at = page.videoView.getCurrentPosition();
        IjkMediaPlayer before = player(page);
        // Position 1 picks software decoding; the old player is replaced, so the wait compares
        // player identity with before.
        item(page.decodeGrid, 1).performClick();
        await(() -> player(page) != before && page.prepared);
        assertFalse(page.playerSettings.isHardDecode());
        assertEquals(Long.valueOf(0), player(page).options.get("mediacodec"));
        // Both the stored progress and the new player's position must match the position read
        // before the switch, within 100 ms.
        assertEquals(at, page.currentPlayUrl.getPlayProgress(), 100);
        assertEquals(page.currentPlayUrl.getPlayProgress(), page.videoView.getCurrentPosition(), 100);
    }

    @Test
    public void aPageLeftWhileBufferingStaysQuietAndOnItsReturnPlaysOnceItsEpisodeReads() throws Exception {
        MovieDetailsPage page = open(movie(202, "怪奇物语", "2"));
        // buffering arms the 20 s replay; the user leaves the app before it fires
        TestScheduler clock = new TestScheduler();
        // Rx computation timers run on this TestScheduler, so the 20 s replay fires only when the
        // clock is advanced; finally restores the default.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // 701 is the media player's buffering-start info code.
            page.infoListener.onInfo(player(page), 701, 0);
            // The activity is paused and stopped before the timer fires; afterwards the page must
            // hold no player instead of replaying.
            controller.pause().stop();
            pass20s(clock);
            assertEquals(null, page.videoView.mediaPlayer);
            // back, while the episodes are being stored again: the episode cannot be read yet
            List<VODPlayUrl> urls = VodTagDBMgr.Ins().queryPlayUrls(202);
            VodTagDBMgr.Ins().deletePlayUrls(202);
            controller.restart().resume();
            pass20s(clock);
            VodTagDBMgr.Ins().insertPlayUrls(urls);
            pass20s(clock);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        // Real time and looper idling, not the test clock, then carry the page to playing.
        await(() -> page.prepared && page.videoView.isPlaying());
    }

    private static void pass20s(TestScheduler clock) throws InterruptedException {
        // Each of 20 rounds sleeps 100 ms for background threads, jumps the clock 21 s so any
        // pending 20 s timer is past due, and idles the looper for what it posts.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            clock.advanceTimeBy(21, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void seekKeysInARowSeekOnceToWhereTheyEnd() {
        MovieDetailsPage page = open(movie(202, "怪奇物语", "2"));
        // Sends message 5 to the page's handler, after which the seek bar can take focus.
        page.handler.sendEmptyMessage(5);
        idleFor(1);
        assertTrue(page.seekBar.requestFocus());
        int start = page.videoView.getCurrentPosition();
        // Three right presses 400 ms apart; playback keeps running meanwhile, which the checks
        // below count.
        for (int i = 0; i < 3; i++) {
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        }
        // 1.2 s after the first press, 0.4 s after the last: no seek yet
        assertEquals(start + 1200, page.videoView.getCurrentPosition(), 200);
        // the one seek, 1 s after the last press, to where the bar ends
        idleFor(1);
        // Presses land at 0, 0.4 and 0.8 s, the seek at 1.8 s and the check at 2.2 s, so 400 ms of
        // playback is added to the bar's progress scaled to the duration.
        assertEquals(page.seekBar.getProgress() * page.duration / page.seekBar.getMax() + 400, page.videoView.getCurrentPosition(), 200);
    }
}
