/*
 * Moves focus on the MoviesPage reached through a FirstKindListener when run. Index 1 focuses the
 * back view. Any other index focuses the second list and lets the video list's children take
 * focus.
 */
package app.home;

import android.view.ViewGroup;

public final class DescendantFocusTask implements Runnable {
    public final int which;
    public final MoviesPage.FirstKindListener owner;

    @Override
    public final void run() {
        switch (which) {
            case 1:
                owner.owner.backView.requestFocus();
                break;
            // Index 0 and the default branch do the same work, so only index 1 behaves
            // differently.
            case 0:
                owner.owner.secondListView.requestFocus();
                // With FOCUS_AFTER_DESCENDANTS, the video list's children get the first chance at
                // focus before the list itself.
                owner.owner.leanVideoListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                break;
            default:
                owner.owner.secondListView.requestFocus();
                owner.owner.leanVideoListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                break;
        }
    }

    public DescendantFocusTask(MoviesPage.FirstKindListener owner, int idx) {
        this.which = idx;
        this.owner = owner;
    }
}
