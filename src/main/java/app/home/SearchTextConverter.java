package app.home;

import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts traditional search text to simplified and rewrites the search params. It emits when a
 * new search is needed or the next page is to be loaded (isSimplified), and otherwise only completes.
 */
public final class SearchTextConverter implements ObservableOnSubscribe<Boolean> {
    public final SearchPage page;
    public final boolean isSimplified;

    public SearchTextConverter(SearchPage page, boolean isSimplified) {
        this.page = page;
        this.isSimplified = isSimplified;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        boolean doNotify = false;
        // Loading the next page keeps the search params as they are.
        if (!isSimplified) {
            //繁体转简体以后再次搜索
            String originText = page.searchText.getText().toString();
            doNotify = originText.length() > 0;
            String searchTxt = null;
            int keywordType = 2;
            if (doNotify) {
                String simplifiedText = ChineseConverter.convert(originText,
                        ConversionType.T2S, page.getContext());
                //繁体转简体
                Matcher m = ZH_PATTERN.matcher(simplifiedText);
                if (m.find()) {
                    //转成简体后的文本含有中文字符 直接按简体中文文本搜索
                    searchTxt = simplifiedText;
                    keywordType = 1;
                } else {
                    //转成简体后的文本不含中文字符 非拼音模式下将注音转换为拼音后再搜索
                    char[] chars = simplifiedText.toCharArray();
                    int charCount = chars.length;
                    StringBuilder sb = new StringBuilder();
                    String key;
                    for (int i = 0; i < charCount; ++i) {
                        key = String.valueOf(chars[i]);
                        // Outside pinyin mode each character is mapped through tagCache; one
                        // without an entry there (the space) stays as it is.
                        if (!page.isPinyinMode) {
                            key = page.tagCache.containsKey(key) ? page.tagCache.get(key) : key;
                        }
                        sb.append(key.toLowerCase());
                    }

                    searchTxt = sb.toString();
                    keywordType = 2;
                }
            } else {
                searchTxt = null;
                // Empty text still triggers a search if a keyword was set before, and that keyword
                // is reset to null.
                doNotify = (null != page.searchParams.keyword);
                keywordType = 2;
            }
            if (doNotify) {
                // A new search starts again at the first page.
                page.searchParams.newSearch = true;
                page.searchParams.enabled = true;
                page.searchParams.keyword = searchTxt;
                page.searchParams.keywordType = keywordType;
                page.searchParams.sortType = 2;
            }
        }

        ObservableEmitter<Boolean> createEmitter = emitter;
        if (!createEmitter.isDisposed()) {
            if (doNotify || isSimplified) {
                createEmitter.onNext(doNotify);
            } else {
                createEmitter.onComplete();
            }
        }
    }

    /**
     * Matches one CJK ideograph in the range U+4E00 to U+9FA5.
     */
    private static final Pattern ZH_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]");
}
