/*
 * Puts a received list of videos into MoviesPage. In compact mode the target is
 * compactVideoAdapter; otherwise it is videoWrapper. When replace is true the content is swapped
 * and the adapter set again; when false the items are appended. If the list is not empty and
 * backView has focus, a FocusFirstChildRunnable is posted. In both modes the spinners stop and the
 * pending load is cancelled.
 */
package app.home;

import com.utils.AppMain;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class KindRowsUpdater implements Consumer {
    public final MoviesPage page;
    public final boolean replace;
    public KindRowsUpdater(MoviesPage moviesPage, boolean replace) {
        this.page = moviesPage;
        this.replace = replace;
    }
    @Override
    public void accept(Object o) {
        List value = (List) o;
        boolean compact = AppMain.isCompactMode();
        if (compact) {
            if (replace) {
                page.compactVideoAdapter.items.clear();
                page.compactVideoAdapter.items.addAll(value);
                // Setting the adapter again rebinds the whole list after the swap, while the
                // append branch only calls notifyDataSetChanged.
                page.compactVideoList.setAdapter(page.compactVideoAdapter);
            } else {
                page.compactVideoAdapter.items.addAll(value);
                page.compactVideoAdapter.notifyDataSetChanged();
            }
            if (!value.isEmpty() && page.backView.isFocused()) {
                KindRowsUpdater holder = KindRowsUpdater.this;
                // The focus request is posted, not run now, so getChildAt(0) runs on a later pass
                // of the list's message queue.
                holder.page.compactVideoList.post(new FocusFirstChildRunnable(holder, 0));
            }
            // The counter shows loaded items over pagingState.total, for example 40/120.
            page.videoNumView.setText(page.compactVideoAdapter.getItemCount() + "/" + page.pagingState.total);
        } else {
            // 影视列表
            if (replace) {
                page.videoWrapper.clear();
                page.videoWrapper.addAll(0, value);
                page.leanVideoListView.setAdapter(page.videoRowHelper);
            } else {
                page.videoWrapper.addAll(page.videoWrapper.size(), value);
            }
        
            int totalNum = page.pagingState.totalNum;
            // This is a ceiling division by five items per row. For example, totalNum 23 gives 4,
            // then plus 1 for the remainder, so 5.
            page.movieUiRowCount.set(totalNum / 5);//因为一个row 5个item
            if (totalNum % 5 != 0) {
                page.movieUiRowCount.addAndGet(1);
            }
            if (value.size() > 0 && page.backView.isFocused()) {
                KindRowsUpdater holder = KindRowsUpdater.this;
                holder.page.leanVideoListView.post(new FocusFirstChildRunnable(holder, 1));
            }
        }
        // Both steps run in compact and lean modes, including when value is empty.
        MoviesPage.stopSpinners(page);
        page.cancelVideoLoad();
    }
}
