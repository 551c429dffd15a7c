/*
 * A menu page of eight tiles (recharge, history, collect, network, clean, update, decode and mode)
 * that all share one click listener and one focus listener. The click listener records the clicked
 * tile as focusedView and dispatches by view identity: to dialogs, FavHistoryPage screens, system
 * settings, or a background memory cleanup whose subscription the fragment keeps. The focus
 * listener scales tiles through a FocusAnimator built in onCreate. onCreate must run before
 * onCreateView, because the tiles are wired to the listeners it creates; onDestroy disposes the
 * cleanup and detaches both listeners.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import anim.FocusAnimator;

import base.BaseFragment;

import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;

import core.EventBus;

import dialogs.ChargeDialog;
import dialogs.DecodeDialog;
import dialogs.ModeDialog;
import dialogs.UpdateDialog;

import dream.tube.phone.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import tasks.PostAction;

public class PersonalCenterFragment extends BaseFragment
{
    /**
     * Null before the first cleanup and after onDestroy; otherwise it holds the latest cleanup's
     * observer, so a later click or onDestroy can dispose it.
     */
    public LambdaObserver                      clearSubscription;
    public FocusAnimator                   focusAnimator;
    /**
     * The tile to focus when the view is shown again; it starts as rechargeView and then follows
     * the last clicked tile.
     */
    public View focusedView;
    public MenuClickListener               clickListener;
    public MenuFocusListener               focusListener;

    public RelativeLayout                     rechargeView;
    public RelativeLayout                     historyView;
    public RelativeLayout collectView;
    public RelativeLayout networkView;
    public RelativeLayout cleanView;
    public RelativeLayout updateView;
    public RelativeLayout decodeView;
    public RelativeLayout modeView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        clickListener = new MenuClickListener(this);
        focusListener = new MenuFocusListener(this);

        // Both animations last 300 ms with a strong overshoot: gaining focus scales a tile to 1.2,
        // and losing focus returns it to 1.0.
        OvershootInterpolator interpolator = new OvershootInterpolator(6.0f);
        ObjectAnimator focusInAnim = new ObjectAnimator();
        focusInAnim.setDuration(300);
        focusInAnim.setInterpolator(interpolator);
        focusInAnim.setValues(PropertyValuesHolder
                .ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));

        ObjectAnimator focusOutAnim = new ObjectAnimator();
        focusOutAnim.setDuration(300);
        focusOutAnim.setInterpolator(new OvershootInterpolator(6.0f));
        focusOutAnim.setValues(PropertyValuesHolder
                .ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f));

        FocusAnimator animator = new FocusAnimator();
        animator.focusIn = focusInAnim;
        animator.focusOut = focusOutAnim;
        focusAnimator = animator;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflation and listener wiring happen only while rootView is null; an existing rootView
        // is reused along with the listeners already attached to it.
        if (rootView == null)
        {
            rootView = (ViewGroup) inflater.inflate(R.layout.personnal_center_page_layout, container, false);

            rechargeView = (RelativeLayout) rootView.findViewById(R.id.personnal_center_page_recharge_v);
            historyView = (RelativeLayout) rootView.findViewById(R.id.personnal_center_page_history_v);
            collectView = (RelativeLayout) rootView.findViewById(R.id.personnal_center_page_collect_v);
            networkView = (RelativeLayout) rootView.findViewById(R.id.personnal_center_page_network_v);
            cleanView = (RelativeLayout) rootView.findViewById(R.id.personnal_center_page_clean_v);
            updateView = (RelativeLayout) rootView.findViewById(R.id.personnal_center_page_update_v);
            decodeView = (RelativeLayout) rootView.findViewById(R.id.personnal_center_page_decode_v);
            modeView = (RelativeLayout) rootView.findViewById(R.id.personnal_center_page_mode_v);

            // In compact mode the mode tile is hidden, so it can be neither clicked nor focused
            // there.
            modeView.setVisibility(AppMain.isCompactMode() ? View.GONE : View.VISIBLE);

            // set click listeners
            rechargeView.setOnClickListener(clickListener);
            historyView.setOnClickListener(clickListener);
            collectView.setOnClickListener(clickListener);
            networkView.setOnClickListener(clickListener);
            cleanView.setOnClickListener(clickListener);
            updateView.setOnClickListener(clickListener);
            decodeView.setOnClickListener(clickListener);
            modeView.setOnClickListener(clickListener);

            // set focus listeners
            rechargeView.setOnFocusChangeListener(focusListener);
            historyView.setOnFocusChangeListener(focusListener);
            collectView.setOnFocusChangeListener(focusListener);
            networkView.setOnFocusChangeListener(focusListener);
            cleanView.setOnFocusChangeListener(focusListener);
            updateView.setOnFocusChangeListener(focusListener);
            decodeView.setOnFocusChangeListener(focusListener);
            modeView.setOnFocusChangeListener(focusListener);
        }

        // focusedView survives view recreation, so coming back restores the last clicked tile.
        if (focusedView == null)
        {
            focusedView = rechargeView;
        }
        // Deferred through the view's message queue instead of running inside onCreateView.
        focusedView.post(new PostAction(this, 18));

        return rootView;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        EventBus.getInstance().unregister(this);

        if (this.clearSubscription != null)
        {
            // Disposing stops an unfinished cleanup from emitting, so no toast reaches a destroyed
            // fragment.
            DisposableHelper.dispose(this.clearSubscription);
            this.clearSubscription = null;
        }

        if (clickListener != null)
        {
            // Clearing page makes later clicks or focus changes from views that are still attached
            // return early, without touching the destroyed fragment.
            clickListener.page = null;
            clickListener = null;
        }

        if (focusListener != null)
        {
            focusListener.page = null;
            focusListener = null;
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    public static final class MenuClickListener implements View.OnClickListener
    {
        public PersonalCenterFragment page;

        public MenuClickListener(PersonalCenterFragment page)
        {
            this.page = page;
        }

        @Override
        public final void onClick(View view)
        {
            if (page == null)
                return;

            // Recorded before dispatch, so onCreateView can restore focus here after returning
            // from the opened screen.
            page.focusedView = view;

            if (view == page.rechargeView)
            {
                ChargeDialog dialog = new ChargeDialog(page.getActivity());
                dialog.show();
            }
            else if (view == page.historyView)
            {
                ((BaseActivity) page.getActivity())
                        .changeFragmentAnim(new FavHistoryPage(1));
            }
            else if (view == page.collectView)
            {
                ((BaseActivity) page.getActivity())
                        .changeFragmentAnim(new FavHistoryPage(2));
            }
            else if (view == page.networkView)
            {
                // Tries the TV settings activity first, and opens the generic settings screen only
                // when Utils.startApp reports failure.
                boolean succ = Utils
                        .startApp(view.getContext(), "com.android.tv.settings",
                                "com.android.tv.settings.MainSettings");
                if (!succ)
                {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    view.getContext().startActivity(intent);
                }
            }
            else if (view == page.cleanView)
            {
                // Any previous cleanup is disposed first, so at most one runs and only the latest
                // one can show a toast.
                if (page.clearSubscription != null)
                {
                    DisposableHelper.dispose(page.clearSubscription);
                    page.clearSubscription = null;
                }

                ClearMemoryObservable sourceObj = new ClearMemoryObservable(page );
                // The kill-and-measure work runs on the io scheduler, and the toast is shown on
                // the main thread.
                Observable obs = Observable.create(sourceObj)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                ClearMemoryToastConsumer onNext = new ClearMemoryToastConsumer(page);
                // ON_ERROR_MISSING means no error handler is supplied, so a failure in the cleanup
                // goes to RxJava's global error handling.
                Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;
                Action onComplete = Functions.EMPTY_ACTION;

                // The last argument is a no-op onSubscribe consumer.
                LambdaObserver sub = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
                obs.subscribe(sub);

                // Kept so the cleanup can be stopped on the next click or in onDestroy.
                page.clearSubscription = sub;
            }
            else if (view == page.updateView)
            {
                UpdateDialog dialog = new UpdateDialog(page.getActivity());
                dialog.show();
            }
            else if (view == page.decodeView)
            {
                DecodeDialog dialog = new DecodeDialog(page.getActivity());
                dialog.show();
            }
            else if (view == page.modeView)
            {
                ModeDialog dialog = new ModeDialog(page.getActivity());
                dialog.show();
            }
        }
    };

    public static final class MenuFocusListener implements View.OnFocusChangeListener
    {
        public PersonalCenterFragment page;

        public MenuFocusListener(PersonalCenterFragment fragment)
        {
            this.page = fragment;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus)
        {
            // Cleared in onDestroy, after which focus changes do nothing.
            if (page == null)
                return;

            // Scales the tile in or out depending on hasFocus, using the animations built in
            // onCreate.
            page.focusAnimator.animateFocus(v, hasFocus);
        }
    }
}
