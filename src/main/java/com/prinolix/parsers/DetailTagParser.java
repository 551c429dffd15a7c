/*
 * Maps the answer's "data" object into a new VODDetail, field by field, by key. Each vod_play_url
 * entry becomes a VODPlayUrl row tied to vodId, and each vod_sub entry becomes one language code.
 * A missing array yields an empty list, not a null one, so VODDetail's helpers report 0 episodes
 * or no subtitles.
 */
package com.prinolix.parsers;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.db.datas.VODPlayUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses getVideoDetails: the movie's list fields plus
 * <pre>"vod_content":"...", "vod_play_url":[{"index":0,"url":"/media/202/1.wav"}], "vod_sub":["zh-CN","en"]</pre>
 * Play URLs are relative to the VOD host. Returns null for an answer without data.
 */
public class DetailTagParser {

    public static VODDetail parse(String jsonStr, int vodId) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // The chain needs the top-level answer to hold an object under "data". Without one, the
        // method ends with null before any VODDetail is made.
        JsonObject obj = JsonHelper.getAsObject(JsonHelper.getAsObject(jsonStr), "data");
        if (obj == null) {
            return null;
        }
        VODDetail detail = new VODDetail();
        detail.setTitle(JsonHelper.getAsString(obj, "name"));
        // Read as an int and stored as text. For example, 3 becomes "3".
        detail.setTypeId(String.valueOf(JsonHelper.getAsInt(obj, "type_id_1")));
        detail.setvClass(JsonHelper.getAsString(obj, "vod_class"));
        detail.setvVersion(JsonHelper.getAsString(obj, "vod_version"));
        detail.setLanguage(JsonHelper.getAsString(obj, "vod_lang"));
        detail.setArea(JsonHelper.getAsString(obj, "vod_area"));
        detail.setImgUrl(JsonHelper.getAsString(obj, "vod_pic"));
        detail.setBgImgUrl(JsonHelper.getAsString(obj, "vod_pic_thumb"));
        detail.setHfImg(JsonHelper.getAsString(obj, "vod_pic_slide"));
        detail.setDirector(JsonHelper.getAsString(obj, "vod_director"));
        detail.setActor(JsonHelper.getAsString(obj, "vod_actor"));
        detail.setYear(JsonHelper.getAsString(obj, "vod_year"));
        detail.setScore(JsonHelper.getAsString(obj, "vod_score"));
        detail.setvDesc(JsonHelper.getAsString(obj, "vod_remarks"));
        detail.setVideoNum(JsonHelper.getAsInt(obj, "vod_serial"));
        detail.setVideoTotal(JsonHelper.getAsInt(obj, "vod_total"));
        detail.setContent(JsonHelper.getAsString(obj, "vod_content"));
        JsonArray urls = JsonHelper.getAsArray(obj, "vod_play_url");
        List<VODPlayUrl> playUrls = new ArrayList<>();
        // n is fixed once. With no array it is 0, so the loop body never runs and urls is never
        // dereferenced.
        for (int i = 0, n = urls == null ? 0 : urls.size(); i < n; i++) {
            // Each entry must be a JSON object. Gson's getAsJsonObject throws
            // IllegalStateException for anything else, which ends the whole parse.
            JsonObject u = urls.get(i).getAsJsonObject();
            // vodId comes from the caller, not from the answer. For example, vodId 202 and
            // {"index":1,"url":"/m/2.mp4"} give a row with vodId 202, that url and index 1. The
            // remaining arguments are fixed at null, 0, 0 and false.
            playUrls.add(new VODPlayUrl(null, vodId, JsonHelper.getAsString(u, "url"), JsonHelper.getAsInt(u, "index"), 0, 0, false));
        }
        detail.setPlayUrls(playUrls);
        JsonArray subs = JsonHelper.getAsArray(obj, "vod_sub");
        List<String> subLangs = new ArrayList<>();
        for (int i = 0, n = subs == null ? 0 : subs.size(); i < n; i++) {
            // Each entry must be a JSON primitive. The order of the array is kept.
            subLangs.add(subs.get(i).getAsString());
        }
        detail.setSubLangs(subLangs);
        return detail;
    }
}
