/*
 * Base binding that holds one content View, assigned once in the constructor, while the root view
 * itself goes to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseViewBinding extends ViewDataBinding {
    public final View contentView;

    public BaseViewBinding(View view, View contentView) {
        super(null, view, 0);
        this.contentView = contentView;
    }
}
