package listview;

import android.view.KeyEvent;
import android.view.View;

/** Told of a key pressed on the item at index of a list. */
public interface ItemKeyCallback {
    void onItemKey(View view, int index, KeyEvent event, int keyCode);
}
