/*
 * Builds the common request envelope for the "dl" service calls, and holds the base addresses and
 * interface-name constants used with it. getDelingParams gathers device and tracking data, signs
 * the service name and timestamp with an MD5 digest, and adds the user id and token. It then
 * merges the caller's own fields and serializes everything into one JSON string. The returned map
 * has that string as its single entry, under the key "json".
 */
package com.velmetia.site.delingactivity.base;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import lockrecord.ideling.com.lockrecord.Api.ApiUtils.MD5Util;
import lockrecord.ideling.com.lockrecord.Api.ApiUtils.TrackingInfo;
import lockrecord.ideling.com.lockrecord.Api.ApiUtils.TrackingUtils;
import lockrecord.ideling.com.lockrecord.Api.DelingParams;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;

public class Api {
    /**
     * Computed once, when the class is first loaded, from the server address at that moment, so a
     * later change to that setting does not alter this value.
     */
    public static final String BASE_URL = com.velmetia.site.model.impl.BaseModel.getServerUrl() + "xsinterface/dl/";
    /**
     * Second base address, fixed in code instead of being derived from the server setting.
     */
    public static final String BASE_URL2 = "https://www.doorapi.example/door/dl/";


    /**
     * Error-type codes kept apart from the dl_ interface names below.
     */
    public static final String ERRORS_DOOR = "errors_door";            // 无铁通服务
    public static final String ERRORS_DOORBATCH = "errors_doorbatch";  // 门禁故障
    public static final String ERRORS_DESC = "errors_desc";            // 描述错误

    /**
     * Interface names for the dl_ endpoints.
     */
    public static final String DL_EDITUSER = "dl_edituser";                     // 编辑用户信息
    public static final String DL_UPLOADIMG = "dl_uploadimg";                   // 上传图片
    public static final String DL_HEADIMG = "dl_headimg";                       // 头像列表
    public static final String DL_GETDEPARTMENT = "dl_getdepartment";           // 部门列表

    public static final String DL_SUGGEST = "dl_suggest";  // 投诉咨询
    public static final String DL_GETGATE = "dl_getgate";  // 获取一级门列表
    public static final String DL_GETDOOR = "dl_getdoor";  // 获取二级门列表
    public static final String DL_DOOROPENLIST = "dl_dooropenlist";    // 二级门的开锁记录


    public static final String DL_ADDGRANT = "dl_addgrant";     // 添加授权
    public static final String DL_GETMYREDPACKAGE = "dl_getmyredpackage";       // 我发的红包
    public static final String DL_REBPACKAGE = "dl_rebpackage";                 // 抢红包


    public static final String DL_LOGIN = "dl_login";       //登陆
    public static final String DL_CHECKOPENID = "dl_checkopenid";   //检查openid
    public static final String DL_GETGRANT = "dl_getgrant";//用户授权列表
    public static final String DL_GETBONOUS = "dl_getbonous";//获取用户积分
    public static final String DL_USEBONOUS = "dl_usebonous";//使用用户积分
    public static final String DL_FETCHBONOUS = "dl_fetchbonous";//领取用户积分
    public static final String DL_DOGUESTAPPLY = "dl_doguestapply";//访客申请开锁
    public static final String DL_GETGUESTAPPLY = "dl_getguestapply";//要求授权的记录
    public static final String DL_GETMYGUESTAPPLY = "dl_getmyguestapply";//访客记录
    public static final String DL_AGREEGRANT = "dl_agreegrant";//同意授权
    public static final String DL_UPDATEGUESTCODE = "dl_updateguestcode";//访客确认通行或拒绝
    public static final String DL_GETNOTICE = "dl_getnotice";//消息列表
    public static final String DL_KEYINFO = "dl_keyinfo";//钥匙信息以及开门记录
    public static final String DL_APPLYKEY = "dl_applykey";//申请钥匙
    public static final String DL_CHECKAPPLYKEY = "dl_checkapplykey";//检查钥匙申请状态
    public static final String DL_SENDVERIFYSMS = "dl_sendverifysms";//重新发送验证短信
    public static final String TEXT_LOGIN = "test_login";// 测试接口
    public static final String DL_CHECKAPPLYINFO = "dl_checkapplyinfo";//检查用户的认证状态信息接口
    public static final String DL_SUBMITAPPLY = "dl_submitapply";//提交用户认证信息接口
    public static final String DL_DOOROPENUPLOAD = "dl_dooropenupload";//上报开锁记录
    public static final String DL_CHECKUSERROOM = "dl_checkuserroom";   //检查当前用户是否绑定过房间
    public static final String DL_DISPLAYADVERS = "dl_displayadvers";//广告展现方法
    public static final String DL_CLICKADVERS = "dl_clickadvers";//广告点击方法
    public static final String DL_CLICKNOTICE = "dl_clicknotice";//系统视图
    public static final String DL_GETNOTICENEW= "dl_getnoticenew";//消息和公告列表
    public static final String DL_GETNOTICELOG= "dl_getnoticelog";//删除的消息和公告列表
    public static final String DL_UPDATENOTICELOG= "dl_updatenoticelog";//消息或公告删除处理
    public static final String DL_GETDOORCARD= "dl_getdoorcard";//获取门卡信息
    public static final String DL_UPTATEDOORCARD= "dl_uptatedoorcard";//门卡挂失
    public static final String DL_WITHDRAWCASH = "dl_withdrawcash";//用户提取现金
    public static final String DL_GETAREA = "dl_getarea";//获取地区联动
    public static final String DL_GET_PROVINCE_CITY_REGION = "dl_get_province_city_region";//地区列表
public static final String DL_GETAREABYLNGLAT = "dl_getareabylnglat";//根据位置来获取小区
    public static final String DL_GETDLDATA = "dl_getdldata";//智能社区的数据
    public static final String DL_GETMYADVERS = "dl_getmyadvers";//得到用户广告中心;
    public static final String DL_GETADVERS = "dl_getadvers";//得到广告配置
    public static final String DL_ADVERPARAM = "dl_adverparam";//得到app参数配置
    public static final String DL_ADVERORDER = "dl_adverorder";//广告下单,
    public static final String DL_GETTELECOMADVERORDER = "dl_gettelecomadverorder";//获取电信回执信息接口
    public static final String DL_DOOROPENNOTIFY = "dl_dooropennotify";//发送同行的人开锁了通知



    public static final String TAG = Api.class.getSimpleName();
    /**
     * 请求参数
     *
     * @param delingParams 业务参数，可为null
     * @return 以"json"为键的请求参数
     */
    public static Map getDelingParams(Context context, DelingParams delingParams) {
        //请求参数接入第三方接口
        TrackingInfo trackingInfo = TrackingUtils.getTrackingInfo(context);

        // The model check is a case-sensitive contains, so only a model containing "HUA" is
        // reported as "HUAWEI". Any other model, such as "SM-G930F", is sent unchanged before
        // encoding.
        String celltype = android.os.Build.MODEL.contains("HUA") ? "HUAWEI" : android.os.Build.MODEL;
        try {
            // URL-encodes the model so spaces and symbols survive transport, for example "SM G930"
            // becomes "SM+G930". If encoding throws, celltype keeps its unencoded value.
            celltype = URLEncoder.encode(celltype, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        com.velmetia.site.delingactivity.base.SpConstant.getAuthstringkey();
        // 权限校验字段，md5(callservice + timestamp + 约定密钥);
        String authstring = MD5Util.encodeMD5(trackingInfo.getService() + trackingInfo.getTimeStamp()
                + com.velmetia.site.delingactivity.base.SpConstant.getAuthstringkey());
        // 添加通用参数
        DelingParams commap = new DelingParams();
        // The common fields are written first, so they form the base of every request.
        commap. put("celltype", celltype);                          // 手机终端的类型
        commap. put("os", "android");                               // 操作系统
        commap.put("imsi", trackingInfo.getImsi());           // IMSI手机卡国际识别码
        commap.put("version", trackingInfo.getVersion());     // APP应用版本号
        commap. put("deviceid", trackingInfo.getDeviceId());        // IMEI手机唯一识别码
        // The service name and the timestamp added below are the same values that went into
        // authstring, so the signature matches the fields it travels with.
        commap.put("service", trackingInfo.getService());     // 业务接口名称
        commap.put("authstring", authstring);
        commap.put("osversion", trackingInfo.getOsVersion()); // 操作系统版本
        // Concatenating with an empty string turns the numeric timestamp into the string form the
        // other fields use.
        commap. put("timestamp", "" + trackingInfo.getTimeStamp());  // 时间戳
        commap.put("userid", SpConstant.getUserId());       // 用户id
        commap. put("token", SpConstant.getToken());                // 操作用户token
        // With null business parameters, the request carries only the common fields.
        if (delingParams  != null) {
            // Caller fields are merged after the common fields.
            commap.putAll(delingParams.toMap());
        }
        // 只记录接口名称，不记录token等参数
        DelingUtil.log(TAG, "http请求参数：" + trackingInfo.getService());
        // The whole parameter set travels as a single JSON string. For example, the result is
        // {"json": "{\"os\":\"android\",...}"}, a map with exactly one entry.
        Map<String, String> map = new HashMap<>();
        map.put("json", commap.toJson());
        return map;
    }
}
