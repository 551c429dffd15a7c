/*
 * Parses list responses shaped as data.data_list into VodMovie objects, with parseMovie doing the
 * per-item field mapping that the recommend and topic parsers also call. The instance parse stores
 * both the resulting list and data.total_quantity in fields. getTotalCount and getVodMovies
 * therefore only reflect a parse call made before them, and each new call overwrites them.
 */
package com.prinolix.parsers;

import util.LogUtils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import query.QueryBuilder;

public class MovieTagParser extends AbsTagParser {

    private static final String TAG = "MovieTagParser";
    private List<VodMovie> vodMovies;
    private int totalCount;

    /**
     * Returns only the raw data.data_list array, for callers that map the items themselves; no
     * VodMovie objects are built here.
     */
    public static JsonArray parseItemJsonArr(String resJson) {
        Log.d(TAG, "parseItemJsonArr " + resJson);
        JsonObject jsonObj = JsonHelper.getAsObject(resJson);
        JsonObject dataJsonObj = JsonHelper.getAsObject(jsonObj, "data");
        return JsonHelper.getAsArray(dataJsonObj, "data_list");
    }

    /**
     * Maps one item to a VodMovie. Any exception during mapping, such as an element that is not a
     * JSON object, is logged and turns into null, so callers must skip null results.
     */
    public static VodMovie parseMovie(JsonElement elem, String queryKey) {
        try {
            JsonObject obj = elem.getAsJsonObject();
            VodMovie vodMovie = new VodMovie();
            // The trimmed name becomes both the display title and srcTitle, so the two start out
            // equal.
            String title = JsonHelper.getAsString(obj, "name").trim();
            vodMovie.setTitle(title);
            vodMovie.setSrcTitle(title);
            vodMovie.setTypeId(String.valueOf(JsonHelper.getAsInt(obj, "type_id_1")));
            vodMovie.setVodId(JsonHelper.getAsInt(obj, "vod_id"));
            vodMovie.setVClass(JsonHelper.getAsString(obj, "vod_class"));
            vodMovie.setVVersion(JsonHelper.getAsString(obj, "vod_version"));
            vodMovie.setLang(JsonHelper.getAsString(obj, "vod_lang"));
            vodMovie.setArea(JsonHelper.getAsString(obj, "vod_area"));

            vodMovie.setImg(JsonHelper.getAsString(obj, "vod_pic"));
            vodMovie.setBgImg(JsonHelper.getAsString(obj, "vod_pic_thumb"));
            vodMovie.setHfImg(JsonHelper.getAsString(obj, "vod_pic_slide"));
            vodMovie.setQueryKey(queryKey);
            // Play position starts at -1 for every freshly parsed movie.
            vodMovie.setPlayPos(-1);
            vodMovie.setDirector(JsonHelper.getAsString(obj, "vod_director"));
            vodMovie.setActor(JsonHelper.getAsString(obj, "vod_actor"));
            vodMovie.setYear(JsonHelper.getAsString(obj, "vod_year"));
            vodMovie.setScore(JsonHelper.getAsString(obj, "vod_score"));
            vodMovie.setDesc(JsonHelper.getAsString(obj, "vod_remarks"));
            vodMovie.setVideoNum(JsonHelper.getAsInt(obj, "vod_serial"));
            vodMovie.setVideoTotal(JsonHelper.getAsInt(obj, "vod_total"));

            return vodMovie;
        } catch (Exception e) {
            LogUtils.logError(e, LogUtils.labeled("parseMovie "), TAG);
            return null;
        }
    }

    @Override
    public List<VodMovie> parse(String resJson, QueryBuilder builder) {
        // 只获取总数量和item，不取页码
        if (TextUtils.isEmpty(resJson)) {
            // Empty input returns null here, not an empty list, and leaves totalCount and
            // vodMovies from any earlier call untouched.
            return null;
        }
        JsonObject baseDataObj = JsonHelper.getAsObject(resJson);
        JsonObject dataObj = JsonHelper.getAsObject(baseDataObj, "data");
        JsonArray jsonArr = JsonHelper.getAsArray(dataObj, "data_list");
        // The total is read from the data object itself, independent of how many items data_list
        // holds in this response.
        this.totalCount = JsonHelper.getAsInt(dataObj, "total_quantity");
        int arrSize = jsonArr == null ? 0 : jsonArr.size();
        Log.d(TAG, String.format("parse %d movies", arrSize));
        vodMovies = new ArrayList<>(arrSize);
        // builder must be non-null; its queryKey is stamped on every movie in this page.
        String queryKey = builder.queryKey;
        for (int i = 0; i < arrSize; i++) {
            JsonElement elem = jsonArr.get(i);
            VodMovie vodMovie = parseMovie(elem, queryKey);
            // Items that fail to map are dropped, so the list can be shorter than data_list.
            if (vodMovie != null) {
                vodMovies.add(vodMovie);
                Log.d(TAG, vodMovie.toString());
            }
        }
        return vodMovies;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<VodMovie> getVodMovies() {
        return vodMovies;
    }

    public void release() {

    }
}
