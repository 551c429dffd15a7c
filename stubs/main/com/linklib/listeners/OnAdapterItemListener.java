// Stand-in for the maker's library interface com.linklib.listeners.OnAdapterItemListener (not served
// by any registry): item events of the app's list presenters.
package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

public interface OnAdapterItemListener {
    void onItemClick(View itemView, int position);

    void onItemLongClick(View itemView, int position);

    void onItemSelected(View itemView, int position);

    void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position);
}
