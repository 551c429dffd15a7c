package app.home;

import android.view.MotionEvent;
import android.view.View;

import com.linklib.utils.Utils;

public final class ControlsTouchListener implements View.OnTouchListener {
    public final MovieDetailsPage host;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if(host.settingRoot.getVisibility() == View.VISIBLE){
            host.decodeGrid.setVisibility(View.GONE);
            host.aspectRatioGrid.setVisibility(View.GONE);
            host.subtitleGrid.setVisibility(View.GONE);
            host.audioGrid.setVisibility(View.GONE);
            host.settingRoot.setVisibility(View.GONE);
        }else{
            host.togglePlayPause();
            Utils.sendMsgArg1(host.handler,1, 5);
        }
        return false;
    }

    public ControlsTouchListener(MovieDetailsPage movieDetailsPage) {
        this.host = movieDetailsPage;
    }
}
