/*
 * Builds the filter rows for the parent kind selected on MoviesPage and emits the page's
 * filterRowsWrapper once they are in place. It reads selectedKindPosition and kindItemsAdapter,
 * then clears filterRowsAdapter, selectedFilters and selectedFilterPositions together. It appends
 * up to four rows in a fixed order: area, language, year and type. Each row starts with a made-up
 * header VodKind with status 0, followed by cached kinds. For each row added, the header goes into
 * selectedFilters and position 0 into selectedFilterPositions under the same next key, so keys
 * match row indexes. Last, it sets menuHeight from the row count.
 */
package app.home;

import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import dream.tube.phone.R;

import logging.Logger;

import java.util.List;

public final class FilterKindsSource implements ObservableOnSubscribe<ItemBridgeAdapter>  { 
        public final MoviesPage page;
        public FilterKindsSource(MoviesPage page) {
            this.page = page;
        }
        @Override
        public void subscribe(ObservableEmitter<ItemBridgeAdapter> emitter) { 
            int tmpPVodKindSelPos = page.selectedKindPosition.get();
            Logger.log("initFilterKinds tmpPVodKindSelPos=", tmpPVodKindSelPos, "MoviesPage");
            // An out-of-range position completes without emitting and before anything is cleared,
            // so rows from the previous kind stay visible.
            if (tmpPVodKindSelPos < 0 || tmpPVodKindSelPos >= page.kindItemsAdapter.size()) {// 发现种种异常
                Log.e("MoviesPage", "initFilterKinds tmpPVodKindSelPos err or data null...");
                emitter.onComplete();
                return;
            }
            Resources res = page.getResources();
            // The cast assumes every entry in kindItemsAdapter is a VodKind.
            VodKind tmpPVodKind = (VodKind) page.kindItemsAdapter.get(tmpPVodKindSelPos);
            
            // All three are cleared together because the puts below use size() as the next key,
            // which only matches the row index when all three start empty.
            page.filterRowsAdapter.clear();
            page.selectedFilterPositions.clear();
            page.selectedFilters.clear();
            
            // getDimension returns pixels as a float; the cast truncates it, for example 59.7
            // becomes 59.
            int itemH = (int) res.getDimension(R.dimen.mehu_presenter_item_h);
            int itemSpace = (int) res.getDimension(R.dimen.movies_page_lean_menu_vertical_spacing);
            KindHelper kHelper = KindHelper.Ins();
    
            // The area row is built only when the cache for this kind's name has entries.
            List<VodKind> rowCache = kHelper.getAreaCache(tmpPVodKind.getName());
            int rowItemCount = rowCache.size();
            if (rowItemCount > 0) {
                ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(page.filterItemPresenter);
    
                // The header sits at index 0 of the row with an empty jsonFieldValue, and the
                // position 0 stored below points at it.
                VodKind area = new VodKind();
                area.setName(res.getString(R.string.area));
                area.setUiName(area.getName());
                area.setJsonFieldName("area");
                area.setJsonFieldValue("");
                area.setStatus(0);
                rowAdapter.add(area);
                for (int i = 0; i < rowItemCount; i++) {
                    rowAdapter.add(rowCache.get(i));
                }
                
                // A true isDisposed() returns before anything is emitted, but rows added earlier in this
                // run stay in filterRowsAdapter.
                if (emitter.isDisposed()) {
                    return;
                }
                
                page.filterRowsAdapter.add(rowAdapter);
                SparseArray<VodKind> filters = page.selectedFilters;
                // The keys stay 0..n-1 in order, so size() is the next free index. The area
                // header, when present, always gets key 0.
                filters.put(filters.size(), area);
                SparseIntArray positions = page.selectedFilterPositions;
                positions.put(positions.size(), 0);
            }//end area
    
            // The language row follows the same pattern, using the query field name vod_language.
            rowCache = kHelper.getLangCache(tmpPVodKind.getName());
            rowItemCount = rowCache.size();
            if (rowItemCount > 0) {
                ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(page.filterItemPresenter);

                VodKind lang = new VodKind();
                lang.setName(res.getString(R.string.lang));
                lang.setUiName(lang.getName());
                lang.setJsonFieldName("vod_language");
                lang.setJsonFieldValue("");
                lang.setStatus(0);
                rowAdapter.add(lang);
                for (int i = 0; i < rowItemCount; i++) {
                    rowAdapter.add(rowCache.get(i));
                }
                
                if (emitter.isDisposed()) {
                    return;
                }
                
                page.filterRowsAdapter.add(rowAdapter);
                SparseArray<VodKind> filters = page.selectedFilters;
                filters.put(filters.size(), lang);
                SparseIntArray positions = page.selectedFilterPositions;
                positions.put(positions.size(), 0);
            }//end lang
    
            // The year row has no size check, so it is added even when getYearsCache is empty.
            // This guarantees at least one row by the height calculation.
            rowCache = kHelper.getYearsCache();
            rowItemCount = rowCache.size();
            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(page.filterItemPresenter);
    
            VodKind year = new VodKind();
            year.setName(res.getString(R.string.year));
            year.setUiName(year.getName());
            year.setJsonFieldName("year");
            year.setJsonFieldValue("");
            year.setStatus(0);
            rowAdapter.add(year);
            for (int i = 0; i < rowItemCount; i++) {
                rowAdapter.add(rowCache.get(i));
            } 
            
            if (emitter.isDisposed()) {
                return;
            }
            
            page.filterRowsAdapter.add(rowAdapter);
            SparseArray<VodKind> yearFilters = page.selectedFilters;
            yearFilters.put(yearFilters.size(), year);
            SparseIntArray yearPositions = page.selectedFilterPositions;
            yearPositions.put(yearPositions.size(), 0);
    
            // The type row is built from the child kinds of the selected parent kind.
            rowCache = kHelper.getCKinds(tmpPVodKind.getName());
            rowItemCount = rowCache.size();
            if (rowItemCount > 0) {
                ArrayObjectAdapter rowAdapter1 = new ArrayObjectAdapter(page.filterItemPresenter);
    
                VodKind type = new VodKind();
                type.setName(res.getString(R.string.type));
                type.setUiName(type.getName());
                // This header copies noWithChild and the JSON field name and value from the parent
                // kind, instead of using an empty value.
                type.setNoWithChild(tmpPVodKind.isNoWithChild());
                type.setJsonFieldName(tmpPVodKind.getJsonFieldName());
                type.setJsonFieldValue(tmpPVodKind.getJsonFieldValue());
                type.setStatus(0);
                rowAdapter1.add(type);
                for (int i = 0; i < rowItemCount; i++) {
                    rowAdapter1.add(rowCache.get(i));
                }
                
                if (emitter.isDisposed()) {
                    return;
                }
                
                page.filterRowsAdapter.add(rowAdapter1);
                SparseArray<VodKind> filters = page.selectedFilters;
                filters.put(filters.size(), type);
                SparseIntArray positions = page.selectedFilterPositions;
                positions.put(positions.size(), 0);
            }//end type
    
            // This disposal check also covers the case where the type row was skipped.
            if (emitter.isDisposed()) {
                return;
            }
            
            rowItemCount = page.filterRowsAdapter.size();
            // Example: 3 rows, itemH 60 and itemSpace 10 give (3-1)*10 + 3*60 = 200. Since the
            // year row is always present, the count is at least 1.
            page.menuHeight.set((rowItemCount - 1) * itemSpace + rowItemCount *itemH);
            // The emitted object is filterRowsWrapper, not the filterRowsAdapter filled above.
            emitter.onNext(page.filterRowsWrapper);
            emitter.onComplete();
        }
    }
