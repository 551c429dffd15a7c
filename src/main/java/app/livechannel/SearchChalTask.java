/*
 * Searches channel names in the list stored under the localised "all TV" category and emits the
 * matches sorted by ChalComparators.CHAL_ORDER. A keyword holding a Han character is converted
 * from simplified to traditional Chinese first. When that changes it, a name matches on either
 * form, so a simplified keyword finds names written in either script. Each channel is added once,
 * and disposal is checked on every step so a cancelled search emits nothing.
 */
package app.livechannel;

import android.util.Log;

import category.CategoryItem;

import com.linklib.utils.ChalComparators;
import com.models.live.datas.Chal;
import com.utils.AppMain;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import dream.tube.phone.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchChalTask implements ObservableOnSubscribe<ArrayList<Chal>> {

    public final String keyword;

    @Override
    public final void subscribe(ObservableEmitter<ArrayList<Chal>> emitter) {
        Log.d("LiveHelper", "createSearchChalTask " + keyword);
        final String key;
        final Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
        final Matcher matcher = pattern.matcher(keyword);
        if (matcher.find()) {
            key = ChineseConverter.convert(keyword, ConversionType.S2T,
                    AppMain.ctx());
        } else key = keyword;
        // True when conversion left the keyword unchanged: there was no Han character, or the text
        // was already traditional. Then one contains check is enough.
        final boolean hasZht = keyword.equals(key);

        // The CategoryItem only carries the key; the lookup uses the string resource as the map
        // key.
        final CategoryItem category = new CategoryItem();
        category.key = AppMain.ctx().getString(
                R.string.live_all_tv);
        final ArrayList<Chal> chals =
                null == LiveHelper.chalsByCategory ? null : LiveHelper.chalsByCategory.get(category.key);
        int tvSize = null == chals ? 0 : chals.size();

        ArrayList<Chal> matchs = new ArrayList<>();
        for (int index = 0; index < tvSize; ) {
            if (emitter.isDisposed()) break;
            Chal chalObj = chals.get(index);

            final String name = chalObj.name;
            if (name.contains(key) || (!hasZht && name.contains(keyword))) {
                // The contains check relies on Chal equality, so equal channels listed twice
                // appear once.
                if (!matchs.contains(chalObj)) {
                    matchs.add(chalObj);
                }
            }
            index++;
        }
        Log.d("LiveHelper", "createSearchChalTask matchChals=" + matchs);
        if (emitter.isDisposed()) return;
        Collections.sort(matchs, ChalComparators.CHAL_ORDER);
        emitter.onNext(matchs);
        emitter.onComplete();
    }

    public SearchChalTask(String keyword) {
        this.keyword = keyword;
    }
}
