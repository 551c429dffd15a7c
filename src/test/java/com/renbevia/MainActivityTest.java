package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.home.HomeLoginPage;
import app.home.HomePageFragment;
import base.BaseFragment;
import config.AppConfig;
import dream.tube.phone.R;
import standin.BillingService;
import start.Host;
import vodserver.DataServer;

/**
 * The start as the README's start command runs it: MainActivity launched by the host on the stand-in
 * server. Every test class that loads MainActivity keeps this configuration (the same as start.Start's):
 * the native library loads once per JVM, into one sandbox. No test destroys MainActivity, whose teardown
 * ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static DataServer server;
    private final Host host = new Host();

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
    public void launch() throws Exception {
        // A new process: the one-time account setup runs again, with no session and no listeners (the
        // activity of the test before is still there: destroying it would end the process).
        AppConfig.getInstance().initialized = false;
        AppConfig.getInstance().clearSession();
        Field listeners = AppConfig.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(AppConfig.getInstance())).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @After
    public void unpaid() throws Exception {
        setBillingPaid(false);
    }

    private static void setBillingPaid(boolean paid) throws Exception {
        Field field = BillingService.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    private BaseFragment page() {
        return ((MainActivity) host.top()).getLastFragment();
    }

    private TextView view(int id) {
        return host.top().findViewById(id);
    }

    private boolean homeShows(String... texts) {
        return page() instanceof HomePageFragment && Host.texts(page().getView()).containsAll(Arrays.asList(texts));
    }

    /** Lets time pass until done holds, or twenty seconds. */
    private void await(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            host.settle(500);
        }
    }

    @Test
    public void newAccountStopsOnTheLoginPagesRechargeForm() {
        await(() -> view(R.id.home_login_page_edit_code_v).isShown());
        assertTrue(page() instanceof HomeLoginPage);
        assertEquals("MAC 02fc00000001", view(R.id.home_login_page_mac_v).getText().toString());
        assertEquals("版本 1.0", view(R.id.home_login_page_version_v).getText().toString());
        assertTrue(view(R.id.home_login_page_edit_code_v).isShown());
        assertEquals(host.top().getString(R.string.submit), view(R.id.home_login_page_error_recharge_v).getText().toString());
    }

    @Test
    public void paidRechargeLogsInToTheHomePageFilledFromTheServer() throws Exception {
        await(() -> view(R.id.home_login_page_edit_code_v).isShown());
        setBillingPaid(true);
        view(R.id.home_login_page_edit_code_v).setText("1234");
        view(R.id.home_login_page_edit_passwd_v).setText("5678");
        host.key("DPAD_CENTER");
        // The home page, with the server's kinds and the first kind's movies once its rows are in.
        await(() -> homeShows("电影", "天下无敌"));
        assertTrue(String.valueOf(page()), page() instanceof HomePageFragment);
        assertTrue(Host.texts(page().getView()).toString(), homeShows("电影", "天下无敌"));
    }
}
