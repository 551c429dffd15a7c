/*
 * Handles key-down events on a favourites item in the live menu. MENU marks the menu state as
 * handled and posts message 7 to the live page's handler. DPAD_LEFT, when favourites exist, clears
 * the handled flag, blocks focus in the favourites grid, moves focus to the container and posts a
 * FocusRunnable. The method always returns false, so the event still reaches other handlers.
 */
package app.live.recom;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.linklib.utils.MLog;
import com.linklib.utils.Utils;

import adapter.FavAdapter;
import focus.FocusRunnable;

public final class FavKeyListener implements View.OnKeyListener {
    public final LiveMenuState menuState;
    public final FavAdapter favAdapter;
    public final View favItem;
    public final ViewGroup favContainer;

    public FavKeyListener(LiveMenuState menuState, FavAdapter favAdapter, View favItem, ViewGroup favContainer) {
        this.menuState = menuState;
        this.favAdapter = favAdapter;
        this.favItem = favItem;
        this.favContainer = favContainer;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are acted on; a key press would otherwise be processed twice, once
        // on down and once on up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menuState.handled = true;
            Utils.sendMsg(menuState.livePage.getHandler(), 7);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // With an empty adapter the grid keeps focus, because there is nothing to restore a
            // selection to.
            if (favAdapter.getItemCount() > 0) {
                menuState.handled = false;

                // hand focus from the favourites grid back to the container
                ViewGroup favGridLayout = (ViewGroup) favItem.getParent();
                Utils.changeViewFocus(favGridLayout, false, false);
                // Blocking descendants stops the grid's children from taking focus back while
                // focus moves to the container.
                favGridLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                Utils.changeViewFocus(favContainer, true, false);
                MLog.d("h", "fav sel Index " + favAdapter.getSelectedIndex());

                // Posting defers the FocusRunnable until the current focus change has been
                // processed on the UI thread.
                favGridLayout.post(new FocusRunnable(favContainer, favAdapter, 4));
            }
        }

        return false;
    }
}
