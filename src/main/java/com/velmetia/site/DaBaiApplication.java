/*
 * Application entry point that initializes process-wide services in onCreate and keeps a static
 * reference to itself. The order is the monitoring agent before super.onCreate, then the image
 * pipeline, MAC address, push debug mode, storage folders, the lock-server HTTP helper, the
 * database, and finally initDeling. initDeling installs the crash handler and builds a second
 * OkHttp client. Both DelingHttpHelper.init and initDeling pass a client to
 * OkHttpUtils.initClient, so changes to client settings must consider both.
 */
package com.velmetia.site;

import android.app.ActivityManager;
import android.app.Application;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.velmetia.site.Api.DelingHttpHelper;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.config.ConfigConstants;
import com.velmetia.site.db.DatabaseManager;
import com.velmetia.site.util.viewutil.CommonUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import lockrecord.ideling.com.lockrecord.utils.CrashHandler;

import okhttp3.OkHttpClient;

public class DaBaiApplication extends Application {

    public static boolean IS_HOME_PAGE_FROM_CACHE = false;

    public static DaBaiApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static DaBaiApplication getInstance() {
        return instance;
    }

    /**
     * Holds an empty string until onCreate fills it from CommonUtils.getMacAddr.
     */
    public String MAC_ADDR="";
    @Override
    public void onCreate() {
        MobileDispatcher.IxnodorInit(this);
        super.onCreate();
        instance = this;
        Fresco.initialize(this, ConfigConstants.getImagePipelineConfig(this));
        MAC_ADDR = CommonUtils.getMacAddr();
        XGPushConfig.enableDebug(this,true);
        initStoreDir();

        // Runs before initDeling, so its 10-second client is handed to OkHttpUtils first.
        DelingHttpHelper.init(this);
        //加载数据库
        DatabaseManager.init(this,2);

        initDeling();
    }

    private void initDeling() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        HttpsUtils.getSslSocketFactory(null, null, null);

        // This client waits up to 50 seconds to connect, read and write, logs each request and
        // response under the given tag, and checks host names with the platform's default
        // verifier.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(createSSLSocketFactory())
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .connectTimeout(50000, TimeUnit.MILLISECONDS)
                .readTimeout(50000, TimeUnit.MILLISECONDS)
                .writeTimeout(50000, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("OkHttp TAG", true))
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Same construction as in DelingHttpHelper: platform-default TLS trust, with null returned if
     * setup throws.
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

    private void initBugTags(){
    }



    /**
     * True only when an entry in the running-process list has this process's pid and a name equal
     * to the package name, which is the default name of an app's main process; otherwise false.
     */
    public boolean isMainProcess(){
        ActivityManager am = ((ActivityManager)getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for(ActivityManager.RunningAppProcessInfo info : processInfos){
            if(info.pid == myPid && mainProcessName.equals(info.processName)){
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化文件存储目录
     */
    public  void initStoreDir(){
        File voice_file = new File(AppSetting.VOICE_ROOT);
        File image_file = new File(AppSetting.IMAGE_ROOT);
        File task_file = new File(AppSetting.TASK_ROOT);
        File logo_file = new File(AppSetting.LOGO_ROOT);
        if (!logo_file.exists()) {
            logo_file.mkdirs();
        }

        /*文件存储目录*/
        if (!voice_file.exists()) {
            voice_file.mkdirs();
        }

        if (!image_file.exists()) {
            image_file.mkdirs();
        }
        if (!task_file.exists()) {
            task_file.mkdirs();
        }
    }

    /**
     * 标识在登录时是否提示被挤
     */
    public static boolean NEED_NOTICE_LOGOUT=false;//默认不提示被挤


}
