package app.focus;

import android.animation.ObjectAnimator;
import android.view.View;

import display.DensityUtil;

/**
 * Edge feedback: when focus cannot move on, the focused view shakes along the direction of the
 * key, by amplitude dp.
 */
public final class FocusHelper {
    private final int amplitude;
    private ObjectAnimator animator;

    public FocusHelper(int amplitude) {
        this.amplitude = amplitude;
    }

    /** Shakes view sideways. */
    public void shakeX(View view) {
        shake(view, "translationX");
    }

    /** Shakes view up and down. */
    public void shakeY(View view) {
        shake(view, "translationY");
    }

    public void onHorizontalEdge(View view) {
        shakeX(view);
    }

    public void onReachSideEdge(View view) {
        shakeX(view);
    }

    public void onEdgeReached(View view) {
        shakeX(view);
    }

    public void onVerticalEdge(View view) {
        shakeY(view);
    }

    public void onReachBottom(View view) {
        shakeY(view);
    }

    public void onDownPressed(View view) {
        shakeY(view);
    }

    /** Ends a running shake; the view returns to its place. */
    public void stop() {
        if (animator != null) {
            animator.end();
        }
    }

    public void reset() {
        stop();
    }

    /** Lets go of the last shaken view. */
    public void clear() {
        animator = null;
    }

    private void shake(View view, String property) {
        stop();
        float a = DensityUtil.toPx(amplitude);
        animator = ObjectAnimator.ofFloat(view, property, 0f, a, -a, a / 2, -a / 2, 0f);
        animator.setDuration(300);
        animator.start();
    }
}
