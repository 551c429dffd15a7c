/*
 * Prepares the parent kind list for HomePageFragment. If kindsAdapter already has items, it
 * completes without emitting. Otherwise each kind from getPKinds gets a content layout type, based
 * on whether its name appears in the movie or variety resource array. Header kinds built from
 * three string arrays are then inserted at the front, and the list is emitted.
 */
package app.home;

import android.content.res.Resources;

import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import dream.tube.phone.R;

import java.util.Arrays;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class KindListSource implements ObservableOnSubscribe<List<VodKind>> {
    public final HomePageFragment host;

    public KindListSource(HomePageFragment homePageFragment) {
        this.host = homePageFragment;
    }

    @Override
    public void subscribe(ObservableEmitter<List<VodKind>> emitter) {
        List<VodKind> vodKinds;
        // When kindsAdapter.size() is positive, nothing is emitted; onComplete() runs only when isDisposed() is false.
        if (host.kindsAdapter.size() > 0) {
            if (emitter.isDisposed()) {
                return;
            }
            emitter.onComplete();
            return;
        }
        Resources res = host.getResources();
        List<String> moviesList = Arrays.asList(res.getStringArray(R.array.home_page_ex_kind_movies_content_layout_type_arr));
        List<String> varietyList = Arrays.asList(res.getStringArray(R.array.home_page_ex_kind_variety_show_content_layout_type_arr));
        // The list is changed and grown by inserts, so getPKinds must return a modifiable list.
        vodKinds = KindHelper.Ins().getPKinds();
        int vodKindSize = vodKinds.size();
        VodKind vodKind;
        String vodKindUiName;
        if (vodKindSize > 0) {
            for (int i = 0; i < vodKindSize; ++i) {
                vodKind = vodKinds.get(i);
                vodKindUiName = vodKind.getName();
                // The movies list is checked first, so a name in both arrays gets 2. A name in
                // neither gets 1.
                if (moviesList.contains(vodKindUiName)) {
                    vodKind.setContentLayoutType(2);
                } else {
                    if (varietyList.contains(vodKindUiName)) {
                        vodKind.setContentLayoutType(3);
                    } else {
                        vodKind.setContentLayoutType(1);
                    }
                }
            }

            //@formatter:off
            String[] specialKindName  = res.getStringArray(R.array.home_page_ex_header_kind_ui_name_arr);
            String[] specialUiName    = res.getStringArray(R.array.home_page_ex_header_kind_ser_name_arr);
            String[] specialTypeId    = res.getStringArray(R.array.home_page_ex_header_kind_type_id_arr);
            //@formatter:on
            int[] specialKindLayout   = { 1, -1, -1 };
            String name;
            VodKind tmpV;
            for (int i = 0, len = specialTypeId.length; i < len; i++) {
                name = specialUiName[i];
                tmpV = new VodKind();
                tmpV.setName(name);
                tmpV.setUiName(specialKindName[i]);
                tmpV.setTypeId(specialTypeId[i]);
                tmpV.setStatus(2);
                tmpV.setContentLayoutType(specialKindLayout[i]);
                // Inserting at i keeps the headers in array order ahead of the parent kinds.
                // Example: [A, B] with three headers becomes [H0, H1, H2, A, B].
                vodKinds.add(i, tmpV);
            }
        } else {
            // An empty list is emitted as it is, without header kinds.
            emitter.onNext(vodKinds);
            emitter.onComplete();
            return;
        }
        emitter.onNext(vodKinds);
        emitter.onComplete();
    }//end subscribe
}
