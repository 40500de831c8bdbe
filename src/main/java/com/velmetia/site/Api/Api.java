/*
 * Builds the request body shared by every lock-server call. getDelingParams gathers device
 * tracking values, the stored user id and token, and a signature hashed from the service name,
 * timestamp and a key held in SpConstant. It then appends any call-specific fields and serializes
 * everything to JSON under one form field. The string constants name the endpoints that are
 * appended to BASE_URL.
 */
package com.velmetia.site.Api;

import android.content.Context;
import android.os.Build;

import com.velmetia.site.delingactivity.base.SpConstant;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;

import com.velmetia.site.Api.ApiUtils.MD5Util;
import com.velmetia.site.Api.ApiUtils.TrackingInfo;
import com.velmetia.site.Api.ApiUtils.TrackingUtils;
import com.velmetia.site.model.impl.BaseModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Api {
    public static final String TAG = Api.class.getSimpleName();
    /**
     * Evaluated once, when the class is first loaded, from the server URL at that moment; every
     * endpoint name below is appended to it.
     */
    public static final String BASE_URL = BaseModel.getServerUrl()+"xsinterface/dl/";
    public static final String DL_GETDLDATA = "dl_getdldata";
    public static final String DL_REGISTER = "dl_register";
    public static final String DL_LOGIN = "dl_login";
    public static final String DL_KEYINFO = "dl_keyinfo";
    public static final String DL_DOOROPENNOTIFY = "dl_dooropennotify";
    public static final String DL_DOOROPENLIST = "dl_dooropenlist";

    public static Map getDelingParams(Context context, DelingParams parms) {

        TrackingInfo info = TrackingUtils.getTrackingInfo(context);
        String celltype = Build.MODEL;
        if(Build.MODEL.contains("HUA")) {
            celltype = "HUAWEI";
        }
        try {
            celltype = URLEncoder.encode(celltype, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The signature is the MD5 of service, timestamp and the stored auth key joined with no
        // separator. It depends on the key that getSysData in DelingHttpHelper saves, so a call
        // made before that uses whatever key was stored earlier.
        String authstring = MD5Util.encodeMD5(info.getService() + info.getTimeStamp() + SpConstant.getAuthstringkey());
        DelingParams commonParams = new DelingParams();
        commonParams.put("os", "android");
        commonParams.put("imsi", info.getImsi());
        commonParams.put("version", info.getVersion());
        commonParams.put("deviceid", info.getDeviceId());
        commonParams.put("service", info.getService());
        commonParams.put("authstring", authstring);
        commonParams.put("osversion", info.getOsVersion());
        commonParams.put("timestamp", info.getTimeStamp() + "");

        commonParams.put("userid", SpConstant.getUserId());
        commonParams.put("token", SpConstant.getToken());

        // Caller fields are added after the common ones; a null argument, as getSysData passes,
        // sends only the common fields.
        if (parms != null) {
            commonParams.putAll(parms.toMap());
        }

        DelingUtil.log(TAG, "http请求参数：" + commonParams.toJson());

        //封装成PostRequest对象所需的格式
        Map<String, String> map = new HashMap<String, String>();
        // The server receives a single "json" field holding the whole parameter object, not one
        // form field per parameter.
        map.put("json", commonParams.toJson());
        return map;
    }

}
