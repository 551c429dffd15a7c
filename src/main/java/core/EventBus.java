package core;

import android.util.Log;

import java.util.ArrayList;

import base.BaseFragment;

/**
 * The page-stack tracker. Every page registers when it is created and unregisters when it is
 * destroyed, so fragments holds the live pages in the order they were pushed, bottom first. depth
 * is the activity's back-stack depth.
 */
public final class EventBus {
    private static final String TAG = "FragmentObserver";
    public static EventBus instance;

    public ArrayList<BaseFragment> fragments = new ArrayList<>();
    public int depth;

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    public void register(BaseFragment fragment) {
        Log.d(TAG, "register " + fragment);
        fragments.add(fragment);
    }

    public void unregister(Object fragment) {
        Log.d(TAG, "unregister " + fragment);
        fragments.remove(fragment);
    }

    /** The page pushed last, or null when there is none. */
    public BaseFragment topFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public BaseFragment top() {
        return topFragment();
    }
}
