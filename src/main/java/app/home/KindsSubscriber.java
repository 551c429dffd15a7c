/*
 * Builds the sub-kind list for the page's selected kind and emits it. A filter entry is inserted
 * at position 0, ahead of the child kinds. The previously selected sub-kind is found again in the
 * new list, and its position goes to page.selectedFirstPosition and its value to
 * page.selectedSubKind. Both are written before onNext, so a consumer of the emitted list can read
 * them.
 */
package app.home;

import android.content.res.Resources;
import android.util.Log;

import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import dream.tube.phone.R;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import logging.Logger;

public final class KindsSubscriber implements ObservableOnSubscribe<List<VodKind>> {
    public final MoviesPage page;

    public KindsSubscriber(MoviesPage moviesPage) {
        this.page = moviesPage;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<VodKind>> emitter) {
        List<VodKind> subKinds;
        int TempVodKindSelPos = page.selectedKindPosition.get();
        Logger.logInt("initCKinds tmpPVodKindSelPos=", TempVodKindSelPos, "MoviesPage");
        // A selected kind position outside the adapter's range ends the stream through onComplete() with no
        // list passed to onNext().
        if (0 > TempVodKindSelPos || TempVodKindSelPos >= page.kindItemsAdapter.size()) {
            Log.e("MoviesPage", "initCKinds tmpPVodKindSelPos err or data null...");
            emitter.onComplete();
            return;
        }
        // The list returned by getCKinds is changed in place below, by the insert, the status
        // setters and the presenter setters.
        subKinds = KindHelper.Ins().getCKinds(page.selectedKind.getName());
        Log.d("MoviesPage", "initCKinds cVodKinds=" + subKinds);
        VodKind selectedLVodKind = (VodKind) page.kindItemsAdapter.get(TempVodKindSelPos);
        Log.d("MoviesPage", "initCKinds pVodKind=" + selectedLVodKind);
        Resources res = page.getResources();
        // Filter entry, inserted first: it copies the child flag and JSON field name and value
        // from the selected parent kind and keeps filterEntryPresenter as presenter.
        VodKind selectedVodKind = new VodKind();
        selectedVodKind.setName(res.getString(R.string.home_class_ser_filter));
        selectedVodKind.setUiName(res.getString(R.string.home_class_ui_filter));
        selectedVodKind.setNoWithChild(selectedLVodKind.isNoWithChild());
        selectedVodKind.setJsonFieldName(selectedLVodKind.getJsonFieldName());
        selectedVodKind.setJsonFieldValue(selectedLVodKind.getJsonFieldValue());
        selectedVodKind.setStatus(2);
        selectedVodKind.setPresenter(page.filterEntryPresenter);
        subKinds.add(0, selectedVodKind);
        Log.d("MoviesPage", "initCKinds filterVodKind=" + selectedVodKind);
        Log.d("MoviesPage", "initCKinds cVodKind=" + page.selectedSubKind);
        // indexOf relies on VodKind equality. When the previous sub-kind is not in the list, the
        // result of -1 falls back to the filter entry at index 0, and that entry's status is
        // changed to match a selected one.
        int tempCVodKindSelPos = subKinds.indexOf(page.selectedSubKind);
        Logger.logInt("initCKinds tmpCVodKindSelPos=", tempCVodKindSelPos, "MoviesPage");
        if (tempCVodKindSelPos < 0) {
            tempCVodKindSelPos = 0;
            selectedVodKind.setStatus(0);
        } else {
            subKinds.get(tempCVodKindSelPos).setStatus(0);
        }
        page.selectedFirstPosition.set(tempCVodKindSelPos);
        page.selectedSubKind = subKinds.get(tempCVodKindSelPos);

        // Starts at 1 so the filter entry keeps filterEntryPresenter while every real sub-kind gets
        // subKindPresenter.
        for (int i = 1, size = subKinds.size(); i < size; i++) {
            subKinds.get(i).setPresenter(page.subKindPresenter);
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(subKinds);
            emitter.onComplete();
        }
    }
}
