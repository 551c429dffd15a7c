/*
 * Main screen of the app that starts its app-wide singletons and routes the app's own commands to
 * pages. onCreate runs once-per-process setup under the account lock, shows HomeLoginPage as the
 * root fragment, and builds the image client and voice helper. onStart registers OpReceiver and
 * asks for permissions; once all are held, startInitTasks runs speech init plus a zipped host and
 * account init. ActListener, OpReceiver and MainHandler are static nested classes that reach the
 * activity through a public field. execExDestroy clears that field and the static singletons, so a
 * late callback returns early instead of touching a dead activity.
 */
package com.renbevia;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MHttpDns;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.models.live.LivePage;
import com.models.playback.PlaybackPage;
import com.utils.AppMain;
import com.views.MGlideModule;
import com.melmeria.datas.CmdDatas;

import dream.tube.phone.R;

import app.vod.data.VoiceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import app.home.SearchPage;
import app.home.HomeLoginPage;
import app.home.HomePageFragment;
import app.home.HomeSimplePage;
import app.home.HomeCompactPage;
import app.home.MovieDetailsPage;
import app.home.FavHistoryPage;

import app.main.SpeechCallback;
import app.main.SpeechListener;
import app.main.VoiceCommandHandler;
import config.AccountInitCallable;
import config.AppConfig;
import livepage.actions.ChannelInitializer;
import core.EventBus;
import query.QueryBuilder;
import io.reactivex.disposables.Disposable;
import base.BaseFragment;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import repo.HostUrlHelper;
import interceptors.RequestInterceptor;
import navigation.BackHelper;
import io.reactivex.internal.observers.LambdaObserver;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import speech.InitCallable;
import speech.InitState;
import storage.Storage;
import subtitles.SubtitleLoader;
import tasks.UiRunnable;

public class MainActivity extends com.models.vod.base.BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "Vod/Main";

	public final static int defaultFlag;
    private static final int PERMISSIONS_CODE = 10086;
    /**
     * These are requested together under PERMISSIONS_CODE. onPermissionsGranted sets the flag only
     * when the granted list has exactly this many entries, so a partial grant leaves it unchanged.
     */
    private static final String[] perms = new String[]{
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ,android.Manifest.permission.READ_PHONE_STATE,
        android.Manifest.permission.RECORD_AUDIO
    };

    static {
        defaultFlag = 0;
        // Runs when the class loads, so the native library behind init, outQRText and releaseApp
        // is loaded before any of them can be called.
        System.loadLibrary("cherry");
    }
    private OpReceiver baseOpReceiver;
    private QueryBuilder cfg;
    private MainHandler mHandler;
    private View contentV;
    /**
     * Set to true once every permission is held or an empty permission result arrives, and back to
     * false while a request is pending.
     */
    private AtomicBoolean isPermissionOK;
    /**
     * Set after the first successful requirePermissions, so later onStart calls return early and
     * do not restart the init tasks.
     */
    private boolean handlePermissionOver;
    /**
     * Replaced on each startInitTasks call, with the old subscription disposed first, so only one
     * speech init is live at a time.
     */
    private Disposable initSpeechTask;
    private ActListener mOnActListener;
    private MGlideModule.TokenListener tokenListener;
	private VoiceHelper voiceHelper;
    private HomeLoginPage homePage;
    /**
     * Unlike the speech task, this runs at most once: while it is non-null, later startInitTasks
     * calls skip the host and account init.
     */
    private Disposable initTask;
    /**
     * Holds the latest subscription so that a new request disposes the previous one.
     * handleSpeechResultTask below follows the same rule.
     */
    private Disposable showUpdateDialogTask;
    private Disposable handleSpeechResultTask;

    private native boolean init();
    /**
     * Request code Integer.MAX_VALUE is the one onActivityResult treats as "clear session and log
     * in again", whatever resultCode comes back.
     */
    public void showPayLoginQRCodeDialog() {
        Intent intent = new Intent(MainActivity.this, PayLoginQRCodeActPage.class);
        startActivityForResult(intent, Integer.MAX_VALUE);
    }
    public static native void outQRText(Context context, String text);
    private native void releaseApp();

	private String keyStr = "APP_KEY";
    private String confStr = "conf";
    private String comIdStr = "APP_ID";
    private String tKeyStr = "T_KEY";
    private String vodKey = "VOD_KEY";
    private String vodApiKey = "VOD_API_KEY";

    /**
     * A false result does nothing. A true one ends manual-login mode, which onCreate had switched
     * on, then either starts a login or, if already logged in, runs the listener's onSuccess,
     * which restarts the config refresh.
     */
    public static void onInitTaskDone(MainActivity activity, Boolean ok) {
        if (ok) {
            UsrInfo.Ins().setManuallyLogin(false);
            AppConfig account = AppConfig.getInstance();
            Log.d(TAG, "onPermissionsOK isLoginOK=" + UsrInfo.Ins().isLoginOK());
            if (!UsrInfo.Ins().isLoginOK()) {
                account.login(true, false);
            } else {
                ActListener listener = activity.mOnActListener;
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    }

    public static VoiceHelper getVoiceHelper(MainActivity activity) {
        return activity.voiceHelper;
    }

    /**
     * Teardown drops every static reference that could keep this activity or its context alive,
     * then clears the back-reference in each helper. Any callback that is still queued then sees a
     * null activity and returns.
     */
    @Override
    public final void execExDestroy() {
        Log.d(TAG, "execExDestroy");

        final Storage storage = Storage.getInstance();
        storage.subtitlePrefs = null;
        Storage.cache = null;

        //SubtitleLoader
        final SubtitleLoader loader = SubtitleLoader.getInstance();
        loader.listener = null;
        // Interrupts a subtitle load that is still running before the loader singleton is
        // discarded.
        Future<?> future = loader.loadFuture;
        if (future != null) {
            future.cancel(true);
            loader.loadFuture = null;
        }
        SubtitleLoader.instance = null;

        final EventBus observer = EventBus.getInstance();
        // Any exception while popping is logged, and the rest of the teardown still runs.
        try {
            if (observer.fragments != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Pops one entry per recorded depth. With depth 2, it pops at 2 and at 1, stops at
                // 0, and leaves depth at -1 because of the post-decrement, which is harmless since
                // the bus instance is dropped just below.
                while (observer.depth-- > 0) {
                    fragmentManager.popBackStack();
                }
                observer.fragments.clear();
                observer.fragments = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("FragmentObserver", "release err:" + e.getMessage());
        }
        EventBus.instance = null;

        // Removes the listener that onCreate registered with the account, the same one
        // MGlideModule's static fields depended on.
        AppConfig.getInstance().delActListener(tokenListener);
        MGlideModule.mapProvider = null;
        MGlideModule.appContext = null;
        MGlideModule.sharedMap = null;
        MGlideModule.client = null;

        // Nulling each helper's activity field makes a broadcast, message or account callback that
        // arrives later return at its null check.
        if (baseOpReceiver != null) {
            baseOpReceiver.activity = null;
            baseOpReceiver = null;
        }
        if (mHandler != null) {
            mHandler.activity = null;
            mHandler = null;
        }
        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }

		// The recognizer is destroyed before the helper is released, and both references are
		// cleared.
		if (voiceHelper != null) {
			SpeechRecognizer recognizer = voiceHelper.recognizer;
			if (recognizer != null) {
				recognizer.destroy();
				voiceHelper.recognizer = null;
			}
			voiceHelper.release();
			voiceHelper = null;
		}
        // Only on a final destroy, not an activity restart, a single TRUE goes to
        // ChannelInitializer.ACCEPT_HANDLER after 500 ms, on the computation scheduler that delay
        // uses by default.
        if (!isActRestarted()) {
        	Observable.just(Boolean.TRUE).delay(500L, TimeUnit.MILLISECONDS)
				.subscribe(new LambdaObserver<>(ChannelInitializer.ACCEPT_HANDLER, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
        }
    }

    /**
     * Receives account events. The activity field is public so that execExDestroy can sever it.
     */
    public static final class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity a) {
            activity = a;
        }

        @Override
        public final void onSuccess() {
            if (activity == null) {
                return;
            }
			AppConfig config = AppConfig.getInstance();
			Future<?> future = config.refreshFuture;
			if (future != null) {
				future.cancel(true);
				config.refreshFuture = null;
			}
			AppConfig.ConfRefreshTask task = config.refreshTask;
			if (task != null) {
				task.owner = null;
				config.refreshTask = null;
			}
			config.refreshFuture = config.submitTask(config.refreshTask = new AppConfig.ConfRefreshTask(config));
        }

        @Override
        public final void onToken() {
            if (activity == null) {
                return;
            }
            List<Fragment> fList = activity.getSupportFragmentManager().getFragments();
            BaseFragment f;
            for (Fragment fragment : fList) {
                if (!(fragment instanceof BaseFragment)) {
                    continue;
                }
                f = (BaseFragment) fragment;
                f.onTokenRefresh();
            }
        }

        @Override
        public final void onUpdate(File canSave, String addHeadLink) {
            if (activity == null) {
                return;
            }
            MainActivity.startUpdateTask(activity, canSave);
        }
    }

    /**
     * Registered in onStart and unregistered in execExStop. Actions not listed in the switch are
     * ignored.
     */
    public static final class OpReceiver extends BroadcastReceiver {
        public MainActivity activity;

        public OpReceiver(MainActivity a) {
            activity = a;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (activity == null) {
                return;
            }
            final String action = intent.getAction();
            Log.d(TAG, "onReceive action=" + action);
            switch (action) {
                case "action.op.search": {
                    activity.changeFragmentAnim(new SearchPage());
                    break;
                }
				case "action.op.handle.speech.result": {
                    // The extra may be null, and it is passed on unchecked.
                    CmdDatas datas = intent.getParcelableExtra("extra.action.op.data");
					handleSpeechResult(activity, datas);
                    break;
				}
                case "action.op.playback": {
                    Intent intent1 = new Intent();
                    intent1.setClass(activity, PlaybackPage.class);
                    activity.startActivity(intent1);
                    break;
                }
                case "action.op.fav": {
                    // Both actions open the same page: argument 2 for favourites here, and 1 for
                    // history below.
                    activity.changeFragmentAnim(new FavHistoryPage(2));
                    break;
                }
                case "action.op.history": {
                    activity.changeFragmentAnim(new FavHistoryPage(1));
                    break;
                }
                case "action.op.live": {
                    // The list is forwarded only when the broadcast carried one. Otherwise
                    // LivePage starts without the extra.
                    ArrayList list = intent.getParcelableArrayListExtra("extra.action.op.data");
                    Intent intent1 = new Intent();
                    intent1.setClass(activity, LivePage.class);
					if (list != null) {
						intent1.putParcelableArrayListExtra("extra.action.op.data", list);
					}
                    activity.startActivity(intent1);
                    break;
                }
                case "action.op.back": {
                    activity.getSupportFragmentManager().popBackStack();
                    break;
                }
                case "action.op.exit": {
					// Exit runs the same destroy path as pressing back on the home page.
					activity.execDestroy();
                    break;
                }
            }
                
        }
    }

    /**
     * Messages are only logged. execExStop removes anything still pending.
     */
    public static final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity a) {
            activity = a;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
			Log.d(TAG, "handleMessage " + msg.what);
        }
    }

	/**
	 * Disposes any pending run first, so only one update flow is queued. TRUE is emitted and
	 * observed on the main thread, and the VoiceCommandHandler built in mode 1 with the file
	 * receives it. The observer itself is kept as the disposable.
	 */
	public static void startUpdateTask(MainActivity activity, File canSave) {
        if (activity.showUpdateDialogTask != null) {
            activity.showUpdateDialogTask.dispose();
            activity.showUpdateDialogTask = null;
        }
        Observable<Boolean> task = Observable.just(Boolean.TRUE)
			.subscribeOn(AndroidSchedulers.mainThread())
			.observeOn(AndroidSchedulers.mainThread());
        LambdaObserver<Boolean> observer = new LambdaObserver<>(new VoiceCommandHandler(activity, canSave, 1),
			Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        task.subscribe(observer);
        activity.showUpdateDialogTask = observer;
    }

	/**
	 * Without subscribeOn, the VoiceCommandHandler body runs on the caller's thread, which is the
	 * receiver's thread when called from onReceive. Only downstream delivery moves to the main
	 * thread.
	 */
	public static void handleSpeechResult(MainActivity activity, CmdDatas d) {
        if (activity.handleSpeechResultTask != null) {
            activity.handleSpeechResultTask.dispose();
            activity.handleSpeechResultTask = null;
        }
        activity.handleSpeechResultTask = activity.createSpeechResultTask(d)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe();
    }

    /**
     * Cold: nothing runs until the returned Observable is subscribed.
     */
    public final Observable<Boolean> createSpeechResultTask(CmdDatas d) {
        return (Observable.create(new VoiceCommandHandler(this, d, 0)));
    }

	/**
	 * The speech init restarts on every call, while the host and account init starts only once per
	 * activity.
	 */
	public final void startInitTasks() {
		Log.d(TAG, "onPermissionsOK " + initTask);
		Log.d(TAG, "startInitSpeechTask");
		if (initSpeechTask != null) {
			initSpeechTask.dispose();
			initSpeechTask = null;
		}
		// InitCallable runs on an io thread, and its result is delivered on the main thread to the
		// SpeechCallback built in mode 2.
		Observable<Boolean> speechTask = (Observable.create(new InitCallable(InitState.getInstance(), this)))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread());
		LambdaObserver<Boolean> speechObserver = new LambdaObserver<>(new SpeechCallback(this, 2),
			Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
		speechTask.subscribe(speechObserver);
		initSpeechTask = speechObserver;

		if (initTask != null) {
			return;
		}

		// The two sources are zipped so that one result comes out only after both emit: t1 true
		// and t2 false give false to the SpeechCallback in mode 0. Because delayError is false, an
		// error from either source ends the zip at once. If either completes without a value,
		// nothing is emitted.
		Observable<Boolean> t1 = HostUrlHelper.getInstance().init();
		Observable<Boolean> t2 = Observable.create(new AccountInitCallable(this)).subscribeOn(Schedulers.io());
		// Fails fast with a clear message if the host helper returns no Observable.
		Objects.requireNonNull(t1, "source1 is null");
		Function<Object[], Boolean> zipper = Functions.toFunction(new BooleanAndCombiner());
		int bufferSize = Flowable.bufferSize();
		ObservableSource[] sources = {t1, t2};
		// Throws if bufferSize is not positive, before the zip is built.
		ObjectHelper.verifyPositive(bufferSize, "bufferSize");
		Observable<Boolean> zipped = Observable.zipArray(zipper, false, bufferSize, sources);
		LambdaObserver<Boolean> initObserver = new LambdaObserver<>(new SpeechCallback(this, 0),
			Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
		zipped.subscribe(initObserver);
		initTask = initObserver;
	}

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted " + perms);
		if (perms != null && perms.size() == MainActivity.perms.length) {
			isPermissionOK.set(true);
		}
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied");
        requirePermissions();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.vod_activity_main);
        mHandler = new MainHandler(MainActivity.this);
        baseOpReceiver = new OpReceiver(MainActivity.this);
        isPermissionOK = new AtomicBoolean(false);

        cfg = new QueryBuilder();
        // prepare runs before the fields are set, so the values assigned below are the final ones.
        cfg.prepare();
        cfg.version = "1-1-33";
        cfg.enabled = true;
        cfg.tag = "Vod/Main";

        init();

        // 支持手动登录&注册模式
        UsrInfo usrInfo = UsrInfo.Ins();
        // Manual login stays on until onInitTaskDone receives a successful init result.
        usrInfo.setManuallyLogin(true);
        usrInfo.setAutoRegMode(true);

        AppConfig account = AppConfig.getInstance();
        // 初始化应用
        Context dim = AppMain.ctx();
        String mainDomain = "https://vod-api.example/api/endpoint";
        // The lock on the account singleton plus its initialized flag make this app-wide setup run
        // once per process. A recreated activity skips it.
        synchronized (account) {
            if (!account.initialized) {
                Log.i("a", "initLog appHostStr: " + mainDomain + ", appID: " + comIdStr
                        + ", confName: " + confStr
                        + ", providerStr: dream.tube.phone.fileprovider, contentTAG: E8BOX_VOD, showTips: true, devType: 16166161");
                // The application context is stored on the account and also used for every
                // registration that follows, so nothing here holds the activity itself.
                Application application = (Application) (account.appContext = dim.getApplicationContext());
                application.registerActivityLifecycleCallbacks(account.lifecycleCallbacks);
                OKHttpUtils.getIns().initNetTools(application);
                AppAdapter.Ins().init(application);
                UsrInfo info = UsrInfo.Ins();
                info.setInnerHost(mainDomain);
                info.setDevType(16166161);
                info.setProviderStr("dream.tube.phone.fileprovider");
                info.setContentTAG("E8BOX_VOD");
                info.setShowTips(true);
                info.putInfo("APP_HARDWARE", "");
                MLog.init(application);
                account.initialized = true;
            }
        }

        contentV = findViewById(android.R.id.content);
        View tempV = contentV;
        // Clears the background of the content view and of each ancestor, walking up until
        // getParent returns null.
        while (tempV != null) {
            tempV.setBackgroundResource(0);
            tempV = (View) tempV.getParent();
        }

       // HomeLoginPage is the root page, and onBackPressed destroys the activity when it is on
       // top.
       changeFragment(homePage = new HomeLoginPage());

        // Registered here and again in onStart, and removed in execExStop.
        mOnActListener = new ActListener(MainActivity.this);
        account.addActListener(mOnActListener);
        Context ctx = AppMain.ctx();
        AppConfig config = AppConfig.getInstance();
        android.util.Log.d("MGlideModule", "init");
        OkHttpClient client;
        // The image module's client uses a custom DNS, 10 s connect, read and write timeouts,
        // HTTP/1.1 only, and no automatic retry. It is stored statically and cleared in
        // execExDestroy.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.dns(new MHttpDns(ctx));
		builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
		builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
		builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        //设定可以支持的协议
        List<Protocol> li = Collections.singletonList(Protocol.HTTP_1_1);
        builder.protocols(li);
        builder.retryOnConnectionFailure(false);
        RequestInterceptor interceptor = new RequestInterceptor();
        builder.addInterceptor(interceptor);
        client = builder.build();
        MGlideModule.client = client;

        MGlideModule.mapProvider = config;
        MGlideModule.appContext = ctx == null ? null : ctx.getApplicationContext();
        AppConfig provider = MGlideModule.mapProvider;
        if (provider != null) {
            // Kept in a field so that execExDestroy can remove this exact listener.
            provider.addActListener(tokenListener = new MGlideModule.TokenListener(null));
        }

        //语音
		voiceHelper = new VoiceHelper(this, new SpeechListener(this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.op.search");
        intentFilter.addAction("action.op.live");
        intentFilter.addAction("action.op.playback");
        intentFilter.addAction("action.op.history");
        intentFilter.addAction("action.op.fav");
        intentFilter.addAction("action.op.back");
        intentFilter.addAction("action.op.exit");
        intentFilter.addAction("action.op.handle.speech.result");
        // Not exported, so only broadcasts from this app reach the receiver. It is registered on
        // each start to pair with the unregister in execExStop.
        ContextCompat.registerReceiver(this, baseOpReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Resuming the image module and refreshing its map happen together under the class lock.
        synchronized (MGlideModule.class) {
            MGlideModule.paused = false;
            MGlideModule.refreshMap();
        }
        //SubtitleLoader
        {
            final Storage storage = Storage.getInstance();
            Context app = getApplicationContext();
            // Created once, with the package name plus "_subtitles" as the file name, and dropped
            // again in execExDestroy.
            if (storage.subtitlePrefs == null) {
                storage.subtitlePrefs = 
					     app.getSharedPreferences(app.getPackageName() + "_subtitles",
				        Context.MODE_PRIVATE);
            }

            {
                final SubtitleLoader loader = SubtitleLoader.getInstance();
                app = getApplicationContext();
                // Cancels any earlier load before submitting a new one, so only one subtitle load
                // runs per start.
                Future<?> future = loader.loadFuture;
                if (future != null) {
                    future.cancel(true);
                    loader.loadFuture = null;
                }
                loader.loadFuture = AppConfig.getInstance().submitTask(new SubtitleLoader.SubtitleLoadTask(loader, app));
            }
        }
        AppConfig.getInstance().addActListener(mOnActListener);
		// Runs on every start, but after the first success the handlePermissionOver guard returns
		// at once.
		requirePermissions();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent " + intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown " + event);
		
        // keys that toggle voice recognition
        switch (keyCode) {
			case 45:
			case 84:
			case 170:
			case 217: {
				if (!voiceHelper.available) {
					Toast.makeText(MainActivity.this, "语音识别不可用", Toast.LENGTH_SHORT).show();
					return true;
				}
				if (voiceHelper.listening) {
					voiceHelper.stopListening();
				} else {
					voiceHelper.startListening();
				}
				break;
			}
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = getLastFragment();
        Log.d(TAG, "onBackPressed " + fragment);
        if (fragment == null) {
            fragment = EventBus.getInstance().topFragment();
        }
        Log.d(TAG, "onBackPressed observer " + fragment);
        if (fragment instanceof HomeLoginPage) {
            execDestroy();
        } else if (fragment instanceof MovieDetailsPage) {
            MovieDetailsPage page = (MovieDetailsPage) fragment;
            boolean handled = false;
            // The movie page closes its open layers from front to back: info panel, with the
            // detail view inside it first, then control bar, then settings. If none is visible,
            // the press falls through to the default back handling.
            if (page.infoRoot.getVisibility() == View.VISIBLE) {
                if (page.detailRoot.getVisibility() == View.VISIBLE) {
                    page.detailRoot.setVisibility(View.GONE);
                } else {
                    Utils.sendMsg(page.handler, 0);
                }
                handled = true;
            } else if (page.controlBar.getVisibility() == View.VISIBLE) {
                Utils.removeMsg(page.handler, 5);
                Utils.sendMsg(page.handler, 4);
                handled = true;
            } else if (page.settingRoot.getVisibility() == View.VISIBLE) {
                // A hidden option list means a sub panel is open. That panel is hidden, the list
                // is restored under the settings title, and a UiRunnable with code 13 is posted
                // after it.
                if (page.optionContainer.getVisibility() == View.GONE) {
                    // the panel's tag holds the open sub panel
                    View tag = (View) page.settingRoot.getTag();
                    page.settingRoot.setTag(null);
                    if (tag != null) {
                        tag.setVisibility(View.GONE);
                    }
                    page.optionContainer.setVisibility(View.VISIBLE);
                    page.optionNameText.setText(R.string.setting);
                    page.optionContainer.post(new UiRunnable(page, 13));
                } else {
                    Utils.sendMsg(page.handler, 10);
                }
                handled = true;
            }
            if (handled) {
                return;
            }
        } else if (fragment instanceof HomePageFragment) {
            // The home page variants hand back to BackHelper and never reach the default handling.
            BackHelper.handleBack(((HomePageFragment)fragment).getBackView());
            return;
        } else if (fragment instanceof HomeSimplePage) {
            BackHelper.handleBack(((HomeSimplePage)fragment).getBackView());
            return;
        } else if (fragment instanceof HomeCompactPage) {
            BackHelper.handleBack(((HomeCompactPage)fragment).getBackView());
            return;
        }

        super.onBackPressed();
    }
    @Override
    public final void execExStop() {
        Log.d(TAG, "execExStop");
        // Unregistering can throw if the receiver is not registered, and that case is ignored.
        try {
            unregisterReceiver(baseOpReceiver);
        } catch (Exception ignore) {
        }

        AppConfig.getInstance().delActListener(mOnActListener);

        if (mHandler != null) {
            // Drops every pending message and callback on the handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This is the request code used by showPayLoginQRCodeDialog. The session is cleared
            // and a login starts for any result code.
            case Integer.MAX_VALUE: {
                AppConfig.getInstance().clearSession();
                AppConfig.getInstance().login(true, false);
                break;
            }
			case VoiceHelper.REQUEST_CODE: {
				// Null data is ignored. Otherwise the matches are handled by VoiceCommandHandler
				// on an io thread, and its output goes on the main thread to SpeechCallback in
				// mode 1.
				if (data != null) {
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					//回调结果，matches是匹配的对象
					(Observable.create(new VoiceCommandHandler(matches, this, 1)))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.flatMap(new SpeechCallback(this, 1))
						.subscribe();
				}
				break;
			}
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult " + permissions + " " + grantResults);
		
		// An empty permissions array counts as success: the flag is set and init starts right
		// away, before EasyPermissions sees the result.
		if (permissions.length <= 0) {
			isPermissionOK.set(true);
			startInitTasks();
		}
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
    }

    @AfterPermissionGranted(PERMISSIONS_CODE)
    public void requirePermissions() {
        Log.d(TAG, "requirePermissions " + isPermissionOK.get());
		if (handlePermissionOver) {
			return;
		}
        String[] perms = MainActivity.perms;
        if (!EasyPermissions.hasPermissions(MainActivity.this, perms)) {
            Log.d(TAG, "requirePermissions hasPermissions err...");
			isPermissionOK.set(false);
            EasyPermissions.requestPermissions(MainActivity.this, null, PERMISSIONS_CODE, perms);
            return;
        }

        Log.d(TAG, "requirePermissions hasPermissions ok...");
		isPermissionOK.set(true);
		startInitTasks();
		handlePermissionOver = true;
    }

}
