/*
 * Moves focus on the MoviesPage reached through a VideoItemListener. Index 0 focuses the back
 * view, and any other index returns focus to the last kind item view.
 */
package app.home;

public final class SecondFocusTask implements Runnable {
    public final int which;
    public final MoviesPage.VideoItemListener owner;

    @Override
    public final void run() {
        switch (which) {
            case 0:
                owner.owner.backView.requestFocus();
                break;
            default:
                // lastKindItemView has to be set before this runs, or the call throws
                // NullPointerException.
                owner.owner.lastKindItemView.requestFocus();
                break;
        }
    }

    public SecondFocusTask(MoviesPage.VideoItemListener owner, int idx) {
        this.which = idx;
        this.owner = owner;
    }
}
