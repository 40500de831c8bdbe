package com.velmetia.site.model.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.event.TokenOutOfDateEvent;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.MultiPartStringRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * Base of the models and presenters that talk to the server.
 *
 * Server addresses: getServerUrl() = "http://" + server + "/", getBaseUrl() = ... + "/imapi",
 * getNewUrl() = ... + "/newapi", where server is AppSetting's server setting (host:port).
 *
 * Responses: a success is HTTP 200 whose body is the payload itself. A business error is HTTP 200
 * with exactly the body {"error":{"code":"...","message":"..."}}: hasError recognises it and keeps
 * the error for getError(), which is read right after hasError on the same response. The code
 * TOKEN_OUT_OF_DATE also posts a TokenOutOfDateEvent, on which the main screens log out.
 */
public class BaseModel {

    public static final String ERROR_CODE_TOKEN_OUT_OF_DATE = "TOKEN_OUT_OF_DATE";

    private static final String KEY_ERROR = "error";
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    private DabaiError mError;

    public BaseModel() {
    }

    /**
     * Server root, with a trailing slash.
     */
    public static String getServerUrl() {
        AppSetting setting = AppSetting.getInstance();
        return setting.getPreUrl() + setting.getServerIp() + "/";
    }

    /**
     * Main API base, without a trailing slash.
     */
    public static String getBaseUrl() {
        AppSetting setting = AppSetting.getInstance();
        return setting.getPreUrl() + setting.getServerIp() + "/imapi";
    }

    /**
     * Newer API base, without a trailing slash.
     */
    public static String getNewUrl() {
        AppSetting setting = AppSetting.getInstance();
        return setting.getPreUrl() + setting.getServerIp() + "/newapi";
    }

    /**
     * True when the response is the error form; the error is then kept for getError(). Any other
     * body (an object, an array, a string, or no JSON at all) is a success and clears it.
     */
    public boolean hasError(String response) {
        mError = parseError(response);
        if (mError == null) {
            return false;
        }
        if (ERROR_CODE_TOKEN_OUT_OF_DATE.equals(mError.code)) {
            EventBus.getDefault().post(new TokenOutOfDateEvent());
        }
        return true;
    }

    /**
     * The error found by the last hasError call, null when that call found none.
     */
    public DabaiError getError() {
        return mError;
    }

    public void syncRequest(BasePostRequest request) {
        VolleyUtil.syncRequest(request);
    }

    public void syncMuliPartRequest(MultiPartStringRequest request) {
        VolleyUtil.syncRequest(request);
    }

    private static DabaiError parseError(String response) {
        if (StringUtils.isBlank(response)) {
            return null;
        }
        JsonElement root;
        try {
            root = new JsonParser().parse(response);
        } catch (JsonParseException e) {
            return null;
        }
        if (root == null || !root.isJsonObject()) {
            return null;
        }
        JsonObject object = root.getAsJsonObject();
        if (object.entrySet().size() != 1 || !object.has(KEY_ERROR) || !object.get(KEY_ERROR).isJsonObject()) {
            return null;
        }
        JsonObject error = object.getAsJsonObject(KEY_ERROR);
        return new DabaiError(stringOf(error, KEY_CODE), stringOf(error, KEY_MESSAGE));
    }

    private static String stringOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
