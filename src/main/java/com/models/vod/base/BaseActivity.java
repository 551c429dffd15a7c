package com.models.vod.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import base.BaseFragment;
import core.EventBus;
import dream.tube.phone.R;

/**
 * Base of the app's activities. Pages are fragments shown one at a time in the container of
 * layout vod_activity_main; each change is put on the back stack, so back returns to the page
 * before. Subclasses tear down in the execExStop/execExDestroy hooks.
 */
public class BaseActivity extends FragmentActivity {
    /** True once the activity has stopped; cleared again after the subclass's onStart has read it. */
    public boolean execStoped;
    private boolean execDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentManager fm = getSupportFragmentManager();
        // The page-stack tracker's depth follows the back stack.
        fm.addOnBackStackChangedListener(() -> EventBus.getInstance().depth = fm.getBackStackEntryCount());
    }

    /**
     * Shows fragment as the new page on top of the back stack, at once: the page it covers keeps no
     * animation of its own (an enter animation not yet run would draw it above the new page).
     */
    public void changeFragment(Fragment fragment) {
        BaseFragment shown = getLastFragment();
        if (shown != null && shown.getView() != null) shown.getView().clearAnimation();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.vod_activity_main_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** As changeFragment, with the page fading in and out. */
    public void changeFragmentAnim(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.vod_activity_main_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** The page shown in the container, or null when that is none of the app's pages. */
    public BaseFragment getLastFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vod_activity_main_container);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /** Closes the activity now: runs the stop and destroy hooks, then finishes. */
    public void execDestroy() {
        execExStop();
        execExDestroy();
        execDestroyed = true;
        finish();
    }

    /** True while the activity is being destroyed only to be created again (a configuration change). */
    public boolean isActRestarted() {
        return isChangingConfigurations();
    }

    public void execExStop() {
    }

    public void execExDestroy() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        execStoped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        execStoped = true;
        execExStop();
    }

    @Override
    protected void onDestroy() {
        if (!execDestroyed) {
            execExDestroy();
        }
        super.onDestroy();
    }
}
