/*
 * Moves focus on the MoviesPage reached through a FilterItemListener. Index 0 focuses the second
 * list view, and any other index focuses the back view.
 */
package app.home;

public final class SimpleFocusTask implements Runnable {
    public final int which;
    public final MoviesPage.FilterItemListener owner;

    @Override
    public final void run() {
        switch (which) {
            case 0:
                owner.owner.secondListView.requestFocus();
                break;
            default:
                owner.owner.backView.requestFocus();
                break;
        }
    }

    public SimpleFocusTask(MoviesPage.FilterItemListener owner, int idx) {
        this.which = idx;
        this.owner = owner;
    }
}
