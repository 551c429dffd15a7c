/*
 * Tests the live-TV page under Robolectric against a local DataServer, whose URL goes into the
 * "stub.host" system property. setUp starts the server and gives every media source a playable
 * shadow clip. It also initialises AppAdapter, runs one config refresh and resets the static
 * LiveHelper.chalCount. Each test opens the page with start(), which waits until a channel is
 * playing. It then uses await() to pump the main looper until the asynchronous loads settle.
 * Played URLs are compared as ShadowMediaPlayer data sources built from the server URL, and
 * tearDown ends the activity before stopping the server.
 */
package com.models.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.livechannel.LiveHelper;

import com.linklib.utils.AppAdapter;
import com.models.live.datas.Chal;
import com.models.live.datas.SamedayEpgBean;

import config.AppConfig;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import vodserver.DataServer;

/** The live page on the stand-in server's channel list, EPG and web channel, started as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class LivePageTest {
    /**
     * The Robolectric application, used as the context for intents, AppAdapter and AppConfig.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The local server the page loads its channels, EPG and streams from; it is restarted for each
     * test.
     */
    private DataServer server;
    /**
     * Null until start() runs, so tearDown only ends an activity a test actually built.
     */
    private ActivityController<LivePage> controller;

    @Before
    public void setUp() throws Exception {
        server = DataServer.start();
        System.setProperty("stub.host", server.url());
        // Every data source prepares as a 60000 ms clip with no preparation delay, so whatever
        // stream URL the page picks can be prepared without a per-URL entry.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppAdapter.Ins().init(app);
        AppConfig config = AppConfig.getInstance();
        config.appContext = app;
        // Runs the refresh synchronously on the test thread, so the config is filled before any
        // page starts.
        new AppConfig.ConfRefreshTask(config).run();
        // chalCount is static and would otherwise carry a count over from an earlier test.
        LiveHelper.chalCount = 0;
    }

    @After
    public void tearDown() {
        // Follows the lifecycle order pause, stop, destroy, so the page's teardown callbacks run
        // before the server goes away.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("stub.host");
    }

    /** Starts the page as MainActivity does on action.op.live, with list as the extra when given. */
    private LivePage start(ArrayList<Chal> list) {
        Intent intent = new Intent(app, LivePage.class);
        // Without a list the page starts with no extra, as in the tests that pass null.
        if (list != null) intent.putParcelableArrayListExtra("extra.action.op.data", list);
        controller = Robolectric.buildActivity(LivePage.class, intent).setup();
        LivePage page = controller.get();
        // setup() returns after resume, but the channel starts asynchronously, so this waits until
        // playingChal is set.
        await(() -> page.playingChal != null);
        return page;
    }

    private static void await(BooleanSupplier done) {
        // Polls for up to 20 s of wall-clock time, running posted main-looper work on each pass.
        // The 10 ms sleep gives background threads time to post their results.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition was still false when the 20 s ran out.
        assertTrue(done.getAsBoolean());
    }

    private static String playing(LivePage page) {
        // Reaches through the view's IjkMediaPlayer to the Android MediaPlayer it wraps, whose
        // shadow records the data source that was set.
        return shadowOf(((IjkMediaPlayer) page.playerBinding.ijkVideoView.mediaPlayer).mediaPlayer).getDataSource().toString();
    }

    private String source(String path) {
        // Uses the same DataSource conversion as playing(), so the two strings compare equal for
        // the same URL.
        return DataSource.toDataSource(server.url() + path).toString();
    }

    private static void press(LivePage page, int keyCode) {
        // Sends a down and then an up, as one remote key press.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        // Strips one leading number and space, e.g. "3 体育" becomes "体育"; titles without a number
        // pass unchanged.
        for (Object item : items) titles.add(item.toString().replaceFirst("^\\d+ ", ""));
        return titles;
    }

    @Test
    public void buildsTheGroupsAndPlaysTheRestoredChannelAndTheSearchResult() {
        AppAdapter.Ins().saveStr("CUR-KIND", "体育");
        AppAdapter.Ins().saveStr("CUR-CHAL", "体育频道");
        // "旧频道" is not on the server's list; the assertion on FAV-LIST below expects it to be
        // dropped from the saved favourites.
        AppAdapter.Ins().saveObj("FAV-LIST", new ArrayList<>(Arrays.asList("电影频道", "旧频道")));
        Chal found = new Chal();
        found.name = found.title = "新闻二台";
        found.num = 2;

        LivePage page = start(new ArrayList<>(Arrays.asList(found)));

        // The groups in order, with the favourites at index 1 and the decoder group at index 7, as
        // read by chalsOf below.
        assertEquals(Arrays.asList("全部频道", "收藏", "新闻", "体育", "电影", "广播", "网络", "解码"), titles(LiveHelper.categories));
        assertEquals(Arrays.asList("电影频道"), titles(LivePage.chalsOf(1)));
        assertEquals(Arrays.asList("电影频道"), AppAdapter.Ins().getObj("FAV-LIST"));
        assertEquals(Arrays.asList("硬解码", "软解码"), titles(LivePage.chalsOf(7)));
        // The channel saved under CUR-CHAL is the one restored and played, with its stream checked
        // on the next line.
        assertEquals("体育频道", page.playingChal.name);
        assertEquals(source("/media/live/sport.ts"), playing(page));
        assertTrue(page.recomPopup.popupWindow.isShowing());
        // The list passed in the intent is shown as-is in the recommendation popup.
        assertEquals(Arrays.asList(found), page.recomPopup.adapter.items);
    }

    @Test
    public void aWrongChannelNumberKeepsThePlayingChannel() {
        LivePage page = start(null);
        press(page, KeyEvent.KEYCODE_9);
        // Advances the looper clock by 2 s so that any delayed handling of the typed number runs.
        // The page then shows its buffer tips while 新闻一台 keeps playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> page.playerBinding.bufferTipsText.getVisibility() == View.VISIBLE);
        assertEquals("新闻一台", page.playingChal.name);
    }

    @Test
    public void programmesThatHaveBegunAreGroupedByDay() {
        LivePage page = start(null);
        await(() -> page.foldEpgAdapter.getItemCount() > 0);
        List<SamedayEpgBean> days = page.foldEpgAdapter.items;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        // Expects three day groups, two days ago, yesterday and today, each formatted as
        // yyyy-MM-dd.
        assertEquals(Arrays.asList(day.format(new Date(now - 2 * 86400000L)), day.format(new Date(now - 86400000L)), day.format(new Date(now))),
                Arrays.asList(days.get(0).showDay, days.get(1).showDay, days.get(2).showDay));
        assertEquals(8, days.get(0).epgs.size());
        int begun = 0;
        // Counts today's start times that are not after now; at 13:00, for example, 00:00, 06:00,
        // 09:00 and 12:00 give 4.
        for (String start : new String[]{"00:00", "06:00", "09:00", "12:00", "14:00", "18:00", "19:30", "22:00"}) {
            if (!LocalTime.parse(start).isAfter(LocalTime.now())) begun++;
        }
        assertEquals(begun, days.get(2).epgs.size());
        // The last programme that has begun today is the one shown as now playing.
        assertEquals(days.get(2).epgs.get(begun - 1).title, page.playerBinding.bottomNowChanText.getText().toString());
    }

    @Test
    public void anotherDayOfTheChannelIsNotTheDayCachedBefore() {
        LivePage page = start(null);
        await(() -> page.foldEpgAdapter.getItemCount() > 0);
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        // Asks for yesterday's programmes, with the date in yyyy.MM.dd form, through the page's
        // handler.
        LiveHelper.SingletonHolder.INSTANCE.loadForeshow(page, page.epgChal.foreshow,
                new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(yesterday), page.handler);
        String last = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(yesterday);
        // Waits until the last day group is yesterday's date, not the day already loaded at start.
        await(() -> last.equals(page.foldEpgAdapter.items.get(page.foldEpgAdapter.getItemCount() - 1).showDay));
    }

    @Test
    public void aWebPageChannelPlaysThe720pVariantOfItsManifest() {
        LivePage page = start(null);
        // Channel number 6 is the web-page channel, 网络直播.
        press(page, KeyEvent.KEYCODE_6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Passes only once both the channel and its stream switch, with the stream being the
        // manifest's 720 variant.
        await(() -> "网络直播".equals(page.playingChal.name) && source("/media/live/web1/720.m3u8").equals(playing(page)));
    }
}
