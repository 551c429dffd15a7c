/*
 * Runs deferred UI work for HomeSimplePage, picked by mode. Mode 0 loads the round icon into
 * headIcon through Glide, and any other mode gives focus back to lastClickedView.
 */
package app.home;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import dream.tube.phone.R;

public final class HomeHeaderRunnable implements Runnable {
    public final int mode;
    public final HomeSimplePage page;
    public HomeHeaderRunnable(HomeSimplePage page, int mode) {
        this.mode = mode;
        this.page = page;
    }
    @Override
    public void run() {
        switch (mode) {
        case 0:
            // The width is read when the runnable runs. For example, a 80 px wide headIcon makes
            // Glide load the image at 160 px.
            int headV = page.headIcon.getWidth();
            Log.d("HomeSimplePage", "headV override=" + headV);
            ((RequestBuilder) Glide
                    .with(page.getContext())
                    .load(R.mipmap.icon_round)
                    .override(headV * 2))
                    .into(page.headIcon);
            break;
        default:
            page.lastClickedView.requestFocus();
            break;
        }
        
    }

}
