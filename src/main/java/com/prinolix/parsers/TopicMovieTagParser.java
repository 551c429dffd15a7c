/*
 * Flattens a topic response, where data is an array of topics that each carry their own data_list,
 * into one VodMovie list. Each topic's id and name are written into the shared QueryBuilder as
 * value and title. The built key is then stamped on every movie of that topic.
 */
package com.prinolix.parsers;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.datas.VodMovie;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import query.QueryBuilder;

public class TopicMovieTagParser {

    private static final String TAG = "TopicMovieTagParser";

    /**
     * A missing data array counts as zero topics and gives an empty list; afterwards qb is left
     * holding the last topic's id and name.
     */
    public static List<VodMovie> parse(String jsonStr, QueryBuilder qb) {
        List<VodMovie> list = new ArrayList<>();
        JsonObject baseDataJsonObj = JsonHelper.getAsObject(jsonStr); // 总对象
        JsonArray dataJsonArr = JsonHelper.getAsArray(baseDataJsonObj, "data");
        int dataCount = dataJsonArr == null ? 0 : dataJsonArr.size();
        Logger.logCount("parse dataCount=", dataCount, TAG);
        for (int i = 0; i < dataCount; i++) {
            JsonObject dataItemJsonObj = dataJsonArr.get(i).getAsJsonObject();
            // 添加影片
            String typeId = JsonHelper.getAsString(dataItemJsonObj, "topic_id");
            String typeName = JsonHelper.getAsString(dataItemJsonObj, "topic_name");
            JsonArray dataListJsonArr = JsonHelper.getAsArray(dataItemJsonObj, "data_list");
            final int itemCount = dataListJsonArr == null ? 0 : dataListJsonArr.size();
            qb.value = typeId;
            qb.title = typeName;
            final String queryKey = qb.build();
            Log.d(TAG, "parse queryKey=" + queryKey + " dataListItemCount=" + itemCount);
            // The key is built even for an empty topic, but that topic adds no movies.
            if (itemCount == 0) {
                continue;
            }
            for (int j = 0; j < itemCount; j++) {
                VodMovie vodMovie = MovieTagParser.parseMovie(dataListJsonArr.get(j), queryKey);
                // Items that fail to map are skipped, so one bad entry does not drop the rest of
                // its topic.
                if (vodMovie == null) {
                    continue;
                }
                list.add(vodMovie);
            }
        }
        return list;
    }
}
