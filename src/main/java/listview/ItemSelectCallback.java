package listview;

import android.view.View;

/** Told when the item at position of a list is chosen. */
public interface ItemSelectCallback {
    void onItemSelected(View view, int position);
}
