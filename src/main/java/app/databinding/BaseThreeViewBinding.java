/*
 * Base binding that keeps three plain View references, taken in order as animView1, animView2 and
 * animView3, with no type narrower than View required.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseThreeViewBinding extends ViewDataBinding {
    public final View animView1;
    public final View animView2;
    public final View animView3;

    public BaseThreeViewBinding(View view, View animView1, View animView2, View animView3) {
        super(null, view, 0);
        this.animView1 = animView1;
        this.animView2 = animView2;
        this.animView3 = animView3;
    }
}
