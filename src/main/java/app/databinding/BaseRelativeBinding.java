/*
 * Base binding that stores one RelativeLayout root as a final field for subclasses, with no
 * binding component and no observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseRelativeBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;

    public BaseRelativeBinding(View view, RelativeLayout rootLayout) {
        super(null, view, 0);
        this.rootLayout = rootLayout;
    }
}
