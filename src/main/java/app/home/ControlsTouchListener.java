/*
 * Handles touches on a MovieDetailsPage's player controls. When the finger lifts, it closes the
 * settings panel if that panel is showing. Otherwise it toggles playback and sends a message to
 * the page's handler.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

import com.linklib.utils.Utils;

import dream.tube.phone.R;

public final class ControlsTouchListener implements View.OnTouchListener {
    public final MovieDetailsPage host;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // a tap acts once, when the finger is lifted
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        if(host.settingRoot.getVisibility() == View.VISIBLE){
            // the panel opens again on its option list, under its own title
            host.speedGrid.setVisibility(View.GONE);
            host.optionContainer.setVisibility(View.VISIBLE);
            host.optionNameText.setText(R.string.setting);
            host.decodeGrid.setVisibility(View.GONE);
            host.aspectRatioGrid.setVisibility(View.GONE);
            host.subtitleGrid.setVisibility(View.GONE);
            host.audioGrid.setVisibility(View.GONE);
            // The panel root is hidden last, after its sub-grids are reset, so whatever was open
            // inside it is cleared before it disappears.
            host.settingRoot.setVisibility(View.GONE);
        }else{
            host.togglePlayPause();
            Utils.sendMsgArg1(host.handler,1, 5);
        }
        // Every path returns false, leaving the event unconsumed so the view's own touch handling
        // still runs.
        return false;
    }

    public ControlsTouchListener(MovieDetailsPage movieDetailsPage) {
        this.host = movieDetailsPage;
    }
}
