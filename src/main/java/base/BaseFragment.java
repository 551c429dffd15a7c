package base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import core.EventBus;

/**
 * Base of the app's pages. A page registers with the page-stack tracker while it lives, keeps its
 * view tree in rootView across view recreation, and tears down in the execEx* hooks.
 */
public class BaseFragment extends Fragment {
    /** The page's view tree. Pages inflate it once and hand it back on every onCreateView. */
    public ViewGroup rootView;
    /** True once the page has stopped; cleared again after the subclass's onStart has read it. */
    public boolean execStopped;
    /** True from onPause until the next onResume. */
    public boolean inactive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        execStopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        inactive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        inactive = true;
        execExPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        execStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        execDestroy();
    }

    public void execStop() {
        execStopped = true;
        execExStop();
    }

    public void execDestroy() {
        EventBus.getInstance().unregister(this);
        execExDestroy();
    }

    public void execExPause() {
    }

    public void execExStop() {
    }

    public void execExDestroy() {
    }

    /** Called on every page when the account's token is renewed. */
    public void onTokenRefresh() {
    }

    /** The view that back on this page hands focus to (see BackHelper): its whole view tree. */
    public View getBackView() {
        return rootView;
    }
}
