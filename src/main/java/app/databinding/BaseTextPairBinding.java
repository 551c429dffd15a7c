/*
 * Base binding that carries a title TextView and a subtitle TextView as final fields from the
 * constructor, so subclasses can reach both directly.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseTextPairBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView subtitleText;

    public BaseTextPairBinding(View view, TextView titleText, TextView subtitleText) {
        super(null, view, 0);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
