// Stand-in for the SuperTextView library's view (not served): a plain TextView.
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
