package com.velmetia.site.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.DabaiSiteSysConfig;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.UserInfo;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;

/**
 * The app's settings and the logged-in session, kept in two SharedPreferences files of the
 * application:
 * - the settings file holds the server address (host:port), which survives a logout; its default
 *   is the resource string server_ip;
 * - the session file holds the login token, the login user, the site config, the cached package
 *   data and the generic key/value preferences; cleanUserCache empties it.
 * Nothing is cached in memory, so every read sees the latest write.
 */
public class AppSetting {

    /**
     * Root folder of the app's files on external storage. The other roots lie below it; the ones
     * that get file names appended directly end with a separator.
     */
    public static final String STORE_ROOT =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/VelmeTiaSite";
    public static final String IMAGE_ROOT = STORE_ROOT + "/image/";
    public static final String VOICE_ROOT = STORE_ROOT + "/voice/";
    public static final String LOGO_ROOT = STORE_ROOT + "/logo/";
    /**
     * No trailing separator: TaskManager appends one and the user id.
     */
    public static final String TASK_ROOT = STORE_ROOT + "/task";

    private static final String PREFS_SETTINGS = "app_setting";
    private static final String PREFS_SESSION = "app_session";

    private static final String KEY_SERVER_IP = "server_ip";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_SITE_CONFIG = "site_config";
    private static final String KEY_CACHE_PACKAGE_INFO_EDIT = "cache_package_info_edit";
    private static final String KEY_CACHE_PACKAGE_RECEIVER = "cache_package_receiver";

    private static final String PRE_URL = "http://";

    private static AppSetting sInstance;

    private AppSetting() {
    }

    public static synchronized AppSetting getInstance() {
        if (sInstance == null) {
            sInstance = new AppSetting();
        }
        return sInstance;
    }

    /**
     * An absolute URL (starting with "http") is returned as is; a path is put behind the server
     * address, e.g. "/imapi/h5/index.html" gives "http://host:port/imapi/h5/index.html".
     */
    public static String getFullUrl(String path) {
        if (path != null && path.startsWith("http")) {
            return path;
        }
        AppSetting setting = getInstance();
        return setting.getPreUrl() + setting.getServerIp() + path;
    }

    private static Context context() {
        return DaBaiApplication.getInstance();
    }

    private SharedPreferences settings() {
        return context().getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
    }

    private SharedPreferences session() {
        return context().getSharedPreferences(PREFS_SESSION, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- server

    public String getPreUrl() {
        return PRE_URL;
    }

    /**
     * The server address as host:port, without scheme or trailing slash.
     */
    public String getServerIp() {
        return settings().getString(KEY_SERVER_IP, context().getString(R.string.server_ip));
    }

    /**
     * URLs that classes keep in static constants are built when the class loads, so a new
     * address reaches them only after a restart.
     */
    public void setServerIp(String serverIp) {
        settings().edit().putString(KEY_SERVER_IP, serverIp).commit();
    }

    // ---------------------------------------------------------------- session

    /**
     * "" while no token is stored.
     */
    public String getLoginToken() {
        return session().getString(KEY_LOGIN_TOKEN, "");
    }

    /**
     * Called by BasePostRequest when a response carries the token header.
     */
    public void setLoginToken(String token) {
        session().edit().putString(KEY_LOGIN_TOKEN, token).commit();
    }

    /**
     * null while no user is stored.
     */
    public DabaiOperator getLoginUser() {
        return readJson(KEY_LOGIN_USER, DabaiOperator.class);
    }

    public void setLoginUser(DabaiOperator user) {
        writeJson(KEY_LOGIN_USER, user);
    }

    /**
     * The operator id of the stored user, or "" when there is none.
     */
    public String getUserId() {
        DabaiOperator user = getLoginUser();
        return user == null || user.operatorId == null ? "" : user.operatorId;
    }

    /**
     * Logged in means a user and a token are both stored.
     */
    public boolean isLogin() {
        return !StringUtils.isBlank(getLoginToken()) && getLoginUser() != null;
    }

    /**
     * Logout: drops the whole session file (token, user, site config, caches and the generic
     * preferences). The server address stays.
     */
    public void cleanUserCache() {
        session().edit().clear().commit();
    }

    public DabaiSiteSysConfig getSiteConfig() {
        return readJson(KEY_SITE_CONFIG, DabaiSiteSysConfig.class);
    }

    public void setSiteConfig(DabaiSiteSysConfig config) {
        writeJson(KEY_SITE_CONFIG, config);
    }

    public PackageListItem getCachePackageInfoEdit() {
        return readJson(KEY_CACHE_PACKAGE_INFO_EDIT, PackageListItem.class);
    }

    public void setCachePackageInfoEdit(PackageListItem item) {
        writeJson(KEY_CACHE_PACKAGE_INFO_EDIT, item);
    }

    public UserInfo getCachePackageReceiver() {
        return readJson(KEY_CACHE_PACKAGE_RECEIVER, UserInfo.class);
    }

    public void setCachePackageReceiver(UserInfo userInfo) {
        writeJson(KEY_CACHE_PACKAGE_RECEIVER, userInfo);
    }

    // ---------------------------------------------------------------- generic preferences

    public String getString(String key, String defValue) {
        return session().getString(key, defValue);
    }

    public void setString(String key, String value) {
        session().edit().putString(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return session().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        session().edit().putLong(key, value).commit();
    }

    private <T> T readJson(String key, Class<T> clazz) {
        String json = session().getString(key, null);
        return StringUtils.isBlank(json) ? null : JsonUtil.parseJsonObj(json, clazz);
    }

    /**
     * A null value removes the key.
     */
    private void writeJson(String key, Object value) {
        if (value == null) {
            session().edit().remove(key).commit();
        } else {
            session().edit().putString(key, JsonUtil.parseObj2Json(value)).commit();
        }
    }
}
