package com.models.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.linklib.data.UsrInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import adapters.ChalAdapter;
import adapters.EpgAdapter;
import app.model.EpgItem;
import config.AccountInitCallable;
import config.AppConfig;
import dream.tube.phone.R;
import io.reactivex.Observable;
import standin.BillingService;
import vodserver.DataServer;

/** The catch-up page started as MainActivity starts it, on the stand-in data server. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPageTest {
    private static DataServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = DataServer.start();
        System.setProperty("stub.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signOut() {
        AppConfig.getInstance().appContext = app;
        AppConfig.getInstance().clearSession();
    }

    /** A registered device whose account billing (set paid by this test) gave paid time, signed in. */
    private void signInPaid() throws Exception {
        AppConfig config = AppConfig.getInstance();
        UsrInfo.Ins().setAutoRegMode(true);
        Observable.create(new AccountInitCallable(app)).blockingFirst();
        config.autoRegister(false, false);
        Field paid = BillingService.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.setBoolean(null, true);
        try {
            config.recharge(app, "1234", "5678");
            config.login(true, false);
            await(() -> UsrInfo.Ins().isLoginOK());
        } finally {
            paid.setBoolean(null, false);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** As MainActivity's op receiver does on action.op.playback. */
    private ActivityController<PlaybackPage> launch() {
        return Robolectric.buildActivity(PlaybackPage.class, new Intent().setClass(app, PlaybackPage.class)).setup();
    }

    @Test
    public void closesWithoutLogin() {
        PlaybackPage page = launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void playsTheProgrammeWindowOfTheArchiveDayAndGoesFullScreen() throws Exception {
        signInPaid();
        ActivityController<PlaybackPage> controller = launch();
        PlaybackPage page = controller.get();
        ChalAdapter channels = PlaybackPage.getChalAdapter(page);
        await(() -> channels.getCount() == 3);
        assertFalse(page.isFinishing());
        assertEquals(View.GONE, page.findViewById(R.id.bg_start).getVisibility());

        // The archive: today and the six days before it, today first.
        assertEquals(7, PlaybackPage.getWeekAdapter(page).getItemCount());
        assertEquals(LocalDate.now().toString(), PlaybackPage.getWeekAdapter(page).weeks.get(0).date);
        assertEquals(LocalDate.now().minusDays(6).toString(), PlaybackPage.getWeekAdapter(page).weeks.get(6).date);

        // Yesterday's programmes of the first channel.
        EpgAdapter programmes = PlaybackPage.getEpgAdapter(page);
        PlaybackPage.getWeekRootView(page).findViewHolderForAdapterPosition(1).itemView.performClick();
        long yesterday = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        await(() -> programmes.getCount() == 8 && ((EpgItem) programmes.getItem(0)).startTime == yesterday);
        EpgItem news = (EpgItem) programmes.getItem(1);
        assertEquals("早间新闻", news.title);

        ListView list = PlaybackPage.getEpgList(page);
        View row = programmes.getView(1, null, list);
        list.performItemClick(row, 1, 1);
        Uri played = PlaybackPage.getVideoPlayer(page).getPlayer().getCurrentMediaItem().localConfiguration.uri;
        assertEquals(server.url() + "/catchup/stream/ch1", played.buildUpon().clearQuery().build().toString());
        assertEquals(String.valueOf(news.startTime), played.getQueryParameter("start"));
        assertEquals(String.valueOf(news.endTime), played.getQueryParameter("end"));
        assertEquals("早间新闻", ((TextView) page.findViewById(R.id.tv_back_current_tv)).getText().toString());
        assertEquals("生活百科", ((TextView) page.findViewById(R.id.tv_back_next_tv)).getText().toString());

        PlayerView video = PlaybackPage.getVideoPlayer(page);
        list.performItemClick(row, 1, 1);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals((int) page.getResources().getDimension(R.dimen.tv_back_video_width), video.getLayoutParams().width);
        controller.pause().stop().destroy();
    }
}
