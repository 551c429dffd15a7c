/*
 * Turns a response holding a "data.primary_label" array into VodKind entries, one for each label
 * that has both a non-empty typeName and a type_extend object. For each kept label it copies the
 * raw class, area and lang strings. It then builds a localized, comma-joined version of each
 * string from the matching "_all" array, taking the translation keyed by the system language and
 * falling back to "zh". When an "_all" array is missing or empty, the localized field reuses the
 * raw string. One StringBuilder is reset and reused for all three joins of every label.
 */
package com.prinolix.parsers;

import logging.Logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.datas.VodKind;
import com.prinolix.utils.LangUtils;

import java.util.ArrayList;
import java.util.List;

public class KindTagParser {

    private static final String TAG = "KindTagParser";

    /**
     * <pre>
     * {
     *   "data":{
     *      "primary_label":[
     *          {
     *              "type_id":1,
     *              "typeName":"电影",
     *              "type_sort":1,
     *              "type_extend":{
     *                  "class":"欧美,日韩",
     *                  "area":"美国,中国,日本",
     *                  "lang":"国语,英语,法语",
     *                  "class_all":[{"en":"Europe and America","zh":"欧美"}],
     *                  "area_all":[{"en":"American","zh":"美国"}],
     *                  "lang_all":[{"en":"English","zh":"英语"}]
     *              }
     *          }
     *      ]
     *   }
     * }
     * </pre>
     *
     * @param context 页面上下文
     * @param jsonStr 收到的响应包中的json字符串
     */
    public static List<VodKind> parse(Context context, String jsonStr) {
        // Null or empty input yields an empty, mutable list rather than null, unlike the movie
        // parsers.
        if (TextUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        JsonObject jsonObj = JsonHelper.getAsObject(jsonStr);
        JsonObject dataObj = JsonHelper.getAsObject(jsonObj, "data");
        JsonArray arr = JsonHelper.getAsArray(dataObj, "primary_label");
        // A missing primary_label array counts as zero labels, so the loop is skipped and an empty
        // list is returned.
        int size = arr == null ? 0 : arr.size();
        ArrayList<VodKind> list = new ArrayList<>(size);
        StringBuilder sb = new StringBuilder();
        // 取本地化key
        String sysLang = LangUtils.getSysLangParams(context);
        Logger.logValue("sysLang = ", sysLang, TAG);
        for (int i = 0; i < size; i++) {
            JsonObject obj = arr.get(i).getAsJsonObject();
            String name = JsonHelper.getAsString(obj, "typeName");
            if (TextUtils.isEmpty(name)) {
                continue; // 过滤name为空的数据
            }
            JsonObject extendObj = JsonHelper.getAsObject(obj, "type_extend");
            if (extendObj == null) {
                continue; // 过滤extend为空数据
            }
            VodKind kind = new VodKind();
            kind.setName(name);
            // type_id is read as an int and stored as its decimal string, so 1 becomes "1".
            kind.setTypeId(String.valueOf(JsonHelper.getAsInt(obj, "type_id")));
            kind.setSort(JsonHelper.getAsInt(obj, "type_sort"));
            kind.setClassName(JsonHelper.getAsString(extendObj, "class"));
            kind.setArea(JsonHelper.getAsString(extendObj, "area"));
            kind.setLang(JsonHelper.getAsString(extendObj, "lang"));

            JsonArray classAllArr = JsonHelper.getAsArray(extendObj, "class_all");
            JsonArray areaAllArr = JsonHelper.getAsArray(extendObj, "area_all");
            JsonArray langAllArr = JsonHelper.getAsArray(extendObj, "lang_all");
            int classAllCount = classAllArr == null ? 0 : classAllArr.size();
            int areaAllCount = areaAllArr == null ? 0 : areaAllArr.size();
            int langAllCount = langAllArr == null ? 0 : langAllArr.size();
            Log.d(TAG, "typeName = " + name);
            Log.d(TAG, "classAllCount = " + classAllCount);
            Log.d(TAG, "areaAllCount = " + areaAllCount);
            Log.d(TAG, "langAllCount = " + langAllCount);
            // class
            sb.setLength(0);
            // The first element is appended without a separator and each later one is prefixed
            // with a comma, so the result has no leading or trailing comma; with sysLang "en", a
            // class_all of [{"en":"Europe and America","zh":"欧美"}] gives "Europe and America".
            if (classAllCount > 0) {
                sb.append(parseTran(classAllArr.get(0).getAsJsonObject(), sysLang));
            }
            for (int j = 1; j < classAllCount; j++) {
                sb.append(",");
                JsonObject tranObj = classAllArr.get(j).getAsJsonObject();
                String tran = parseTran(tranObj, sysLang);
                sb.append(tran);
            }
            Log.d(TAG, "setClassNameTran = " + sb);
            // With no class_all entries the builder is empty, so the raw class string is used
            // instead of an empty translation.
            String classNameTran = classAllCount > 0 ? sb.toString() : kind.getClassName();
            kind.setClassNameTran(classNameTran);
            // area
            sb.setLength(0);
            // Same join as for class, applied to area_all, with the raw area string as the
            // fallback.
            if (areaAllCount > 0) {
                sb.append(parseTran(areaAllArr.get(0).getAsJsonObject(), sysLang));
            }
            for (int j = 1; j < areaAllCount; j++) {
                sb.append(",");
                JsonObject tranObj = areaAllArr.get(j).getAsJsonObject();
                String tran = parseTran(tranObj, sysLang);
                sb.append(tran);
            }
            Log.d(TAG, "setAreaTran = " + sb);
            String areaTran = areaAllCount > 0 ? sb.toString() : kind.getArea();
            kind.setAreaTran(areaTran);
            // lang
            sb.setLength(0);
            // Same join again for lang_all, falling back to the raw lang string when the array is
            // absent or empty.
            if (langAllCount > 0) {
                sb.append(parseTran(langAllArr.get(0).getAsJsonObject(), sysLang));
            }
            for (int j = 1; j < langAllCount; j++) {
                sb.append(",");
                JsonObject tranObj = langAllArr.get(j).getAsJsonObject();
                String tran = parseTran(tranObj, sysLang);
                sb.append(tran);
            }
            Log.d(TAG, "setLangTran = " + sb);
            String langTran = langAllCount > 0 ? sb.toString() : kind.getLang();
            kind.setLangTran(langTran);
            list.add(kind);
        }
        return list;
    }

    /**
     * Returns the value under curLang when the object has that key, otherwise the value under
     * "zh"; for {"en":"English","zh":"英语"}, "en" gives "English" and "fr" gives "英语".
     */
    private static String parseTran(JsonObject json, String curLang) {
        if (json.has(curLang)) {
            return json.get(curLang).getAsString();
        } else {
            return json.get("zh").getAsString();
        }
    }
}
