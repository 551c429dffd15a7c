/*
 * One object fills four Rx roles for SearchPage. subscribe builds the pinyin and zhuyin key
 * adapters from string arrays and emits whether pinyin mode is on. accept applies that mode to the
 * keyboard. apply runs the movie scan with the page's current search params. run clears the
 * loading state and cancels the search when a search completes.
 */
package app.home;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import com.prinolix.utils.VodUtils;
import config.AppConfig;
import dream.tube.phone.R;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class SearchPageLoader implements ObservableOnSubscribe, Function, Consumer, Action {
    public final SearchPage page;

    public SearchPageLoader(SearchPage page) {
        this.page = page;
    }

    //----------------------------ObservableOnSubscribe<Boolean>----------------------
    @Override
    public void subscribe(ObservableEmitter emitter) {
        ObservableEmitter createEmitter = emitter;
        Resources res = page.getResources();
        String[] keysArr = res.getStringArray(R.array.pinyin_arr);
        int keysCount = keysArr.length;
        ArrayList<String> keys = new ArrayList<>(keysCount);
        // Copying stops early once createEmitter.isDisposed() is true, and the adapter is still built from
        // the keys copied so far.
        for (int i = 0; i < keysCount; ++i) {
            if (createEmitter.isDisposed()) {
                break;
            }
            keys.add(keysArr[i]);
        }
        // A new adapter is created on each subscribe, replacing the previous key list.
        page.pinyinKeys = new ArrayObjectAdapter(page.resultPresenterSet);
        page.pinyinKeys.addAll(0, keys);

        keysArr = res.getStringArray(R.array.zhuyin_arr);
        String[] zhuyinKeyRelArr = res.getStringArray(R.array.zhuyin_pinyin_arr);
        keysCount = keysArr.length;
        keys = new ArrayList<>(keysCount);
        for (int i = 0; i < keysCount; ++i) {
            if (createEmitter.isDisposed()) {
                break;
            }
            // zhuyin_arr and zhuyin_pinyin_arr are parallel: index i maps a zhuyin key to its
            // pinyin text. The second array must be at least as long as the first, or indexing
            // fails.
            page.tagCache.put(keysArr[i], zhuyinKeyRelArr[i]);
            keys.add(keysArr[i]);
        }
        page.zhuyinKeys = new ArrayObjectAdapter(page.resultPresenterSet);
        page.zhuyinKeys.addAll(0, keys);

        // Pinyin mode is off only when the system language is exactly "zh-TW"; any other value,
        // such as "zh-CN", turns it on.
        page.isPinyinMode = !VodUtils.getSysLanguage(null).equals("zh-TW");
        // The mode flag is emitted once and then the source completes.
        if (!createEmitter.isDisposed()) {
            createEmitter.onNext(page.isPinyinMode);
            createEmitter.onComplete();
        }
    }

    @Override
    public Object apply(Object b) {
        Log.d("SearchPage", "searchMovies flatMap " + b);

        // The incoming value is only logged. The mapped result is whatever scanMovies returns for
        // the current searchParams.
        return page.tagHelper.scanMovies(AppConfig.getSettings(), page.getContext(), page.searchParams);
    }

    @Override
    public void accept(Object o) {
        // Expects the Boolean emitted by subscribe; any other type fails the cast.
        Boolean b = (Boolean) o;
        Log.d("SearchPage", "initKeyDatas onNext isPinYin=" + b);
        SearchPage.switchKeyMode(page, b);
    }

    @Override
    public void run() {
        Log.d("SearchPage", "searchMovies onComplete");
        // loadingRing may be absent, so it is hidden only when set.
        if (null != page.loadingRing) {
            page.loadingRing.setVisibility(View.GONE);
        }
        page.hideLoading();
        page.cancelSearch();
    }
}
