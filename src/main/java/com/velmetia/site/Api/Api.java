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
        String authstring = MD5Util.encodeMD5(info.getService() + info.getTimeStamp() + SpConstant.getAuthstringkey());
        DelingParams commap = new DelingParams();
        commap.put("os", "android");
        commap.put("imsi", info.getImsi());
        commap.put("version", info.getVersion());
        commap.put("deviceid", info.getDeviceId());
        commap.put("service", info.getService());
        commap.put("authstring", authstring);
        commap.put("osversion", info.getOsVersion());
        commap.put("timestamp", info.getTimeStamp() + "");

        commap.put("userid", SpConstant.getUserId());
        commap.put("token", SpConstant.getToken());

        if (parms != null) {
            commap.putAll(parms.toMap());
        }

        DelingUtil.log(TAG, "http请求参数：" + commap.toJson());

        //封装成PostRequest对象所需的格式
        Map<String, String> map = new HashMap<String, String>();
        map.put("json", commap.toJson());
        return map;
    }

}
