package com.velmetia.site.Api;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a door-lock ("dl") request, kept in the order they are put. Api.getDelingParams
 * merges them into the common fields and sends the whole as the JSON object of the "json" field.
 */
public class DelingParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void putAll(Map<String, String> map) {
        params.putAll(map);
    }

    /**
     * A copy: changing it leaves these params as they are.
     */
    public Map<String, String> toMap() {
        return new LinkedHashMap<String, String>(params);
    }

    public String toJson() {
        return new Gson().toJson(params);
    }
}
