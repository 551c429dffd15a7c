// Stand-in for the maker's library class com.linklib.utils.JsonHelper (not served by any registry):
// Gson accessors that give null (or 0) for a missing parent, member or wrong type.
package com.linklib.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class JsonHelper {
    public static JsonObject getAsObject(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject getAsObject(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static String getAsString(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    public static int getAsInt(JsonObject obj, String key) {
        try {
            JsonElement e = get(obj, key);
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonElement get(JsonObject obj, String key) {
        return obj == null ? null : obj.get(key);
    }
}
