/*
 * Base binding for a loading view that keeps the loading image, a line view and the enclosing
 * RelativeLayout as final fields, set once in the constructor with no observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseLoadingBinding extends ViewDataBinding {
    public final ImageView loadingImage;
    /**
     * Typed as plain View, so any view class is accepted in this position.
     */
    public final View loadingLine;
    public final RelativeLayout loadingLayout;

    public BaseLoadingBinding(View view, ImageView loadingImage, View loadingLine, RelativeLayout loadingLayout) {
        super(null, view, 0);
        this.loadingImage = loadingImage;
        this.loadingLine = loadingLine;
        this.loadingLayout = loadingLayout;
    }
}
