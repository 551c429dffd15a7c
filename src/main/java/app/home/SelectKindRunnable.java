/*
 * Runs deferred work on the MoviesPage reached through holder.owner. Mode 0 sets status 2 on the
 * selected kind and moves firstListView to that position. Mode 1 focuses backView, and any other
 * mode focuses leanVideoListView.
 */
package app.home;

import com.prinolix.db.datas.VodKind;

public final class SelectKindRunnable implements Runnable {
    public final int mode;
    public final MoviesPage.KindListener holder;
    public SelectKindRunnable(MoviesPage.KindListener kindListener, int mode) {
        this.mode = mode;
        this.holder = kindListener;
    }
    @Override
    public void run() {
        switch (mode) {
        case 0:
            // selectedKindPosition must be inside kindItemsAdapter's range. It is read twice, so a
            // change between the reads would select a different position.
            VodKind tmpPusVodKind = (VodKind) holder.owner.kindItemsAdapter.get(holder.owner.selectedKindPosition.get());
            tmpPusVodKind.setStatus(2);
            holder.owner.firstListView.setSelectedPosition(holder.owner.selectedKindPosition.get());
            break;
        case 1:
            holder.owner.backView.requestFocus();
            break;
        default:
            holder.owner.leanVideoListView.requestFocus();
            break;
        
        }
    }

}
