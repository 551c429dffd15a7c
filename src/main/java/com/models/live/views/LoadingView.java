package com.models.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ldoublem.loadingviewlib.view.LVCircularRing;

/** The turning ring shown while the live page listens for voice input. */
public class LoadingView extends LVCircularRing {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowing(boolean showing) {
        setVisibility(showing ? View.VISIBLE : View.GONE);
        if (showing) startAnim(); else stopAnim();
    }
}
