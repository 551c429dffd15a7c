/*
 * Builds the row list for the HomeSimplePage home screen once per page, and as a Consumer also
 * writes the received text into macText. subscribe first creates header kinds from three string
 * arrays, skipping index 0. Next it hands out background and icon resources from two parallel
 * arrays with a shared, wrapping index. The header kinds and the first two parent kinds form a row
 * using iconPresenter; the remaining kinds form a second row using itemPresenter.
 * HomeSimplePage.addRow collects the rows into a list, which is copied into a new adapter and
 * emitted. page.ready is then set.
 */
package app.home;

import android.content.res.Resources;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import dream.tube.phone.R;

import app.home.presenter.PlaceholderPresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public final class HomeKindRowsSource implements ObservableOnSubscribe, Consumer { 
    public final HomeSimplePage page;
    public HomeKindRowsSource(HomeSimplePage homeSimplePage) {
        this.page = homeSimplePage;
    }
    @Override
    public void accept(Object value) {
        // The value must be a String; any other type throws ClassCastException.
        String macStr = (String) value;
        page.macText.setText(macStr);
    }
    @Override
    public void subscribe(ObservableEmitter emitter) {
        // ready is set only after a full build, so a run cut short by disposal leaves it false and
        // a later subscription rebuilds.
        if (page.ready) {
            emitter.onComplete();
            return;
        }
        Resources res = page.getResources();
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new PlaceholderPresenter(0));
        ArrayList items = new ArrayList<>();
        //@formatter:off
        int[] drawable   = {
                R.drawable.concise_4_background,
                R.drawable.concise_2_background,
                R.drawable.concise_3_background,
                R.drawable.concise_4_background,
                R.drawable.concise_5_background,
                R.drawable.concise_6_background,
                R.drawable.concise_12_background,
                R.drawable.concise_8_background,
                
                R.drawable.concise_2_background,
                R.drawable.concise_9_background,
                R.drawable.concise_10_background
        };
        // The index matches drawable, so each bgIndex picks a background and an icon together.
        // Both arrays have 11 entries.
        int[] iconIds    = {
                R.drawable.kind_icon_1,
                R.drawable.kind_icon_2,
                R.drawable.kind_icon_1,
                R.drawable.kind_icon_2,
                R.drawable.kind_icon_3,
                R.drawable.kind_icon_4,
                R.drawable.kind_icon_5,
                R.drawable.kind_icon_6,

                R.drawable.kind_icon_8,
                R.drawable.kind_icon_9,
                R.drawable.kind_icon_10
        };
        //@formatter:on
        int bgIndex = 0;
        // The first two parent kinds join the icon row. The same value is also the initial
        // capacity of both lists.
        int clickedCount = 2;
        int len;
        VodKind kind;

        List<VodKind> kinds = KindHelper.Ins().getPKinds();
        int kindCount = kinds.size();
        ArrayList<VodKind> specialKind = new ArrayList<>(clickedCount);
        ArrayList<VodKind> genericKind = new ArrayList<>(clickedCount);

        String[] specialKindName = res.getStringArray(R.array.home_page_ex_header_kind_ui_name_arr);
        String[] specialUiName   = res.getStringArray(R.array.home_page_ex_header_kind_ser_name_arr);
        String[] specialTypeId   = res.getStringArray(R.array.home_page_ex_header_kind_type_id_arr);
        // header kinds start after the first entry
        for (int i = 1, len1 = specialTypeId.length; i < len1; i++) {
            kind = new VodKind();
        
            kind.setName(specialUiName[i]);
            kind.setUiName(specialKindName[i]);
            kind.setTypeId(specialTypeId[i]);
            kind.setStatus(2); 
            // In this loop bgIndex is not wrapped, so the three header arrays can have at most 12
            // entries (11 used after skipping index 0).
            kind.setBgResId(drawable[bgIndex]);
            kind.setIconResId(iconIds[bgIndex]);
            kind.setPresenter(page.iconPresenter);
            specialKind.add(kind);
            bgIndex++;
        } 
        // bgIndex carries on from the header loop. Example: with 2 header kinds, parent kinds 0
        // and 1 use indexes 2 and 3 and join specialKind; later kinds continue from 4 and wrap
        // back to 0 after 10.
        for (len = 0; len < kindCount; len++) {
            kind = kinds.get(len);
            if (len < clickedCount) {
                if (bgIndex >= drawable.length) {
                    bgIndex = 0;
                } 
                // These VodKind objects come from getPKinds and are changed in place.
                kind.setBgResId(drawable[bgIndex]);
                kind.setIconResId(iconIds[bgIndex]);
                kind.setPresenter(page.iconPresenter);
                specialKind.add(kind);
            } else {
                if (bgIndex >= drawable.length) {
                    bgIndex = 0;
                } 
    
                kind.setBgResId(drawable[bgIndex]);
                kind.setIconResId(iconIds[bgIndex]);
                kind.setPresenter(page.itemPresenter);
                genericKind.add(kind);
            }
            bgIndex++;
        }//end for (len = 0; len < kindCount; len++) 
        // A list that stays empty adds no row.
        if (!specialKind.isEmpty()) {
            HomeSimplePage.addRow(page,specialKind,page.listRowPresenter,page.iconPresenter,items);
        }
        if (!genericKind.isEmpty()) {
            HomeSimplePage.addRow(page,genericKind,page.listRowPresenter,page.itemPresenter,items);
        }
        Object row;
        // The loop stops as soon as isDisposed() turns true, so rowsAdapter may hold only some of the rows.
        for (int i = 0, len1 = items.size(); !emitter.isDisposed() && i < len1; i++) {
            row = items.get(i);
            rowsAdapter.add(row);
        }
        if (emitter.isDisposed()) {
            return;
        }
        // ready is set before onNext, so the page counts as built from the moment the adapter is
        // emitted.
        page.ready = true;
        emitter.onNext(rowsAdapter);
        emitter.onComplete();
    }
}
