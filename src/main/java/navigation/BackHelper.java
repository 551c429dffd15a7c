package navigation;

import android.view.View;

/** Back on a home page: the page stays, and focus goes back to the first view of backView. */
public final class BackHelper {
    private BackHelper() {
    }

    public static void handleBack(View backView) {
        if (backView != null) {
            backView.requestFocus();
        }
    }
}
