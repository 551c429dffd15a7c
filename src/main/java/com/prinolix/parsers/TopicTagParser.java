/*
 * Turns the answer's "data" array into VodTopic objects, one per entry and in order, reading
 * topic_id, topic_name and topic_remarks as strings. topic_type is not read. The result is never
 * null: empty input or no array gives an empty list.
 */
package com.prinolix.parsers;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.datas.VodTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the videoTopic topic list:
 * <pre>{"data":[{"topic_id":"7","topic_name":"...","topic_remarks":"电影,粤语","topic_type":"1"}]}</pre>
 * topic_remarks names the kinds whose home page shows the topic.
 */
public class TopicTagParser {

    public static List<VodTopic> parse(String jsonStr) {
        List<VodTopic> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return list;
        }
        JsonArray arr = JsonHelper.getAsArray(JsonHelper.getAsObject(jsonStr), "data");
        // A missing array counts as size 0, so the loop is skipped.
        int size = arr == null ? 0 : arr.size();
        for (int i = 0; i < size; i++) {
            JsonObject obj = arr.get(i).getAsJsonObject();
            list.add(new VodTopic(null, JsonHelper.getAsString(obj, "topic_id"), JsonHelper.getAsString(obj, "topic_name"),
                    JsonHelper.getAsString(obj, "topic_remarks")));
        }
        return list;
    }
}
