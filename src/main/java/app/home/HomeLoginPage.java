/*
 * Drives the login screen. onCreateView builds the view and starts a load chain. onStart registers
 * an ActListener with AppConfig, and its callbacks start further RxJava chains whose steps and
 * results go to HomeLoginCallback in different modes. Button clicks recharge with the typed code
 * and password, retry login, exit, or open LoginDialog. Each chain's LambdaObserver is kept in its
 * own field, so it can be disposed before it is replaced, and onStop disposes all three and
 * detaches both listeners.
 */
package app.home;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.Utils;
import com.utils.AppMain;

import dream.tube.phone.R;

import java.util.concurrent.atomic.AtomicBoolean;

import base.BaseFragment;
import config.AppConfig;
import app.vod.data.DataHelper;
import app.vod.data.InitDataTask;
import dialogs.LoginDialog;
import com.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Login screen with a loading animation and an error panel. Listeners and task fields are created
 * in onCreateView and onStart and all released in onStop, so the page can be stopped and shown again.
 */
public class HomeLoginPage extends BaseFragment {
    public static final int initState = 0;
    public ActListener actListener;
    public ClickListener clickListener;
    public ImageView loadAnimView;
    public AnimationDrawable loadAnim;
    public TextView codeText;
    public TextView macText;
    public TextView versionText;
    public Button rechargeButton;
    public Button cancelButton;
    public Button otherCardButton;
    public EditText codeEdit;
    public EditText passwdEdit;
    public RelativeLayout errorLayout;
    /**
     * Holds the latest subscription of the load chain started in onToken; onToken reads it to
     * decide whether a chain is still running.
     */
    public LambdaObserver tokenTask;
    /**
     * Holds the latest subscription started in onCreateView.
     */
    public LambdaObserver loadTask;
    /**
     * Holds the latest subscription started by handleErrResult.
     */
    public LambdaObserver errTask;

    /**
     * Read only in onToken: while it is true and tokenTask is still live, a new token event starts
     * no second init chain.
     */
    public AtomicBoolean tokenBusy = new AtomicBoolean(false);

    /**
     * Dispatches clicks by comparing the clicked view with the page's three buttons by identity.
     * onStop sets page to null, so a click that arrives after stop does nothing.
     */
    public static final class ClickListener implements View.OnClickListener {
        public HomeLoginPage page;

        public ClickListener(HomeLoginPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            // The field is copied to a local and checked, because onStop may already have cleared
            // it.
            HomeLoginPage page = this.page;
            if (page == null) {
                return;
            }
            if (page.rechargeButton == view) {
                // When UsrInfo reports an expiry error, the button sends the typed code and
                // password as a recharge. Otherwise it retries login. Both paths then hide the
                // error panel and run the loading animation.
                if (UsrInfo.Ins().isExpireErr()) {
                    String s1 = this.page.codeEdit.getText().toString();
                    String s2 = this.page.passwdEdit.getText().toString();
                    // If either field is empty, the method returns before the error panel is
                    // hidden or the animation is started, so the screen stays as it was.
                    if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
                        return;
                    }
                    AppConfig.getInstance().recharge(AppMain.ctx(), s1, s2);
                    this.page.codeText.setText(R.string.paying);
                } else {
                    this.page.codeText.setText(R.string.loading);
                    AppConfig.getInstance().login(true, true);
                }
                this.page.errorLayout.setVisibility(View.GONE);
                this.page.loadAnimView.setVisibility(View.VISIBLE);
                this.page.loadAnim.start();
            } else if (page.cancelButton == view) {
                // The cancel button asks the app to exit, using the clicked view's context.
                AppUtils.sendExit(view.getContext());
            } else if (page.otherCardButton == view) {
                // The dialog takes the hosting activity as its owner, so this path expects the
                // fragment to be attached.
                FragmentActivity activity = page.getActivity();
                Dialog dialog = new LoginDialog(activity);
                dialog.setOwnerActivity(activity);
                dialog.show();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and its views are looked up only once. Later calls reuse rootView
        // and the view fields set here, so the screen keeps its state across stop and start.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_login_page_layout, container, false);
            loadAnimView = rootView.findViewById(R.id.home_login_page_load_anim_v);
            codeText = rootView.findViewById(R.id.home_login_page_text_code_v);
            rechargeButton = rootView.findViewById(R.id.home_login_page_error_recharge_v);
            cancelButton = rootView.findViewById(R.id.home_login_page_error_cancel_v);
            macText = rootView.findViewById(R.id.home_login_page_mac_v);
            versionText = rootView.findViewById(R.id.home_login_page_version_v);
            codeEdit = rootView.findViewById(R.id.home_login_page_edit_code_v);
            passwdEdit = rootView.findViewById(R.id.home_login_page_edit_passwd_v);
            errorLayout = rootView.findViewById(R.id.home_login_page_error_log_v);
            otherCardButton = rootView.findViewById(R.id.home_login_page_other_card_v);
            // The QR view's handler casts the host activity to com.renbevia.MainActivity, so this
            // page expects to be hosted by that activity.
            rootView.findViewById(R.id.home_login_page_pay_qr_v).setOnClickListener(v -> ((com.renbevia.MainActivity) getActivity()).showPayLoginQRCodeDialog());

            // The image view's drawable must be an AnimationDrawable for this cast to succeed.
            loadAnim = (AnimationDrawable) loadAnimView.getDrawable();
            versionText.setText(getString(R.string.login_version_fmt, Utils.getVerName(getContext())));
        }

        // onStop sets clickListener to null, so the next onCreateView creates a fresh one and attaches it to
        // the three buttons again.
        if (clickListener == null) {
            clickListener = new ClickListener(this);
            rechargeButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
            otherCardButton.setOnClickListener(clickListener);
        }

        // Any earlier load task is disposed and dropped before a new one is stored, so
        // loadTask holds only the latest subscription.
        if (loadTask != null) {
            DisposableHelper.dispose(loadTask);
            loadTask = null;
        }
        // HomeLoginCallback mode 0 is the source, run with subscribeOn(Schedulers.io()); mode 1
        // receives its result after observeOn(AndroidSchedulers.mainThread()).
        Observable loadObservable = Observable.create(new HomeLoginCallback(this, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // With ON_ERROR_MISSING, an error from the chain is not handled here and goes to RxJava's
        // global error handler. The success value goes to HomeLoginCallback mode 1.
        LambdaObserver loadObserver = new LambdaObserver<>(new HomeLoginCallback(this, 1), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        loadObservable.subscribe(loadObserver);
        loadTask = loadObserver;

        // onStop stops the animation, so it is restarted here only if the animation view was left
        // visible.
        if (loadAnimView.getVisibility() == View.VISIBLE) {
            loadAnim.start();
        }
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("HomeLoginPage", "onStart");
        // A new ActListener is registered on every onStart; onStop removes it and clears its page, so
        // registrations do not pile up across start and stop.
        AppConfig.getInstance().addActListener(actListener = new ActListener(this));
        // A start with the view kept (the app left and resumed) gets the buttons' listener back,
        // which onStop cleared.
        if (clickListener == null && rootView != null) {
            clickListener = new ClickListener(this);
            rechargeButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
            otherCardButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d("HomeLoginPage", "execExDestroy");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces any pending error chain with one that emits a single FALSE. HomeLoginCallback mode
     * 5 receives that value on the main thread, whatever thread the caller was on. onPay and
     * onFailed both come here.
     */
    public static void handleErrResult(HomeLoginPage page) {
        Log.d("HomeLoginPage", "handleErrResult");
        if (page.errTask != null) {
            DisposableHelper.dispose(page.errTask);
            page.errTask = null;
        }
        Observable errObservable = Observable.just(Boolean.FALSE).observeOn(AndroidSchedulers.mainThread());
        LambdaObserver errObserver = new LambdaObserver<>(new HomeLoginCallback(page, 5), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        errObservable.subscribe(errObserver);
        page.errTask = errObserver;
    }

    /**
     * Receives AppConfig events for this page. onStop clears page, so an event that arrives later
     * is ignored.
     */
    public static final class ActListener extends OnSimpleActListener {
        public HomeLoginPage page;

        public ActListener(HomeLoginPage page) {
            this.page = page;
        }

        @Override
        public final void onToken() {
            // No chain starts after stop, or when UsrInfo reports the token as expired.
            if (this.page == null || UsrInfo.Ins().tokenExpired()) {
                return;
            }
            // A new chain starts unless tokenBusy is set, tokenTask exists and its isDisposed() is
            // false.
            if (!this.page.tokenBusy.get() || this.page.tokenTask == null || this.page.tokenTask.isDisposed()) {
                // Double-checked lazy creation: the second null check inside the lock keeps two
                // threads from each creating a DataHelper.
                if (DataHelper.instance == null) {
                    synchronized (DataHelper.class) {
                        if (DataHelper.instance == null) {
                            DataHelper.instance = new DataHelper();
                        }
                    }
                }
                DataHelper dataHelper = DataHelper.instance;
                HomeLoginPage homeLoginPage = this.page;
                // One Schedulers.newThread() scheduler is given to both subscribeOn calls. In
                // RxJava the subscribeOn nearest the source decides where emission happens. So
                // InitDataTask and the mode 2 map run on a new thread, while mode 3 doOnNext and
                // the mode 4 observer run on the main thread after observeOn.
                Scheduler ioScheduler = Schedulers.newThread();
                Observable initObservable = Observable.create(new InitDataTask(dataHelper, homeLoginPage.getContext()))
                        .subscribeOn(ioScheduler);
                Observable mainObservable = initObservable.map(new HomeLoginCallback(homeLoginPage, 2))
                        .observeOn(AndroidSchedulers.mainThread());
                Observable resultObservable = mainObservable.doOnNext(new HomeLoginCallback(homeLoginPage, 3))
                        .subscribeOn(ioScheduler);
                LambdaObserver tokenObserver = new LambdaObserver<>(new HomeLoginCallback(homeLoginPage, 4), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                resultObservable.subscribe(tokenObserver);
                // The subscription is stored so the next onToken can test it and onStop can
                // dispose it.
                homeLoginPage.tokenTask = tokenObserver;
            }
        }

        @Override
        public final void onPay(boolean z, String data) {
            if (this.page == null) {
                return;
            }
            // A successful payment retries login with the same arguments the recharge button uses.
            // A failed payment shows the error result through handleErrResult.
            if (z) {
                AppConfig.getInstance().login(true, true);
            } else {
                HomeLoginPage.handleErrResult(this.page);
            }
        }

        @Override
        public final void onFailed() {
            Log.d("HomeLoginPage", "onFailed");
            if (this.page != null) {
                HomeLoginPage.handleErrResult(this.page);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // loadAnim is set in onCreateView, so this relies on onCreateView having run before onStop.
        this.loadAnim.stop();
        // Every task field is disposed and nulled, so onCreateView, onToken and handleErrResult
        // start from empty fields next time.
        if (this.errTask != null) {
            DisposableHelper.dispose(this.errTask);
            this.errTask = null;
        }
        if (this.loadTask != null) {
            DisposableHelper.dispose(this.loadTask);
            this.loadTask = null;
        }
        if (this.tokenTask != null) {
            DisposableHelper.dispose(this.tokenTask);
            this.tokenTask = null;
        }
        // This must run before actListener is nulled below, so the instance registered in onStart
        // is the one removed.
        AppConfig.getInstance().delActListener(actListener);
        // Clearing page on each listener turns any call still pending on it into a no-op, since
        // both listeners check page for null.
        if (this.clickListener != null) {
            this.clickListener.page = null;
            this.clickListener = null;
        }
        if (this.actListener != null) {
            this.actListener.page = null;
            this.actListener = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
