package config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.BillingService;
import standin.SignInService;

/**
 * The account and config session: signs in through the sign-in service by device id
 * (UsrInfo "REG_SN") or by a card (UsrInfo "SER_ID"/"SER_PS"), registers new devices, recharges
 * through billing, loads the config values from the data host and runs background tasks. Listeners
 * hear of results on the main thread.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public boolean initialized;
    public Context appContext;
    public Future<?> refreshFuture;
    public ConfRefreshTask refreshTask;
    /** Signs in again when an activity resumes after the session token ran out. */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new TokenRefresher();
    private final CopyOnWriteArrayList<OnSimpleActListener> listeners = new CopyOnWriteArrayList<>();
    /** Account requests run one at a time, in order; other work runs in parallel. */
    private final ExecutorService accountExecutor = Executors.newSingleThreadExecutor(AppConfig::daemon);
    private final ExecutorService taskExecutor = Executors.newCachedThreadPool(AppConfig::daemon);
    private volatile Map<String, String> values = Collections.emptyMap();

    private interface Event {
        void fire(OnSimpleActListener listener);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "AppConfig");
        t.setDaemon(true);
        return t;
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static AppConfig current() {
        return INSTANCE;
    }

    public static AppConfig getSettings() {
        return INSTANCE;
    }

    public void addActListener(OnSimpleActListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void delActListener(OnSimpleActListener listener) {
        listeners.remove(listener);
    }

    /** Calls event on every listener, on the main thread. */
    private void dispatch(Event... events) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Event event : events) {
                for (OnSimpleActListener l : listeners) event.fire(l);
            }
        });
    }

    private void run(boolean async, Runnable job) {
        if (async) accountExecutor.execute(job); else job.run();
    }

    /** The account that signs in: the card (UsrInfo "SER_ID") if one is set, else the device ("REG_SN"). */
    public static String accountId() {
        String id = UsrInfo.Ins().getInfo("SER_ID");
        return id.isEmpty() ? UsrInfo.Ins().getInfo("REG_SN") : id;
    }

    /**
     * Signs in (on the account thread when async): onSuccess then onToken, or onFailed with the
     * answer in UsrInfo (no account: isInfoErr; no paid time: isExpireErr).
     */
    public void login(boolean async, boolean manual) {
        UsrInfo.Ins().setManuallyLogin(manual);
        run(async, this::signIn);
    }

    private void signIn() {
        UsrInfo info = UsrInfo.Ins();
        String id = accountId();
        SignInService.Answer answer = SignInService.login(appContext, id, info.getInfo("SER_PS"));
        if (answer.code != UsrInfo.CODE_OK) {
            info.setSerResponse(answer.code, answer.msg);
            dispatch(OnSimpleActListener::onFailed);
            return;
        }
        info.putInfo("SER_ID", id);
        info.setLogin(answer.token, answer.tokenUntil, answer.paidUntil);
        dispatch(OnSimpleActListener::onSuccess, OnSimpleActListener::onToken);
    }

    /** Registers this device's (or card's) account, then signs in when thenLogin. */
    public void autoRegister(boolean async, boolean thenLogin) {
        run(async, () -> {
            SignInService.Answer answer = SignInService.register(appContext, accountId(), UsrInfo.Ins().getInfo("SER_PS"));
            if (answer.code != UsrInfo.CODE_OK) {
                UsrInfo.Ins().setSerResponse(answer.code, answer.msg);
                dispatch(OnSimpleActListener::onFailed);
            } else if (thenLogin) {
                signIn();
            }
        });
    }

    /** Recharges the account with a card through billing; onPay tells the result. */
    public void recharge(Context ctx, String code, String passwd) {
        Context app = ctx.getApplicationContext();
        accountExecutor.execute(() -> {
            MLog.d("AppConfig", "recharge card " + code);
            boolean paid = BillingService.charge(app, accountId());
            String msg = paid ? "" : BillingService.UNPAID;
            if (!paid) UsrInfo.Ins().setSerResponse(UsrInfo.CODE_UNPAID, msg);
            dispatch(l -> l.onPay(paid, msg));
        });
    }

    public void clearSession() {
        UsrInfo.Ins().clearSession();
    }

    public Future<?> submitTask(Runnable task) {
        return taskExecutor.submit(task);
    }

    public Future<?> submit(Runnable task) {
        return taskExecutor.submit(task);
    }

    /** Runs a data load, then tells listeners onGetDataOver. */
    public Future<?> requestData(Runnable loader) {
        return taskExecutor.submit(() -> {
            loader.run();
            dispatch(OnSimpleActListener::onGetDataOver);
        });
    }

    /** A config value loaded by ConfRefreshTask; "" when unknown. */
    public String getValue(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    /** The session headers of requests to the data and media hosts; the flag changes nothing. */
    public Map<String, String> getHeaders(Context ctx, boolean extended) {
        UsrInfo info = UsrInfo.Ins();
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("client_id", info.getInfo("SER_ID"));
        headers.put("device_id", info.getInfo("REG_SN"));
        headers.put("token", info.getInfo("SER_TOKEN"));
        return headers;
    }

    /** The image loader's headers: the session headers. */
    public Map<String, String> loadMap(Context ctx, boolean extended) {
        return getHeaders(ctx, extended);
    }

    /**
     * Loads the config values: GET data host + "/conf" answers a JSON object of values by key
     * (objects and arrays are kept as JSON text). A newer app ("apk_version" above this version code,
     * "apk_url") is downloaded and offered through onUpdate. Does nothing once owner is cleared.
     */
    public static final class ConfRefreshTask implements Runnable {
        public AppConfig owner;

        public ConfRefreshTask(AppConfig owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            AppConfig config = owner;
            if (config == null) return;
            String host = HostUtil.Ins().getCurDataHost();
            JsonObject conf = JsonHelper.getAsObject(OKHttpUtils.getIns().getUrlStr(host + "/conf", config.getHeaders(config.appContext, false)));
            if (conf == null || owner == null) return;
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : conf.entrySet()) {
                values.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            config.values = values;
            String link = config.getValue("apk_url");
            try {
                Context ctx = config.appContext;
                int version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
                if (link.isEmpty() || Integer.parseInt(config.getValue("apk_version")) <= version) return;
                String url = link.startsWith("http") ? link : host + link;
                File apk = new File(ctx.getCacheDir(), "update.apk");
                try (Response res = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                     InputStream in = res.body().byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                    if (!res.isSuccessful()) return;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                if (owner != null) config.dispatch(l -> l.onUpdate(apk, url));
            } catch (Exception e) {
                MLog.e("AppConfig", "update " + link + ": " + e);
            }
        }
    }

    private static final class TokenRefresher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            if (UsrInfo.Ins().isLoginOK() && UsrInfo.Ins().tokenExpired()) INSTANCE.login(true, false);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
