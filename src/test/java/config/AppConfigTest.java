package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.BillingService;

/** The account rules the login page rests on, through AppConfig as MainActivity sets it up. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppConfig config = AppConfig.getInstance();
    private final UsrInfo info = UsrInfo.Ins();
    private final List<String> events = new ArrayList<>();
    private final OnSimpleActListener listener = new OnSimpleActListener() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onToken() {
            events.add("token");
        }

        @Override
        public void onFailed() {
            events.add("failed");
        }

        @Override
        public void onPay(boolean paid, String msg) {
            events.add("pay " + paid + " " + msg);
        }
    };

    @Before
    public void setUp() {
        // As MainActivity.onCreate and its init: session context, auto-registration mode, device id.
        config.appContext = app;
        config.clearSession();
        info.setAutoRegMode(true);
        config.addActListener(listener);
        assertTrue(Observable.create(new AccountInitCallable(app)).blockingFirst());
    }

    @After
    public void tearDown() throws Exception {
        config.delActListener(listener);
        setBillingPaid(false);
    }

    private static void setBillingPaid(boolean paid) throws Exception {
        Field field = BillingService.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /** Runs the main looper until the n-th callback has arrived from the account thread. */
    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(events.toString(), n, events.size());
    }

    /** A new device: info error, then (as HomeLoginCallback does) auto-registration and login: expired. */
    private void signInNewDevice() throws InterruptedException {
        config.login(true, false);
        await(1);
        assertEquals("failed", events.get(0));
        assertTrue(info.isInfoErr() && info.isSupportAutoReg(app));
        config.autoRegister(false, true);
        await(2);
        assertEquals("failed", events.get(1));
        assertFalse(info.isInfoErr());
        assertTrue(info.isExpireErr());
        assertFalse(info.isLoginOK());
    }

    @Test
    public void newDeviceGetsInfoErrorRegistersAndIsExpired() throws Exception {
        signInNewDevice();
        assertEquals(UsrInfo.CODE_EXPIRED, info.getSerResponseCode());
    }

    @Test
    public void unpaidRechargeReportsTheErrorAndStaysExpired() throws Exception {
        signInNewDevice();
        config.recharge(app, "1234", "5678");
        await(3);
        assertEquals("pay false " + BillingService.UNPAID, events.get(2));
        assertEquals(BillingService.UNPAID, info.getSerResponseMsg());
        assertTrue(info.isExpireErr());
        config.login(true, true);
        await(4);
        assertEquals("failed", events.get(3));
        assertTrue(info.tokenExpired());
    }

    @Test
    public void paidBillingLetsLoginSucceedAndTokenReachesListeners() throws Exception {
        signInNewDevice();
        setBillingPaid(true);
        config.recharge(app, "1234", "5678");
        await(3);
        assertEquals("pay true ", events.get(2));
        // HomeLoginPage answers onPay(true) with login(true, true).
        config.login(true, true);
        await(5);
        assertEquals(Arrays.asList("success", "token"), events.subList(3, 5));
        assertTrue(info.isLoginOK());
        assertFalse(info.tokenExpired());
        assertFalse(info.isExpireErr());
        assertEquals(29, info.getExpire());
    }
}
