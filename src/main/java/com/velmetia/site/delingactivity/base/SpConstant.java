/*
 * Keeps the app's login, profile, key and warning values in one private SharedPreferences file,
 * with a static getter and setter for each value. User-scoped values go through getString, setInt
 * and their siblings, which put the current user id in front of the key, so each account keeps its
 * own copy. App-wide values go through the getCommon helpers and use the key unchanged. The prefix
 * is read from USERID on every call, so setUserId must run before any user-scoped read or write
 * meant for that account. Every setter writes with commit(), which blocks the caller until the
 * file is written.
 */
package com.velmetia.site.delingactivity.base;

import android.content.Context;

import com.velmetia.site.DaBaiApplication;

public class SpConstant {
    /**
     * SP and SP_NAME are not final. The key constants below copy SP's value when the class
     * initializes, so reassigning SP later changes none of them. Reassigning SP_NAME sends every
     * accessor to a different file.
     */
    public static String SP_NAME = "deling_sp";
    public static String SP = "sp_";

    /**
     * USERID itself is stored without a user prefix, because its value is the prefix that the
     * per-user helpers put in front of other keys.
     */
    public static final String USERID = SP + "userid";
    public static final String TOKEN = SP + "token";
    public static final String DEMOPHONE = SP + "demophone";
    public static final String DEMOPASSWORD = SP + "demopassword";
    public static final String AUTHSTRINGKEY = SP + "authstringkey";
    public static final String DESKEY = SP + "deskey";
    public static final String AREAIMAGE = SP + "areaimage";
    public static final String NEWAREAIMAGE = SP + "newareaimage";
    public static final String AREACOMPANY = SP + "areacompany";
    public static final String AREANAME = SP + "areaname";
    public static final String AREAPHONE = SP + "areaphone";
    public static final String AVATAR = SP + "avatar";
    public static final String NEWAVATAR = SP + "newavatar";
    public static final String NICKNAME = SP + "nickname";
    public static final String REALNAME = SP + "realname";
    public static final String PHONE = SP + "phone";
    public static final String GENDER = SP + "gender";
    public static final String USERTYPE = SP + "usertype";
    public static final String KEYNUM = SP + "keynum";
    public static final String KEYSTATE = SP + "keystate";
    public static final String KEYLIST = SP + "keylist";
    /**
     * Unlike its neighbours this key lacks the sp_ prefix. It is still stored per user through
     * setLong, so with user id 42 the entry is named 42lastgetkeytime.
     */
    public static final String LASTGETKEYTIME = "lastgetkeytime";
    public static final String GRANTURL = SP + "granturl";
    public static final String GRANTCONTENT = SP + "grantcontent";
    public static final String SHAREURL = SP + "shareurl";
    public static final String SHARECONTENT = SP + "sharecontent";

    public static final String PROVINCEDATETIME = SP + "provincedatetime";
    public static final String CITYDATETIME = SP + "citydatetime";
    public static final String REGIONDATETIME = SP + "regiondatetime";


    /**
     * These warning keys are private, so other classes reach them only through the accessors
     * below. The upload and dialog dates and counts are app-wide, while the start time, time count
     * and time limit are stored per user.
     */
    private static final String UPLOADWARNINGDATE = SP + "uploadwarningdate";
    private static final String SHOWWARNINGDIALOGDATE = SP + "showwarningdialogdate";

    private static final String UPLOADWARNINGCOUNT = SP + "uploadwarningcount";
    private static final String SHOWWARNINGCOUNT = SP + "showwarningcount";
    private static final String STARTWARNINGTIME = SP + "startwarningtime";
    private static final String WARNINGTIMECOUNT = SP + "warningtimecount";
    private static final String WARNINGTIMELIMIT = SP + "warningtimelimit";

    /**
     * Stored per user, but getAutoopendoor and setAutoopendoor build the prefixed key inline
     * instead of using getBoolean, which lets the default be true instead of false.
     */
    private static final String AUTOOPENDOOR = SP + "autoopendoor";


    public static final int SMS_YZMCD = 4;
    /**
     * The action string of the platform broadcast sent for an incoming SMS.
     */
    public static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    public static String SMS_CONTENT = "【示例智能开门】您的验证码为";


    /**
     * Opens the preference file ahead of the first read, so that read does not wait for the file
     * to load. The accessors themselves go through DaBaiApplication.getInstance().
     */
    public static void init(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        // Reads the unprefixed id and returns an empty string until setUserId has run. While it is
        // empty, every per-user key is stored under its bare name, such as sp_avatar, and that
        // entry is shared by every session with no stored id.
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(USERID, "");
    }

    public static void setUserId(String value) {
        // Changing the id does not move existing values. After a switch from 42 to 7, getAvatar
        // reads 7sp_avatar, and the 42sp_avatar entry stays in the file untouched.
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(USERID, value).commit();
    }

    /**
     * Token, demo credentials, auth string key and DES key are read and written directly against
     * unprefixed keys. They therefore survive a change of user id and are shared by all accounts.
     */
    public static String getToken() {
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(TOKEN, "");
    }

    public static void setToken(String value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(TOKEN, value).commit();
    }

    public static String getdemoPhone() {
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(DEMOPHONE, "");
    }

    public static void setdemoPhone(String value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(DEMOPHONE, value).commit();
    }

    public static String getdemopassword() {
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(DEMOPASSWORD, "");
    }

    public static void setdemopassword(String value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(DEMOPASSWORD, value).commit();
    }

    public static String getAuthstringkey() {
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(AUTHSTRINGKEY, "");
    }

    public static void setAuthstringkey(String value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(AUTHSTRINGKEY, value).commit();
    }

    public static String getDeskey() {
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(DESKEY, "");
    }

    public static void setDeskey(String value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(DESKEY, value).commit();
    }

    public static String getAreaImage() {
        // Goes through getString, so the stored key is the user id followed by sp_areaimage, and
        // an absent entry yields an empty string.
        return getString(AREAIMAGE);
    }

    public static void setAreaImage(String value) {
        setString(AREAIMAGE, value);
    }

    public static String getNewareaimage() {
        return getString(NEWAREAIMAGE);
    }

    public static void setNewareaimage(String value) {
        setString(NEWAREAIMAGE, value);
    }


    public static String getAreaCompany() {
        return getString(AREACOMPANY);
    }

    public static void setAreaCompany(String value) {
        setString(AREACOMPANY, value);
    }

    public static String getAreaName() {
        return getString(AREANAME);
    }

    public static void setAreaName(String value) {
        setString(AREANAME, value);
    }

    public static String getAreaPhone() {
        return getString(AREAPHONE);
    }

    public static void setAreaPhone(String value) {
        setString(AREAPHONE, value);
    }

    public static String getAvatar() {
        return getString(AVATAR);
    }

    public static void setAvatar(String value) {
        setString(AVATAR, value);
    }

    public static String getNewavatar() {
        return getString(NEWAVATAR);
    }

    public static void setNewavatar(String value) {
        setString(NEWAVATAR, value);
    }

    public static String getNickName() {
        return getString(NICKNAME);
    }

    public static void setNickName(String value) {
        setString(NICKNAME, value);
    }

    public static String getRealname() {
        return getString(REALNAME);
    }

    public static void setRealname(String value) {
        setString(REALNAME, value);
    }

    public static String getPhone() {
        // Phone uses the common helpers, so unlike the other profile fields it is kept once for
        // the whole app and keeps its value when the user id changes.
        return getCommonString(PHONE);
    }

    public static void setPhone(String value) {
        setCommonString(PHONE, value);
    }

    public static String getGender() {
        return getString(GENDER);
    }

    public static void setGender(String value) {
        setString(GENDER, value);
    }

    public static int getUserType() {
        // Returns -1 when no type has been stored under the current user id.
        return getInt(USERTYPE, -1);
    }

    public static void setUserType(int value) {
        setInt(USERTYPE, value);
    }

    public static int getKeyNum() {
        return getInt(KEYNUM, 0);
    }

    public static void setKeyNum(int value) {
        setInt(KEYNUM, value);
    }

    public static Boolean getKeyState() {
        // getBoolean returns a primitive that is boxed here. It is false when the current user has
        // no stored state.
        return getBoolean(KEYSTATE);
    }

    public static void setKeyState(boolean value) {
        setBoolean(KEYSTATE, value);
    }

    public static String getKeyList() {
        return getString(KEYLIST);
    }

    public static void setKeyList(String value) {
        setString(KEYLIST, value);
    }

    public static long getLastgetkeytime() {
        // Returns 0 when the current user has no stored time. The int default is widened to long
        // inside getLong.
        return getLong(LASTGETKEYTIME, 0);
    }

    public static void setLastgetkeytime(long value) {
        setLong(LASTGETKEYTIME, value);
    }

    public static String getGrantUrl() {
        // Grant and share URL and content are app-wide, stored under their bare keys with an
        // empty-string default.
        return getCommonString(GRANTURL);
    }

    public static void setGrantUrl(String value) {
        setCommonString(GRANTURL, value);
    }

    public static String getGrantContent() {
        return getCommonString(GRANTCONTENT);
    }

    public static void setGrantContent(String value) {
        setCommonString(GRANTCONTENT, value);
    }

    public static void setShareUrl(String value) {
        setCommonString(SHAREURL, value);
    }

    public static void setShareContent(String value) {
        setCommonString(SHARECONTENT, value);
    }

    public static String getProvincedatetime() {
        // The province, city and region date-times are app-wide strings, so one stored value
        // serves every account.
        return getCommonString(PROVINCEDATETIME);
    }

    public static void setProvincedatetime(String time) {
        setCommonString(PROVINCEDATETIME, time);
    }

    public static String getCitydatetime() {
        return getCommonString(CITYDATETIME);
    }

    public static void setCitydatetime(String time) {
        setCommonString(CITYDATETIME, time);
    }

    public static String getRegiondatetime() {
        return getCommonString(REGIONDATETIME);
    }

    public static void setRegiondatetime(String time) {
        setCommonString(REGIONDATETIME, time);
    }

    public static String getUploadwarningdate() {
        return getCommonString(UPLOADWARNINGDATE);
    }

    public static void setUploadwarningdate(String value) {
        setCommonString(UPLOADWARNINGDATE, value);
    }

    public static String getShowwarningdialogdate() {
        return getCommonString(SHOWWARNINGDIALOGDATE);
    }

    public static void setShowwarningdialogdate(String value) {
        setCommonString(SHOWWARNINGDIALOGDATE, value);
    }

    /**
     * The caller supplies the default, which is returned while no count is stored. The count is
     * app-wide, so switching user id does not reset it.
     */
    public static int getUploadwarningcount(int defautValue) {
        return getCommonInt(UPLOADWARNINGCOUNT, defautValue);
    }

    public static void setUploadwarningcount(int value) {
        setCommonInt(UPLOADWARNINGCOUNT, value);
    }

    public static int getShowwarningcount(int defautValue) {
        return getCommonInt(SHOWWARNINGCOUNT, defautValue);
    }

    public static void setShowwarningcount(int value) {
        setCommonInt(SHOWWARNINGCOUNT, value);
    }

    public static long getStartwarningtime() {
        // Per user with a default of 0, so each account starts with no recorded start time until
        // setStartwarningtime runs under its id.
        return getLong(STARTWARNINGTIME, 0);
    }

    public static void setStartwarningtime(long value) {
        setLong(STARTWARNINGTIME, value);
    }

    public static int getWarningtimecount() {
        return getInt(WARNINGTIMECOUNT, 0);
    }

    public static void setWarningtimecount(int value) {
        setInt(WARNINGTIMECOUNT, value);
    }

    public static int getWarningtimelimit() {
        // Defaults to 20 for a user id that has no stored limit.
        return getInt(WARNINGTIMELIMIT, 20);
    }

    public static void setWarningtimelimit(int value) {
        setInt(WARNINGTIMELIMIT, value);
    }

    public static boolean getAutoopendoor() {
        // The inline getUserId call makes this one flag per account, for example
        // 42sp_autoopendoor. An account that never called the setter gets true.
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(getUserId() + AUTOOPENDOOR, true);
    }

    public static void setAutoopendoor(boolean value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(getUserId() + AUTOOPENDOOR, value).commit();
    }


    public static String getString(String key) {
        // Calls getUserId on every read, and getUserId opens the same preference file again, so
        // each per-user access makes two lookups.
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(getUserId() + key, "");    //user相关key要添加用户前缀
    }

    public static void setString(String key, String value) {
        // commit() writes synchronously before returning. Its boolean result is not passed on,
        // because every setter here returns void.
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(getUserId() + key, value).commit();
    }

    public static boolean getBoolean(String key) {
        // The default is false, so an unset flag and a stored false read the same.
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(getUserId() + key, false);
    }

    public static void setBoolean(String key, boolean value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(getUserId() + key, value).commit();
    }

    public static int getInt(String key, int defautValue) {
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(getUserId() + key, defautValue);
    }

    public static void setInt(String key, int value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(getUserId() + key, value).commit();
    }

    /**
     * The default is an int, which Java widens to long before passing it to getLong. Stored values
     * can still use the full long range through setLong.
     */
    public static long getLong(String key, int defautValue) {
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(getUserId() + key, defautValue);
    }

    public static void setLong(String key, long value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(getUserId() + key, value).commit();
    }


    //----------------------last is common key ---------------
    public static int getCommonInt(String key, int defautValue) {
        // Common helpers use the key exactly as given. The same key read here and through getInt
        // refers to two different entries whenever a user id is set, for example 42sp_x against
        // sp_x.
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defautValue);
    }

    public static void setCommonInt(String key, int value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    //----------------------对于程序式公用的key可以这么用--------------
    public static String getCommonString(String key) {
        // An absent key yields an empty string, the same default as the per-user getString.
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setCommonString(String key, String value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean getCommonBoolean(String key) {
        // Defaults to false like getBoolean, but reads the entry without the user prefix.
        return DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setCommonBoolean(String key, boolean value) {
        DaBaiApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
