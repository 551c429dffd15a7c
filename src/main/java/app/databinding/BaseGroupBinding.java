/*
 * Base binding that keeps a single root container; one constructor takes a LinearLayout and the
 * other a RelativeLayout, and both store it in the same ViewGroup field.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseGroupBinding extends ViewDataBinding {
    /**
     * Typed as ViewGroup, so subclasses cast it back to the layout type they passed in.
     */
    public final ViewGroup groupRoot;

    public BaseGroupBinding(View view, LinearLayout groupRoot) {
        super(null, view, 0);
        this.groupRoot = groupRoot;
    }

    public BaseGroupBinding(View view, RelativeLayout groupRoot) {
        super(null, view, 0);
        this.groupRoot = groupRoot;
    }
}
