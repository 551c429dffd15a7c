package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import base.BaseFragment;
import com.models.vod.base.BaseActivity;
import com.renbevia.MainActivity;
import config.AppConfig;
import core.EventBus;
import dream.tube.phone.R;
import standin.BillingService;
import vodserver.DataServer;

/**
 * The program as the README's start command runs it: MainActivity launched by the host on the stand-in
 * server. Every test class that loads MainActivity extends this, so all keep one configuration (the same
 * as start.Start's): the native library loads once per JVM, into one sandbox. No test destroys
 * MainActivity, whose teardown ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static DataServer server;
    protected final Host host = new Host();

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
        // A new process: the one-time account setup runs again, with no session, no listeners and no pages (the
        // activity of the test before is still there: destroying it would end the process).
        AppConfig.getInstance().initialized = false;
        EventBus.instance = null;
        AppConfig.getInstance().clearSession();
        Field listeners = AppConfig.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(AppConfig.getInstance())).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        host.launch(MainActivity.class, launchIntent());
    }

    /** The intent the launcher starts MainActivity with. */
    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @After
    public void unpaid() throws Exception {
        setBillingPaid(false);
    }

    /** Billing's answer; only tests set it to paid. */
    public static void setBillingPaid(boolean paid) throws Exception {
        Field field = BillingService.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /** The page on top of MainActivity (or of the activity on top, when it is a BaseActivity). */
    protected BaseFragment page() {
        return host.top() instanceof BaseActivity ? ((BaseActivity) host.top()).getLastFragment() : null;
    }

    protected TextView view(int id) {
        return host.top().findViewById(id);
    }

    /** Lets time pass until done holds, or twenty seconds. */
    protected void await(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            host.settle(500);
        }
    }

    /** Recharges a card with billing set paid, as a user behind the account check: the home page follows. */
    protected void loginPaid() throws Exception {
        await(() -> view(R.id.home_login_page_edit_code_v) != null && view(R.id.home_login_page_edit_code_v).isShown());
        setBillingPaid(true);
        view(R.id.home_login_page_edit_code_v).setText("1234");
        view(R.id.home_login_page_edit_passwd_v).setText("5678");
        host.key("DPAD_CENTER");
    }
}
