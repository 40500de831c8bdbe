package com.velmetia.site.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson helpers for the server's JSON. Unreadable input gives null (or the given default), never
 * an exception.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * The object parsed from json; null when json is blank or no such object.
     */
    public static <T> T parseJsonObj(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            AppLog.e("JsonUtil", "parseJsonObj: " + e.getMessage());
            return null;
        }
    }

    /**
     * A JSON array (e.g. "[{...},{...}]") as a new, changeable list; null when json is blank or no
     * array.
     */
    public static <T> ArrayList<T> parseJson2List(String json, Class<T> clazz) {
        JsonElement root = parse(json);
        if (root == null || !root.isJsonArray()) {
            return null;
        }
        try {
            ArrayList<T> list = new ArrayList<>();
            for (JsonElement element : root.getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
            return list;
        } catch (JsonParseException e) {
            AppLog.e("JsonUtil", "parseJson2List: " + e.getMessage());
            return null;
        }
    }

    public static String parseObj2Json(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * The value of the top-level key as text (a nested object or array as its JSON); def when
     * json is no object, the key is missing or its value is null.
     */
    public static String getString(String json, String key, String def) {
        JsonElement value = member(json, key);
        if (value == null) {
            return def;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * The top-level key's value as an int; def when it is missing or no number.
     */
    public static int getInt(String json, String key, int def) {
        JsonElement value = member(json, key);
        if (value == null || !value.isJsonPrimitive()) {
            return def;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The JSON text of the array under the top-level key, for parseJson2List; null when there is
     * no such array.
     */
    public static String getJsonArrayStr(String json, String key) {
        JsonElement value = member(json, key);
        if (value == null || !value.isJsonArray()) {
            return null;
        }
        JsonArray array = value.getAsJsonArray();
        return array.toString();
    }

    private static JsonElement member(String json, String key) {
        JsonElement root = parse(json);
        if (root == null || !root.isJsonObject()) {
            return null;
        }
        JsonObject object = root.getAsJsonObject();
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    private static JsonElement parse(String json) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return new JsonParser().parse(json);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
