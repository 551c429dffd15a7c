package listeners;

import android.view.View;

/** Told when the item at index of a list gains or loses focus. */
public interface ItemFocusListener {
    void onItemFocusChanged(View view, int index, boolean hasFocus);
}
