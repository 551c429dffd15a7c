/*
 * Base binding that holds one FrameLayout root passed in by a subclass and stored as a final
 * field, with no observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseFrameBinding extends ViewDataBinding {
    public final FrameLayout frameRoot;

    public BaseFrameBinding(View view, FrameLayout frameRoot) {
        super(null, view, 0);
        this.frameRoot = frameRoot;
    }
}
