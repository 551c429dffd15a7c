/*
 * Runs both ends of one voice search step for VoiceResultFragment: subscribe prepares the host's
 * shared QueryBuilder and emits it, and accept puts the returned movies into the host's adapter.
 * resetResults separates a new search from loading the next page. loadMovies builds both instances
 * with the same flag, so a reset query always pairs with a cleared list. Both ends read and write
 * the host's searchState, voiceCfg, movieAdapter and rowCount.
 */
package app.home;

import android.content.Context;

import com.github.promeg.pinyinhelper.Pinyin;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import query.QueryBuilder;

public final class MovieSearchTask implements ObservableOnSubscribe, Consumer {
    public final VoiceResultFragment owner;
    public final boolean resetResults;

    public MovieSearchTask(VoiceResultFragment fragment, boolean reset) {
        owner = fragment;
        resetResults = reset;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        VoiceResultFragment host = owner;
        // A next-page load keeps the previous query fields and only re-emits the state, whose
        // currentPage the key handler has already raised.
        if(resetResults){
                String keyword = owner.keyword.get();
                //trans 2simple chinese first
                Context context = owner.getContext();
                String textSpell = ChineseConverter.convert(keyword, ConversionType.T2S, context);

                //trans 2 pinyin second
                StringBuilder pyStrBuf = new StringBuilder();
                char[] array = textSpell.toCharArray();
                for (final char ch : array) {
                    // The range covers the CJK Unified Ideographs block. Each ideograph becomes
                    // its pinyin plus a space, and other characters pass through, so a
                    // two-ideograph keyword gives two spaced syllables.
                    if (ch >= '\u4E00' && ch <= '\u9FA5') {//is han-zi
                        pyStrBuf.append(Pinyin.toPinyin(String.valueOf(ch), ""));
                        pyStrBuf.append(" ");
                    } else {
                        pyStrBuf.append(ch);
                    }
                }
                pyStrBuf.length();
                final String pinyinStr = pyStrBuf.toString();
                final int number = textSpell.length();

                host.voiceCfg.setSearchName(null);
                host.voiceCfg.setSearchNameDirectorActor(null);
                host.searchState.newSearch = true;
                // The length counts characters of the simplified text, not of the pinyin. A
                // one-character keyword searches by name and any longer one by director or actor,
                // with the other field left null.
                if (number == 1) {
                    host.voiceCfg.setSearchName(pinyinStr.toUpperCase());
                } else {
                    host.voiceCfg.setSearchNameDirectorActor(pinyinStr.toUpperCase());
                }
                //set search type
                host.searchState.searchType = 2;
        }
        //send trigger event
        final QueryBuilder pgState = owner.searchState;
        emitter.onNext(pgState);
    }

    /**
     * On reset the adapter is cleared and filled from 0. Otherwise the movies are inserted at
     * position size().
     */
    @Override
    public void accept(Object movies) {
        VoiceResultFragment host = owner;
        if(resetResults){
            host.movieAdapter.clear();
            host.movieAdapter.addAll(0, (List)movies);
            host.movieList.setAdapter(host.movieAdapterWrapper);
        }else{
            host.movieAdapter.addAll(host.movieAdapter.size(), (List)movies);
        }
        int mcount = host.searchState.movieCount;
        // Rows are the ceiling of movieCount over five columns: for example, 12 movies give 2, and
        // the remainder makes it 3.
        host.rowCount.set(mcount / 5);
        if ((mcount % 5) != 0) {
            host.rowCount.addAndGet(1);
        }

        // Focus is placed only for a new search that found something.
        if (((List)movies).size() > 0 && resetResults) {
            host.movieList.post(new VoiceResultFocusRunnable(host, 1));
        }

        // The observer is disposed after its first batch, which leaves searchCall disposed so the
        // next page request can start.
        host.hideLoading();
        host.cancelSearch();
    }
}
