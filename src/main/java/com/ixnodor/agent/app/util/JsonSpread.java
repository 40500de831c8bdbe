package com.ixnodor.agent.app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class JsonSpread {
    /**
     * Response headers as a JSON object of arrays, e.g. {"Content-Type":["text/html"]}. The null
     * key of HttpURLConnection (the status line) is left out.
     */
    public static String map2Json(Map<String, List<String>> headers) {
        JSONObject json = new JSONObject();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() == null) continue;
                JSONArray values = new JSONArray();
                if (entry.getValue() != null) {
                    for (String v : entry.getValue()) values.put(v);
                }
                try {
                    json.put(entry.getKey(), values);
                } catch (Exception e) {
                }
            }
        }
        return json.toString();
    }
}
