/*
 * Builds MoviesPage's label of the current filter selection and shows it in screenResultsView.
 * subscribe builds the text and emits it once, and accept displays it. The same object also opens
 * a compact-grid poster's details on click.
 */
package app.home;

import android.view.View;

import com.models.vod.base.BaseActivity;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;

import app.home.presenter.KindLabelView;

import dream.tube.phone.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public final class KindLabelTask implements ObservableOnSubscribe, Consumer, KindLabelView.Listener {
    public final MoviesPage page;

    public KindLabelTask(MoviesPage page) {
        this.page = page;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        StringBuilder text = new StringBuilder();
        // When selectedFirstPosition is 0, the label joins the names of every filter whose chosen
        // position is not 0, each followed by "·". Otherwise it is the selected sub-kind's name.
        // For example, chosen positions [0, 2, 1] give "nameOf1·nameOf2·" before trimming.
        if (0 == page.selectedFirstPosition.get()) {
            final int size = page.selectedFilterPositions.size();
            for (int i = 0; i < size; i++) {
                if (page.selectedFilterPositions.get(i) != 0) {
                    page.selectedFilters.get(i);
                    text.append(page.selectedFilters.get(i).getUiName())
                            .append("·");
                }
            }
        } else {
            text.append(page.selectedSubKind.getUiName());
        }
        int length = text.length();
        // The trailing separator is removed; when no filter added text, the label is the
        // kind_key_all string instead.
        if (length > 0) {
            int last = text.charAt(length - 1);
            if (last == '·') {
                text.deleteCharAt(length - 1);
            }
        } else {
            text.append(page.getContext().getString(R.string.kind_key_all));
        }
        ObservableEmitter creator = emitter;
        // Exactly one label is emitted, then the stream completes.
        creator.onNext(text);
        creator.onComplete();
    }

    @Override
    public final void accept(Object o) {
        StringBuilder text = (StringBuilder) o;
        page.screenResultsView.setText(text);
    }

    /** A poster of the compact grid opens the movie's details, as a click in the leanback grid does. */
    @Override
    public final void onItemClick(View itemView, int position) {
        VodMovie movie = page.compactVideoAdapter.items.get(position);
        int selKindPos = page.selectedKindPosition.get();
        // The kind name is added as a remark only when selectedKindPosition is a valid index; -1
        // skips it.
        if (selKindPos >= 0 && selKindPos < page.kindItemsAdapter.size()) {
            movie.addReMark(((VodKind) page.kindItemsAdapter.get(selKindPos)).getName());
        }
        ((BaseActivity) page.getActivity()).changeFragmentAnim(new MovieDetailsPage(movie));
        // Recorded so that FocusRunnable's non-zero mode can focus the compact list again on
        // return.
        page.lastFocusView = page.compactVideoList;
    }

    @Override
    public final void onItemLongClick(View itemView, int position) {
    }
}
