/*
 * Base binding built like BaseGroupBinding: it accepts either a LinearLayout or a RelativeLayout
 * root and keeps it in one ViewGroup field.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseRelativeGroupBinding extends ViewDataBinding {
    /**
     * The field does not record which constructor filled it, so callers must cast it to the
     * concrete layout themselves.
     */
    public final ViewGroup groupRoot;

    public BaseRelativeGroupBinding(View view, LinearLayout groupRoot) {
        super(null, view, 0);
        this.groupRoot = groupRoot;
    }

    public BaseRelativeGroupBinding(View view, RelativeLayout groupRoot) {
        super(null, view, 0);
        this.groupRoot = groupRoot;
    }
}
