package query;

import android.content.Context;
import android.text.TextUtils;

import com.prinolix.cfgs.VodVoiceCfg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of one VOD request: filters, paging, search and topic fields, and the key under which
 * its movies are stored. The pages name some fields differently (flowId, kindId, action, code,
 * queryCode and version are the flow code; pageSize, limit and number the page size; page,
 * currentPage, pageIndex and loadedPageCount the page; pageCount and totalPages the page count;
 * totalCount and total the server's total; movieCount and totalNum the movies loaded so far);
 * {@link #prepare()} and {@link #loaded} keep each group in step.
 */
public class QueryBuilder {
    public static final int DEFAULT_PAGE_SIZE = 20;

    public String flowId;
    public String kindId;
    public String action;
    public String code;
    public String queryCode;
    public String version;
    public String tag;
    public boolean cacheable;
    public boolean enabled;
    public boolean useCache;
    public boolean forceRefresh;

    public int mode;
    public int queryType;
    public int page;
    public int currentPage;
    public int pageIndex;
    public int loadedPageCount;
    public int number = DEFAULT_PAGE_SIZE;
    public int pageSize = DEFAULT_PAGE_SIZE;
    public int limit = DEFAULT_PAGE_SIZE;
    public int offset;
    public int pageCount;
    public int totalPages;
    public int totalCount;
    public int total;
    /** Movies loaded so far over all pages. */
    public int movieCount;
    public int totalNum;

    /** -1 lets the server sort. */
    public int sortType = -1;
    public int sortMode;
    public int sortOrder;
    public int recommend;
    public int searchType;
    public int keywordType;
    public String searchValue;
    public String keyword;
    public boolean newSearch;
    public boolean withDetails;
    public boolean withCount;

    public int vodId;
    public String vodName;
    public String topicRemarks;
    public String topicType;
    public StringBuilder topicIds = new StringBuilder();
    public VodVoiceCfg voiceCfg;
    public String methodStr;
    public String sysLang;
    public boolean useSysLang = true;

    /** Key parts: kind and topic (readers), value and title (parsers), typeId and kindName (prepare). */
    public String kind;
    public String topic;
    public String value;
    public String title;
    public String typeId;
    public String kindName;
    public String queryKey;

    /** Request filters: field name to values, the first value put wins. */
    public Map<String, List<String>> params = new LinkedHashMap<>();

    public void put(String key, String val) {
        if (TextUtils.isEmpty(key) || null == val) return;
        List<String> list = params.get(key);
        if (null == list) {
            params.put(key, list = new ArrayList<>());
        }
        list.add(val);
    }

    public void addParam(String key, String val) {
        put(key, val);
    }

    public String getParam(String key) {
        List<String> list = params.get(key);
        return null == list || list.isEmpty() ? null : list.get(0);
    }

    /** Adds a topic id to the comma list sent as topic_id. */
    public void addTopic(String topicId) {
        if (TextUtils.isEmpty(topicId)) return;
        if (topicIds.length() > 0) topicIds.append(',');
        topicIds.append(topicId);
    }

    /** The stored-movie key of a kind (or topic id) and a topic (or topic name). */
    public static String key(String kind, String topic) {
        return kind + "#" + topic;
    }

    public String build() {
        return key(null != kind ? kind : null != value ? value : typeId,
                null != topic ? topic : null != title ? title : kindName);
    }

    /** Sets the key from typeId and kindName, the sort from the mode, and the page size. */
    public void prepare() {
        queryKey = key(typeId, kindName);
        if (mode == 2 || mode == 3) {
            sortType = mode - 1;
        }
        number = pageSize > 0 ? pageSize : limit > 0 ? limit : number;
    }

    /** The 1-based page to ask for: the largest of the page fields, at least 1. */
    public int requestPage() {
        return Math.max(1, Math.max(Math.max(page, currentPage), Math.max(pageIndex, loadedPageCount)));
    }

    /** Records an answer: the page that was loaded, its item count and the server's total. */
    public void loaded(int loadedPage, int count, int serverTotal) {
        page = currentPage = pageIndex = loadedPageCount = loadedPage;
        totalCount = total = serverTotal;
        pageCount = totalPages = number > 0 ? (serverTotal + number - 1) / number : 0;
        movieCount = totalNum = loadedPage <= 1 ? count : movieCount + count;
        offset = movieCount;
        newSearch = false;
    }

    /** Clears filters, paging and search state. */
    public void reset() {
        params.clear();
        page = currentPage = pageIndex = loadedPageCount = 0;
        pageCount = totalPages = totalCount = total = totalNum = movieCount = offset = 0;
        searchValue = keyword = null;
        newSearch = false;
        topicIds.setLength(0);
    }

    public String favQueryKey(Context context) {
        return key(context.getPackageName(), "favorites");
    }

    public String historyQueryKey(Context context) {
        return key(context.getPackageName(), "history");
    }
}
