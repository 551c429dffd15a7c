/*
 * Runnable for MoviesPage focus. Mode 0 focuses backView and scrolls scrollView 196dp
 * horizontally, converted to pixels; any other mode focuses lastFocusView.
 */
package app.home;

import display.DensityUtil;

public final class FocusRunnable implements Runnable {
    public final MoviesPage page;
    public final int mode;

    public FocusRunnable(MoviesPage page, int mode) {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                page.backView.requestFocus();
                page.scrollView.scrollTo(DensityUtil.dpToPx(196f), 0);
                break;
            default:
                page.lastFocusView.requestFocus();
                break;
        }
    }
}
