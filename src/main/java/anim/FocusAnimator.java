package anim;

import android.animation.ObjectAnimator;
import android.view.View;

/** Plays focusIn on a view that gains focus and focusOut on one that loses it. */
public final class FocusAnimator {
    public ObjectAnimator focusIn;
    public ObjectAnimator focusOut;

    public void animateFocus(View view, boolean hasFocus) {
        ObjectAnimator anim = hasFocus ? focusIn : focusOut;
        anim.setTarget(view);
        anim.start();
    }
}
