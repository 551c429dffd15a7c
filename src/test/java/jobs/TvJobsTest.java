/*
 * Robolectric tests that drive the app's MainActivity after a paid login with remote-control keys,
 * explicit broadcasts, injected speech results and launch intents, then assert on the pages, the
 * players' sources and the stored favourites. The launch override registers a speech recognition
 * service and sets the shadow media info before the base launch. launchIntent reads the running
 * method's name from the TestName rule to choose which extras a launch carries. screen and shows
 * read the top window's texts for the waits and assertions. The exit test swaps RxJava's
 * computation scheduler for Held so that delayed work is recorded and never run.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.utils.AppAdapter;
import com.melmeria.datas.CmdDatas;
import com.models.live.LivePage;
import com.models.playback.PlaybackPage;
import com.renbevia.MainActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import app.home.FavHistoryPage;
import app.home.HomePageFragment;
import app.home.MovieDetailsPage;
import app.home.SearchPage;
import app.home.VoiceResultFragment;
import dream.tube.phone.R;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import start.AppTest;
import start.Host;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Jobs 10-13 through MainActivity, behind the account check: voice, live TV, catch-up, update, launch extras, back and exit. */
public class TvJobsTest extends AppTest {
    /**
     * Gives launchIntent the running test method's name, so only some tests get launch extras.
     */
    @Rule
    public final TestName test = new TestName();

    /** A TV with a speech recogniser, whose media players play what they are given. */
    @Override
    public void launch() throws Exception {
        // A package-manager service that answers RecognitionService.SERVICE_INTERFACE, so a query
        // for speech recognisers finds one on the device.
        ComponentName recogniser = new ComponentName("recogniser", "recogniser.Service");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(recogniser,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // Every data source reports a 60000 ms duration and no preparation delay. It is set before
        // super.launch so the first players created already get it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        super.launch();
    }

    /** The launcher's intent; the launch-extras job's carries another app's voice command first, then a movie to open. */
    @Override
    protected Intent launchIntent() {
        // Only method names starting "launchExtra" get extras; for example
        // launchExtrasOpenTheVoiceResultsOrTheMovieBehindTheLogin does.
        if (!test.getMethodName().startsWith("launchExtra")) {
            return super.launchIntent();
        }
        // A non-null page means the first launch has already shown something, so this launch
        // carries the play request for movie 203.
        if (page() != null) { // the test's second launch
            return super.launchIntent().putExtra("extra.action.op.data.type", "extra.action.op.data.type.play")
                    .putExtra("extra.action.op.data", 203);
        }
        // The first launch carries a command of type 1 with one text, whose voice results the test
        // then expects.
        CmdDatas voiceCommand = new CmdDatas();
        voiceCommand.cmdType = 1;
        voiceCommand.cmdTexts = new String[]{"繁花"};
        return super.launchIntent().putExtra("extra.action.op.data.type", "extra.action.op.data.type.cmd")
                .putExtra("extra.action.op.data", voiceCommand);
    }

    private void home() throws Exception {
        loginPaid();
        await(() -> page() instanceof HomePageFragment);
    }

    /** The visible texts of the top window, one a line. */
    private String screen() {
        // Texts are joined with newlines, so a pattern such as "3\n体育频道" only matches two texts
        // that appear next to each other in that order.
        return String.join("\n", Host.texts(host.top().getWindow().getDecorView()));
    }

    private boolean shows(String... texts) {
        // The null check matters once exit has left no activity. Each text is a substring test on
        // the whole joined screen, so one text may span several lines.
        return host.top() != null && Arrays.stream(texts).allMatch(screen()::contains);
    }

    private void send(String action) {
        // setPackage makes the broadcast explicit to the app's own package. The settle gives the
        // app up to 3000 ms to react before the next assertion.
        host.top().sendBroadcast(new Intent(action).setPackage(host.top().getPackageName()));
        host.settle(3000);
    }

    /** The voice key, then the recogniser hears text. */
    private void say(String text) {
        host.key("SEARCH");
        // The key must have started listening first, because the results are delivered to the most
        // recently created recogniser.
        assertTrue(MainActivity.getVoiceHelper((MainActivity) host.top()).listening);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    @Test
    public void voiceTextOpensItsResultsThenSwitchesTheEpisode() throws Exception {
        home();
        say("繁花");
        // the server's voice search by the spoken name: one movie
        await(() -> page() instanceof VoiceResultFragment && shows("繁花", "1/1"));
        host.key("DPAD_CENTER");
        // Waiting for prepared keeps the second voice command from reaching a details page that is
        // still loading.
        await(() -> page() instanceof MovieDetailsPage && ((MovieDetailsPage) page()).prepared);
        say("第三集");
        MovieDetailsPage details = (MovieDetailsPage) page();
        // "第三集" asks for the third episode, which is play position 2 counted from zero; the name
        // text shows it as 第3集.
        await(() -> details.vodMovie.getPlayPos() == 2);
        assertEquals("繁花 第3集", details.videoNameText.getText().toString());
    }

    /** What the live page's player plays, as a media source. */
    private static boolean playing(LivePage live, String url) {
        // The ijk player wraps a platform MediaPlayer whose shadow records the data source. Both
        // sides go through DataSource so the URL forms compare alike. The method returns false
        // while no player exists.
        IjkMediaPlayer player = (IjkMediaPlayer) live.playerBinding.ijkVideoView.mediaPlayer;
        return player != null && DataSource.toDataSource(url).toString().equals(shadowOf(player.mediaPlayer).getDataSource().toString());
    }

    /** The programme on air now in the server's daily schedule. */
    private static String onAir() throws Exception {
        // Reads the schedule file that the stub server serves; each slot is a pair of start time
        // and title.
        JsonObject epg = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/live/epg.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String title = null;
        for (JsonElement slot : epg.getAsJsonArray("schedule")) {
            // Keeps the last slot whose start is not after now, assuming the slots are in
            // ascending order. With slots at 06:00 and 08:00 and the time 07:30, this yields the
            // 06:00 title; before the first slot it yields null.
            if (!LocalTime.parse(slot.getAsJsonArray().get(0).getAsString()).isAfter(LocalTime.now())) {
                title = slot.getAsJsonArray().get(1).getAsString();
            }
        }
        return title;
    }

    @Test
    public void liveChannelPanelNumberKeyProgrammesAndFavourite() throws Exception {
        home();
        send("action.op.live");
        String onAir = onAir();
        await(() -> host.top() instanceof LivePage && shows("新闻一台", onAir));
        LivePage live = (LivePage) host.top();
        assertTrue(playing(live, server.url() + "/media/live/news1.ts"));

        // the panel: the groups, the group's channels and the channel's programmes by day; a channel plays
        host.key("DPAD_CENTER");
        assertTrue(screen(), shows("全部频道\n收藏\n新闻\n体育", "解码", "新闻二台", "06:00  早间新闻"));
        // OK on a group fills the channels with its own; LEFT from them goes back to that group
        for (String key : new String[]{"DPAD_LEFT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER", "DPAD_LEFT"}) {
            host.key(key);
        }
        // After these keys, focus has returned to the 新闻 group row itself.
        assertEquals(Arrays.asList("新闻"), Host.texts(live.getWindow().getDecorView().findFocus()));
        // The channel list now holds only the news group, so the sports channel is gone from it.
        assertTrue(screen(), shows("新闻二台") && !shows("体育频道"));
        host.key("DPAD_CENTER");
        host.key("DPAD_DOWN");
        // OK opens the channel list, DOWN moves to its second channel, and OK plays that channel.
        host.key("DPAD_CENTER");
        await(() -> playing(live, server.url() + "/media/live/news2.ts"));
        // the panel again, RIGHT to the channel's programmes: the focused day's date reads on the focused row's colour
        host.key("DPAD_CENTER");
        host.key("DPAD_RIGHT");
        View day = live.getWindow().getDecorView().findFocus();
        TextView date = day.findViewById(R.id.live_epg_day_v);
        assertTrue(date.isShown() && date.getText().length() > 0);
        // The date text of the focused day row must not take the focused-item colour.
        assertNotEquals(live.getColor(R.color.live_item_focused), date.getCurrentTextColor());
        host.key("BACK");

        // The digit key picks channel number 3, and the overlay then shows the number above the
        // channel name.
        host.key("3");
        await(() -> playing(live, server.url() + "/media/live/sport.ts") && shows("3\n体育频道"));

        host.key("MENU");
        host.key("DPAD_CENTER");
        // The favourites are stored under "FAV-LIST" as a list of channel names.
        assertEquals(Arrays.asList("体育频道"), AppAdapter.Ins().getObj("FAV-LIST"));
        assertTrue(screen(), shows(live.getString(R.string.live_menu_fav_del)));
    }

    @Test
    public void catchUpPlaysAProgrammeOfAnArchiveDayThenFullScreen() throws Exception {
        home();
        send("action.op.playback");
        await(() -> host.top() instanceof PlaybackPage && shows("综合频道", "00:00  夜间剧场"));
        PlaybackPage catchUp = (PlaybackPage) host.top();
        // yesterday, then its second programme of the first channel
        for (String key : new String[]{"DPAD_RIGHT", "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER"}) {
            host.key(key);
        }
        // Yesterday's midnight in the system zone, as epoch seconds. The expected programme runs
        // from 06:00 to 08:30, so start is midnight + 21600 and end is midnight + 30600.
        long yesterday = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        Uri played = PlaybackPage.getVideoPlayer(catchUp).getPlayer().getCurrentMediaItem().localConfiguration.uri;
        assertEquals(server.url() + "/catchup/stream/ch1?start=" + (yesterday + 6 * 3600) + "&end=" + (yesterday + 8 * 3600 + 1800),
                played.toString());
        assertTrue(screen(), shows("早间新闻\n生活百科"));

        // The layout params object is kept and read again after the keys, so the width checked is
        // the one the page later changes.
        ViewGroup.LayoutParams video = PlaybackPage.getVideoPlayer(catchUp).getLayoutParams();
        host.key("DPAD_CENTER");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.width);
        host.key("BACK");
        assertEquals((int) catchUp.getResources().getDimension(R.dimen.tv_back_video_width), video.width);
    }

    @Test
    public void updateOfferedAfterLoginIsInstalledThroughTheFileProvider() throws Exception {
        // the server's data holds a release above the app's version
        Path data = Files.createTempDirectory("update");
        // The live data is linked in as it is, so only the update file differs from the given
        // data.
        Files.createSymbolicLink(data.resolve("live"), Paths.get("stubs/server/data/live").toAbsolutePath());
        Files.write(data.resolve("update.json"), "{\"apk_version\": 2}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.toString());
        try {
            loginPaid();
            await(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            // The property is cleared even when the wait fails, so later tests do not pick up this
            // data.
            System.clearProperty("stub.data");
        }
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(host.top().getString(R.string.update_or_not)));
        host.key("DPAD_RIGHT");
        host.key("DPAD_RIGHT");
        host.key("DPAD_CENTER");
        // Under Robolectric the started activity is recorded, not opened, so the install intent
        // can be inspected here.
        Intent install = shadowOf(host.top()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("dream.tube.phone.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void launchExtrasOpenTheVoiceResultsOrTheMovieBehindTheLogin() throws Exception {
        // another app's voice command: its results page is the page shown, nothing of the home drawn above it
        loginPaid();
        await(() -> page() instanceof VoiceResultFragment && shows("繁花", "1/1"));
        assertTrue(page() instanceof VoiceResultFragment && shows("繁花", "1/1"));
        // ViewGroup's private list holds children whose removal animation is still running. An
        // empty or missing list means no home view is being animated out above the results.
        Field disappearing = ViewGroup.class.getDeclaredField("mDisappearingChildren");
        disappearing.setAccessible(true);
        List<?> above = (List<?>) disappearing.get(host.top().findViewById(R.id.vod_activity_main_container));
        assertTrue(String.valueOf(above), above == null || above.isEmpty());
        // a movie to open
        launch();
        await(() -> page() instanceof MovieDetailsPage && shows("狂飙 第1集"));
        assertTrue(page() instanceof MovieDetailsPage);
    }

    /** Computation work, held: each delay is kept, nothing runs. */
    private static final class Held extends Scheduler {
        /**
         * Holds the delay of every scheduled task, in milliseconds.
         */
        final List<Long> delays = new ArrayList<>();

        @Override
        public Worker createWorker() {
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    delays.add(unit.toMillis(delay));
                    return Disposables.empty();
                }

                @Override
                public void dispose() {
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            };
        }
    }

    @Test
    public void opBroadcastsOpenAndClosePagesAndExitEndsTheApp() throws Exception {
        home();
        send("action.op.search");
        assertTrue(page() instanceof SearchPage);
        host.key("BACK");
        assertTrue(page() instanceof HomePageFragment);
        send("action.op.fav");
        assertTrue(page() instanceof FavHistoryPage);
        send("action.op.back");
        assertTrue(page() instanceof HomePageFragment);

        // the teardown ends the process half a second later: held here, so that time never comes
        Held held = new Held();
        // The handler must be set before the exit broadcast so that the teardown's timer is
        // created on held.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> held);
        try {
            send("action.op.exit");
            assertNull(host.top());
            // The recorded 500 ms delay shows that the teardown's timer was scheduled.
            assertTrue(held.delays.toString(), held.delays.contains(500L));
        } finally {
            // Restores RxJava's default computation scheduler for the other tests, even when an
            // assertion fails.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
}
