/*
 * Builds a recommend list in which one parsed movie can appear several times, each copy tagged
 * with a different query key. Query keys come from the QueryBuilder, whose title is set to the
 * recommend topic string and whose value is changed per category. There is one key for each
 * resource kind type id, plus one for a language tag and one for each of four class tags. A movie
 * gets a deep-copied entry for each tag that its vod_lang or vod_class string contains, and the
 * original itself is added only when its type id has a key.
 */
package com.prinolix.parsers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.utils.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.datas.VodMovie;

import dream.tube.phone.R;

import java.util.ArrayList;
import java.util.List;

import query.QueryBuilder;

public class RecommendMovieTagParser {

    private static final String TAG = "RecommendMovieTagParser";

    public static List<VodMovie> parse(Context context, String json, QueryBuilder builder) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        final Resources res = context.getResources();
        // 分类使用类型kindTypeId作key,故需要两个数组的原因
        String[] kindTypeIds = res.getStringArray(R.array.home_page_ex_kind_type_id_arr);
        String[] names = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
        builder.title = res.getString(R.string.topic_ser_recommend);
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        for (int i = 0, length = kindTypeIds.length; i < length; i++) {
            // The builder is mutated and then built on each step; the map stores the built
            // strings, so later changes to builder leave earlier keys as they were.
            builder.value = names[i];
            arrayMap.put(kindTypeIds[i], builder.build());
        }
        final String yyVodLang = res.getString(R.string.home_kind_tag_yy_vod_lang);
        final String netflixClass = res.getString(R.string.home_kind_tag_netflix_class);
        final String dsnClass = res.getString(R.string.home_kind_tag_dsn_class);
        final String dolbyClass = res.getString(R.string.home_kind_tag_dolby_class);
        final String bdxClass = res.getString(R.string.home_kind_tag_bdx_class);
        builder.value = res.getString(R.string.kind_val_yy);
        // Tag strings share the map with type ids, so a tag equal to a type id would replace that
        // entry's key.
        arrayMap.put(yyVodLang, builder.build());
        builder.value = res.getString(R.string.kind_val_netflix);
        arrayMap.put(netflixClass, builder.build());
        builder.value = res.getString(R.string.kind_val_dsn);
        arrayMap.put(dsnClass, builder.build());
        builder.value = res.getString(R.string.kind_val_dolby);
        arrayMap.put(dolbyClass, builder.build());
        builder.value = res.getString(R.string.kind_val_bdx);
        arrayMap.put(bdxClass, builder.build());

        JsonObject baseDataObj = JsonHelper.getAsObject(json);
        JsonObject dataObj = JsonHelper.getAsObject(baseDataObj, "data");
        JsonArray jsonArr = JsonHelper.getAsArray(dataObj, "data_list");
        int arrSize = jsonArr == null ? 0 : jsonArr.size();
        List<VodMovie> vodMovies = new ArrayList<>(arrSize);
        String queryKey = null;
        for (int i = 0; i < arrSize; i++) {
            JsonElement elem = jsonArr.get(i);
            VodMovie vodMovie = MovieTagParser.parseMovie(elem.getAsJsonObject(), queryKey);
            if (vodMovie == null) {
                continue;
            }
            String vodLang = vodMovie.getLang();
            // Matching is by substring, so a vod_lang that includes the tag anywhere within it
            // produces a copy.
            if (!TextUtils.isEmpty(vodLang) && vodLang.contains(yyVodLang)) {
                // Each match adds a deep copy, so the queryKey set on it does not change the
                // original movie or the other copies.
                VodMovie newMovie = copy(vodMovie, arrayMap.get(yyVodLang));
                vodMovies.add(newMovie);
            }
            String vClass = vodMovie.getVClass();
            if (!TextUtils.isEmpty(vClass)) {
                if (vClass.contains(netflixClass)) {
                    VodMovie newMovie = copy(vodMovie, arrayMap.get(netflixClass));
                    vodMovies.add(newMovie);
                }
                if (vClass.contains(dsnClass)) {
                    VodMovie newMovie = copy(vodMovie, arrayMap.get(dsnClass));
                    vodMovies.add(newMovie);
                }
                if (vClass.contains(dolbyClass)) {
                    VodMovie newMovie = copy(vodMovie, arrayMap.get(dolbyClass));
                    vodMovies.add(newMovie);
                }
                if (vClass.contains(bdxClass)) {
                    VodMovie newMovie = copy(vodMovie, arrayMap.get(bdxClass));
                    vodMovies.add(newMovie);
                }
            }
            // Looked up by the movie's type id string; a movie whose type has no key is logged but
            // not added, though any tagged copies made above stay in the list.
            queryKey = arrayMap.get(vodMovie.getTypeId());
            // 防止有没收录到的类型id
            if (!TextUtils.isEmpty(queryKey)) {
                vodMovie.setQueryKey(queryKey);
                vodMovies.add(vodMovie);
            }
            Log.d(TAG, "parse " + vodMovie);
        }
        return vodMovies;
    }

    /**
     * Deep-copies the movie through AppUtils and sets the given key on the copy only.
     */
    public static VodMovie copy(VodMovie movie, String queryKey) {
        final VodMovie vodMovie = AppUtils.deepCopy(movie);
        vodMovie.setQueryKey(queryKey);
        return vodMovie;
    }
}
