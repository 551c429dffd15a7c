package listeners;

import android.view.View;

/** Told when the item at position of a list is chosen. */
public interface ItemSelectListener {
    void onItemSelected(View view, int position);
}
