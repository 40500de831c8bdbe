/*
 * Configures the shared OkHttp client and sends the lock server's Volley POST requests.
 * Registration is a chain: registerForXueSong validates its input, then getSysData fetches server
 * settings and stores the signing key. Only on that success does register post the user's keys and
 * store the returned user id, token and encrypted key list, with the outcome reaching the caller
 * through IDelingHttpCallBack. Open-door uploads report nothing back: results are only logged, and
 * a successful batch upload empties the local open-door table. Every request body comes from
 * Api.getDelingParams.
 */
package com.velmetia.site.Api;

import android.content.Context;
import android.text.TextUtils;

import norrira.com.cn.deling.bean.KeyInfo;
import norrira.com.cn.deling.bean.Sys;
import norrira.com.cn.deling.bean.XuesongRegisterInfo;
import com.velmetia.site.delingactivity.base.SpConstant;
import norrira.com.cn.deling.db.DelingDbManager;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;
import norrira.com.cn.deling.utils.TimeUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velmetia.site.Api.ApiUtils.Des3;
import com.velmetia.site.Api.ApiUtils.TrustAllHostnameVerifier;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

/**
 * Http请求类
 */

public class DelingHttpHelper {


    public static final String TAG = DelingHttpHelper.class.getSimpleName();

    /**
     * Must run before any request, since SpConstant supplies the user id, token and signing key
     * read by Api.getDelingParams. The client it installs waits up to 10 seconds to connect and 10
     * seconds per read.
     */
    public static void init(Context ctx) {
        SpConstant.init(ctx.getApplicationContext());

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(createSSLSocketFactory())
                .hostnameVerifier(new TrustAllHostnameVerifier())
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Passing null key and trust managers makes the TLS context use the platform defaults; if
     * creating it throws, the exception is swallowed and null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        return ssfFactory;
    }

    /**
     * 注册
     *
     * @param ctx      上下文
     * @param userid   用户id
     * @param dataP    钥匙数组（JSON）
     * @param callBack 回调接口
     */
    public static void registerForXueSong(Context ctx, String userid, String dataP, IDelingHttpCallBack callBack) {
        // Checks run in the order context, userid, key array; the first failure reports its
        // message and returns before any network call.
        if (ctx == null) {
            callBack.onFailure("上下文对象不能为空！");
            return;
        }
        if (TextUtils.isEmpty(userid)) {
            callBack.onFailure("userid不能为空！");
            return;
        }
        if (TextUtils.isEmpty(dataP)) {
            callBack.onFailure("钥匙数组不能为空！");
            return;
        }

        try {
            JsonParser jsonParser = new JsonParser();
            // Parsing only validates dataP; the parsed result is discarded and the original string
            // is sent on.
            jsonParser.parse(dataP);
            getSysData(ctx, userid, dataP, callBack);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            callBack.onFailure("钥匙数组不符合JSON格式！");
        }
    }

    /**
     * 获取sys数据
     */
    private static void getSysData(final Context ctx, final String userid, final String dataP, final IDelingHttpCallBack callBack) {
        // Passing null sends only the common fields, signed with whatever key SpConstant holds
        // before this call.
        Map parms = Api.getDelingParams(ctx, null);

        BasePostRequest postRequest = new BasePostRequest(Api.BASE_URL + Api.DL_GETDLDATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            BaseCallModel<Sys> bcm = new Gson().fromJson(s, new
                                    TypeToken<BaseCallModel<Sys>>() {
                                    }.getType());
                            String msg = bcm.getReturnmessage();
                            String code = bcm.getReturncode();
                            // The server marks success with the string "1"; any other code
                            // forwards the server's returnmessage to onFailure.
                            switch (code) {
                                case "1"://请求成功
                                    Sys sys = bcm.getBody();
                                    // The key saved here is what Api.getDelingParams hashes into
                                    // authstring, so it must be stored before register builds its
                                    // parameters.
                                    SpConstant.setAuthstringkey(sys.getAuthstringkey());
                                    SpConstant.setShareUrl(sys.getShareurl());
                                    SpConstant.setShareContent(sys.getSharecontent());
                                    SpConstant.setGrantUrl(sys.getGrant_url());
                                    SpConstant.setGrantContent(sys.getGrant_content());
                                    // Registration only starts after the settings request
                                    // succeeds; every failure path ends the chain with onFailure.
                                    register(ctx, userid, dataP, callBack);
                                    break;
                                default:
                                    callBack.onFailure("请求失败：" + msg);
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callBack.onFailure("请求失败：" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callBack.onFailure("请求失败：" + volleyError.getMessage());
                    }
                }, parms
        );
        VolleyUtil.syncRequest(postRequest);
    }

    /**
     * 二代注册
     *
     * @param ctx      上下文
     * @param userid   用户id
     * @param dataP    钥匙数组（JSON）
     * @param callBack 回调接口
     */
    private static void register(Context ctx, String userid, String dataP, final IDelingHttpCallBack callBack) {
        //构建请求参数
        DelingParams delingParams = new DelingParams();
        // userid and the raw JSON key array travel as fields inside the single "json" body built
        // by Api.
        delingParams.put("userid", userid);
        delingParams.put("data", dataP);
        final Map parms = Api.getDelingParams(ctx, delingParams);

        BasePostRequest postRequest = new BasePostRequest(Api.BASE_URL + Api.DL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            BaseCallModel<XuesongRegisterInfo> bcm = new Gson().fromJson(s, new
                                    TypeToken<BaseCallModel<XuesongRegisterInfo>>() {
                                    }.getType());
                            String msg = bcm.getReturnmessage();
                            String code = bcm.getReturncode();
                            switch (code) {
                                case "1"://请求成功
                                    XuesongRegisterInfo xuesongRegisterInfo = bcm.getBody();
                                    // Stores the server-issued identity; later calls read userid
                                    // and token from SpConstant via Api.getDelingParams.
                                    SpConstant.setUserId(xuesongRegisterInfo.getUserid());
                                    SpConstant.setUserType(xuesongRegisterInfo.getUsertype());
                                    SpConstant.setToken(xuesongRegisterInfo.getToken());
                                    // Clearing the stored list first means a response without
                                    // keys, or a failed encryption, leaves an empty list instead
                                    // of the previous user's keys.
                                    SpConstant.setKeyList("");

                                    List<KeyInfo> ls = xuesongRegisterInfo.getKeys();
                                    if (ls != null) {
                                        //加密，存储（保存到我的钥匙）
                                        try {
                                            String str = new Gson().toJson(ls);
                                            // The key list is serialized to JSON, then
                                            // Des3-encoded with a fixed key before storing, so
                                            // readers of the stored key list must decode it with
                                            // the same key.
                                            str = Des3.encode(str, "DES3_KEY_PLACEHOLDER_24B");
                                            SpConstant.setKeyList(str);
                                            DelingUtil.log(TAG, "存我的钥匙");
                                            // onSuccess is reported only after the encrypted list
                                            // is stored; an exception during serialization,
                                            // encoding or storage reports onFailure instead.
                                            callBack.onSuccess("请求成功");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callBack.onFailure("请求失败," + e);
                                            DelingUtil.log(TAG, "存我的钥匙失败");
                                        }
                                    } else {
                                        // A null key list still counts as success, leaving the
                                        // stored list empty.
                                        callBack.onSuccess("请求成功");
                                    }


                                    break;
                                default:
                                    callBack.onFailure("请求失败：" + msg);
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callBack.onFailure("请求失败：" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callBack.onFailure("请求失败：" + volleyError.getMessage());
                    }
                }, parms
        );
        VolleyUtil.syncRequest(postRequest);
    }





    /**
     * 上传单条开门记录
     *
     * @param ctx  上下文
     * @param pid  设备id
     * @param type 开关门状态
     * @param msg  信息
     * @param mode 开锁类型
     */
    public static void OpenNotify(Context ctx, String pid, int type, String msg, int mode, String usertype, String roomid) {
        DelingParams delingParams = new DelingParams();
        delingParams.put("pid", pid);
        // type is sent under the key "state", and mode as its decimal text, so mode 2 becomes "2".
        delingParams.put("state", type + "");
        delingParams.put("msg", msg);
        // The open time is taken when this method runs, not passed in by the caller.
        delingParams.put("opentime", TimeUtil.getNowDateTime());
        delingParams.put("mode", mode + "");
        delingParams.put("usertype", SpConstant.getUserType() + "");
        delingParams.put("roomid", roomid + "");

        final Map parms = Api.getDelingParams(ctx, delingParams);

        BasePostRequest postRequest = new BasePostRequest(Api.BASE_URL + Api.DL_DOOROPENNOTIFY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            BaseCallModel bcm = new Gson().fromJson(s, new
                                    TypeToken<BaseCallModel>() {
                                    }.getType());
                            String msg = bcm.getReturnmessage();
                            String code = bcm.getReturncode();
                            // The response only affects logging; no caller is notified.
                            switch (code) {
                                case "1"://请求成功
                                    DelingUtil.log(TAG, "上传单条开门记录成功");
                                    break;
                                default:
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Transport errors are dropped without any report.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, parms
        );
        VolleyUtil.syncRequest(postRequest);
    }

    /**
     * 批量上传开关门记录
     */
    public static void OpenNotifyBatch(final Context ctx, String openlist, String usertype, String roomid) {
        DelingUtil.log(TAG, "批量上传开门记录");
        DelingParams delingParams = new DelingParams();
        // openlist is sent as given; this method neither builds nor checks it.
        delingParams.put("openlist", openlist);
        delingParams.put("usertype", SpConstant.getUserType() + "");
        delingParams.put("roomid", roomid + "");
        final Map parms = Api.getDelingParams(ctx, delingParams);
        BasePostRequest postRequest = new BasePostRequest(Api.BASE_URL + Api.DL_DOOROPENLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            BaseCallModel bcm = new Gson().fromJson(s, new
                                    TypeToken<BaseCallModel>() {
                                    }.getType());
                            String msg = bcm.getReturnmessage();
                            String code = bcm.getReturncode();
                            switch (code) {
                                case "1"://请求成功
                                    DelingUtil.log(TAG, "上传离线开门记录成功");
                                    //删除数据库中所有的开关门记录
                                    DelingDbManager.deleteAllOpenDoorLog(ctx);
                                    break;
                                default:
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, parms
        );
        VolleyUtil.syncRequest(postRequest);
    }

}
