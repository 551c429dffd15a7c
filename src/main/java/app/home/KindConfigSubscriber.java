/*
 * Builds the paging query for a movies page inside an RxJava source and emits the page's shared
 * pagingState builder. On a first load it resets the state, then adds one of two things depending
 * on the first-level position. At position 0 it adds every selected filter that has children;
 * otherwise it adds the single selected sub-kind. The selected kind is added last. A later load
 * emits the existing state unchanged, so paging goes on from it. The source emits once and never
 * completes.
 */
package app.home;

import com.prinolix.db.datas.VodKind;

import java.util.List;

import query.QueryBuilder;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class KindConfigSubscriber implements ObservableOnSubscribe<QueryBuilder> {

    public final boolean isFirstLoad;

    public final MoviesPage page;

    public KindConfigSubscriber(MoviesPage moviesPage, boolean isFirstLoad) {
        this.page = moviesPage;
        this.isFirstLoad = isFirstLoad;
    }

    @Override
    public void subscribe(ObservableEmitter<QueryBuilder> emitter) {
        if (isFirstLoad) {
            // Resetting first means fields from an earlier kind or filter set cannot leak into the
            // new query.
            page.initPagingState();

            int selectPosition = page.selectedFirstPosition.get();
            if (selectPosition == 0) {//按筛选条件组合成分类信息
                for (int i = 0, size = page.selectedFilters.size(); i < size; i++) {
                    VodKind filterKind = page.selectedFilters.get(i);
                    // Filters without children add nothing here, e.g. a leaf filter contributes no
                    // field or group params.
                    if (!filterKind.isNoWithChild()) {
                        page.pagingState.put(filterKind.getJsonFieldName(),
                                filterKind.getJsonFieldValue());
                        filterKind.restoreGroupParamsToCfg(page.pagingState);
                    }
                }
            } else {//添加用户选择的一级分类
                page.pagingState.put(page.selectedSubKind.getJsonFieldName(),
                        page.selectedSubKind.getJsonFieldValue());
                page.selectedSubKind.restoreGroupParamsToCfg(page.pagingState);
            }

            if (page.selectedKind.isNoWithChild()) {
                //自己的条件优先
                List<String> typeClass$ARRAY = page.pagingState.params.get("type_class");
                // For a kind without children, its own field is added only when the filters above
                // left no type_class value. A kind with children always adds its field and may
                // overwrite what the filters put.
                boolean hava_type$class = typeClass$ARRAY != null && typeClass$ARRAY.size() > 0;
                if (!hava_type$class) {
                    page.pagingState.put(page.selectedKind.getJsonFieldName(),
                            page.selectedKind.getJsonFieldValue());
                }
            } else {
                page.pagingState.put(page.selectedKind.getJsonFieldName(),
                        page.selectedKind.getJsonFieldValue());
            }
            // The selected kind's group params are applied after its field in every first load,
            // whichever branch ran.
            page.selectedKind.restoreGroupParamsToCfg(page.pagingState);
        }
        emitter.onNext(page.pagingState);
    }
}
