// Stand-in for the TvRecyclerView library's horizontal scroll view (not served): a HorizontalScrollView whose own
// key handling can be switched off while the page moves focus itself.
package com.owen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;

public class TvHorizontalScrollView extends HorizontalScrollView {
    private boolean ignoreKeyEvent;

    public TvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIgoreKeyEvent(boolean ignore) {
        ignoreKeyEvent = ignore;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return !ignoreKeyEvent && super.executeKeyEvent(event);
    }
}
