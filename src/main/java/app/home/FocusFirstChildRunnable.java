/*
 * Moves focus to the first child of a MoviesPage video list. Mode 0 targets compactVideoList and
 * only acts when it has children; any other mode targets leanVideoListView.
 */
package app.home;

public final class FocusFirstChildRunnable implements Runnable {
    public final int mode;
    public final KindRowsUpdater holder;
    public FocusFirstChildRunnable(KindRowsUpdater holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
    @Override
    public void run() {
        switch (mode) {
        case 0:
            if (holder.page.compactVideoList.getChildCount() > 0) {
                holder.page.compactVideoList.getChildAt(0).requestFocus();
            }
            break;
        default:
            holder.page.leanVideoListView.getChildAt(0).requestFocus();
            break;
        }
        
    }

}
