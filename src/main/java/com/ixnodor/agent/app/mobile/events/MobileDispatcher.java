/*
 * Acts as the static hub of a mobile monitoring agent: instrumented app code calls its static
 * methods to record activity lifecycle timings, UI listener events, HTTP requests, interaction
 * traces and native crashes. Each record becomes a JSON string passed to dbinsert, which stores it
 * in the local events database or, when storage is low, posts it at once. One instance runs as a
 * low-priority daemon thread that wakes every submitInterval seconds and calls sendData, which
 * uploads stored rows in one-day batches of up to 20 through gzip POSTs. Startup goes through init
 * or mainActivityOnCreateCaughtException; until they create the dispatcher thread and open db,
 * dbinsert drops records. Server config fetched at startup decides which native collectors start,
 * and all state lives in static fields shared by callers, pool threads and the dispatcher thread.
 */
package com.ixnodor.agent.app.mobile.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixnodor.agent.app.callback.IxnodorActivityLifecycleCallbacks;
import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.intercept.InterceptHelper;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.AndroidCpuMemMonitor;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.db.EventsDatasource;
import com.ixnodor.agent.app.mobile.db.MEvent;
import com.ixnodor.agent.app.mobile.g2.AnrListener;
import com.ixnodor.agent.app.mobile.g2.Ixnodor_trace;
import com.ixnodor.agent.app.mobile.g2.HttpNativeCollection;
import com.ixnodor.agent.app.mobile.g2.TransactionState;
import com.ixnodor.agent.app.mobile.g2.ViewHelper;
import com.ixnodor.agent.app.socket.SocketClient;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.DBUtils;
import com.ixnodor.agent.app.util.JsonSpread;
import com.ixnodor.agent.app.util.StringUtil;
import com.ixnodor.agent.app.util.UploadUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.client.HttpResponseException;

public class MobileDispatcher extends Thread {
    /**
     * Local event store opened during startup; dbinsert writes nothing while it is null, and every
     * send path reads and deletes rows through it.
     */
    public static EventsDatasource db;
    /**
     * Set by initUUID from DeviceUuidFactory and copied into the user info record when that record
     * is posted.
     */
    public static String uid;
    public static String dev_val;
    /**
     * Created during startup; getSessionId returns an empty string until then.
     */
    public static SessionObserver sessionObserver;
    public static DeviceUuidFactory duf;
    /**
     * Updated on each onCreate entry and each onStart insert, and copied into every interaction
     * event as the current view.
     */
    public static String currViewClassName = "";
    public static String previousActivityClassName = "";                    //上一个窗口的类名字
    /**
     * Timer reading taken at startup; it is both the startup event's timestamp and the start of
     * the startup duration stored when the main activity resumes.
     */
    public static long mainStartedMilli;
    /**
     * Native-library flags: isLoadLib and isLiveLoadLib record whether the static block loaded
     * each library, and the Init flags make each collector in initNativeCrashAndCurl start at most
     * once.
     */
    public static boolean isLoadLib = false;
    public static boolean isNativeCrashInit = false;
    public static boolean isLiveLoadLib = false;
    public static boolean isLiveLoadInit = false;
    public static boolean isCurlstart = false;
    /**
     * 1 for a new user, 0 for a returning one; it is attached to every uploaded batch and set to 0
     * by setNewUser after the first successful upload.
     */
    public static int newUser = 1;
    public static MServerConfig mServerConfig = null;
    public static final String CRASH_DEFAULT = "-";
    /**
     * Runs HTTP record building and direct sends; with 20 threads, further tasks wait in the
     * pool's queue.
     */
    public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(20);
    public static ExecutorService fixedNativeThreadPool = Executors.newFixedThreadPool(4);
    /**
     * Native timing entries matched to requests by getHttpNativeInfo, which reads and removes them
     * while holding httpNativeLock.
     */
    public static List<MHttpNative> mHttpNative = new ArrayList<MHttpNative>();
    public static Object httpNativeLock = new Object();

    /**
     * True only after a startup sequence has run to its end; both entry points test it to avoid
     * starting twice.
     */
    private static boolean created = false;
    /**
     * The single running dispatcher thread; dbinsert also requires it to be non-null before
     * storing anything.
     */
    private static MobileDispatcher mobileDispatcher;
    public static Context mAPPContext = null;
    public static AndroidCpuMemMonitor cpuMemMonitor = null;
    /**
     * Pending onCreate record, completed and stored by the next onStart.
     */
    private static MViewController mc_oncreate = null;
    private static String appChannel = "";
    private static MUserinfo user_info = null;
    /**
     * Timer reading from the last enterActivityLifeCycleMethod call, used as the start of the next
     * lifecycle record.
     */
    private static long enter_time = 0;
    private static AnrListener mAnrFileListener = null;

    static {
        // Loads libIxnodor only on API levels 5 through 24; on any other level, or when loading
        // throws, isLoadLib stays false, which keeps native crash capture off and skips the native
        // timing merge in insertHttp.
        try {
            if (Build.VERSION.SDK_INT >= 5 && Build.VERSION.SDK_INT <= 24) {
                System.loadLibrary("Ixnodor");
                isLoadLib = true;
                Log.i("[APM_AGENT]", "Load libIxnodor.so successfully");
            } else {
                Log.e("[APM_AGENT]", "Does not support the NDK in API "+Build.VERSION.SDK_INT);
            }
        } catch (UnsatisfiedLinkError ex) {
            isLoadLib = false;
            ex.printStackTrace();
            Log.e("[APM_AGENT]", "Load libIxnodor.so unsuccessfully");
        } catch (Exception ex) {
            isLoadLib = false;
            ex.printStackTrace();
            Log.e("[APM_AGENT]", "Load libIxnodor.so unsuccessfully");
        } catch (Error er) {
            isLoadLib = false;
            er.printStackTrace();
            Log.e("[APM_AGENT]", "Load libIxnodor.so unsuccessfully");
        }
        // libIxnodorLive is tried on every API level; its flag gates only the live collector in
        // initNativeCrashAndCurl.
        try {
            System.loadLibrary("IxnodorLive");
            isLiveLoadLib = true;
            Log.i("[APM_AGENT]", "Load libIxnodorLive.so successfully");
        }catch (UnsatisfiedLinkError ex){
            isLiveLoadLib = false;
            Log.e("[APM_AGENT]", "Load libIxnodorLive.so unsuccessfully");
        }catch (Exception ex){
            isLiveLoadLib = false;
            Log.e("[APM_AGENT]", "Load libIxnodorLive.so unsuccessfully");
        }catch (Error er){
            isLiveLoadLib = false;
            Log.e("[APM_AGENT]", "Load libIxnodorLive.so unsuccessfully");
        }

    }

    /**
     * Replaces any earlier record; app_key and uid are filled in only when it is posted, which
     * sendUserInfo does after a successful data upload.
     */
    public static void setCustomUserInfo(String user_id, Map<String, String> ext_user_info) {
        user_info = new MUserinfo();
        user_info.id = user_id;
        user_info.ext_user_info = ext_user_info;
    }

    /**
     * A null or empty channel is rejected: the method returns false and the previous channel
     * stays.
     */
    public static boolean setChannel(String channel) {
        boolean b = false;
        if (channel != null && !channel.isEmpty()) {
            MobileDispatcher.appChannel = channel;
            b = true;
        }
        return b;
    }

    public static String getChannel() {
        return MobileDispatcher.appChannel;
    }

    /**
     * Delegates to the session observer, so the id is empty before startup has run.
     */
    public static String getSessionId() {
        return sessionObserver != null ? sessionObserver.getSessionId() : "";
    }

    public static boolean isInitFinished() {
        return MobileDispatcher.created;
    }

    /**
     * Passes the application context, which init later casts to Application to register lifecycle
     * callbacks.
     */
    public static void IxnodorInit(Context context) {
        if (!MobileDispatcher.created)
            MobileDispatcher.init(context.getApplicationContext());
    }

    /**
     * Without an app key, the send paths delete old rows instead of uploading and the config fetch
     * is skipped, so this should be called before startup.
     */
    public static void setIxnodorAppKey(String appkey, boolean isDebug) {
        ConfManager.mappInfo.setAppKey(appkey);
        ConfManager.debug.set(isDebug);
        CLog.setDebug(isDebug);
    }

    public static void enterActivityLifeCycleMethod(Activity act, String methodname) {
        // The first instrumented lifecycle call starts the agent if the app never called
        // IxnodorInit.
        if (!MobileDispatcher.created)
            MobileDispatcher.mainActivityOnCreateCaughtException(act);
        // insertActivityLifeCycleMethod reads enter_time as the record's start, so this call must
        // come before the matching insert call for the same lifecycle method.
        enter_time = IxnodorTimer.getIxnodorTimeMilli();
        if (act != null && methodname.equals("onCreate")) {
            currViewClassName = act.getClass().getName() != null ? act.getClass().getName() : "";
            CLog.i("[APM_AGENT]", "Current View ClassName : " + currViewClassName);
        }
    }

    /**
     * Recreates the pool only if the field was cleared; callers invoke it before each execute.
     */
    public static void initThreadPool() {
        if (fixedThreadPool == null)
            fixedThreadPool = Executors.newFixedThreadPool(20);
    }

    /**
     * Every collector funnels through here. The license check comes first, then two thresholds:
     * with at least 5 MiB (5242880 bytes) of internal storage and 1 MiB (1048576 bytes) of free
     * memory the row is written with the time DBUtils.getEffectiveTime derives from obj and tp;
     * with less storage but enough memory the record skips the database and is posted on a pool
     * thread through directThread; with neither it is dropped. Failures inside are swallowed.
     */
    public static void dbinsert(final String json, final String type, Object obj, int tp) {
        if (CWUtil.isExpired(mServerConfig)) {
            CLog.w("[APM_AGENT]", "-------- License已过期，终止数据采集 --------");
            return;
        }
        if (mobileDispatcher != null && db != null) {
            try {
                long oslen = EventsHolder.getAvailableInternalMemorySize();
                long memlen = EventsHolder.getAvailableMemSize();
                if (oslen >= 5242880L) {
                    if (memlen >= 1048576L) {
                        db.insert(json, type, DBUtils.getEffectiveTime(obj, tp));
                        CLog.i("[APM_AGENT]", "Data is collected successfully.");
                    } else {
                        CLog.w("[APM_AGENT]", "There is not enough available memory.");
                    }
                } else {
                    if (memlen >= 1048576L) {
                        CLog.w("[APM_AGENT]", "There is not enough available internal storage.");
                        CLog.i("[APM_AGENT]", "Send data immediately.");
                        try {
                            initThreadPool();
                            // The direct send runs on the pool, so the collecting thread does not
                            // wait for the upload and its retries.
                            directThread dat = new directThread(type, json, DBUtils.getEffectiveTime(obj, tp));
                            fixedThreadPool.execute(dat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error er) {
                            er.printStackTrace();
                        }
                    } else {
                        CLog.w("[APM_AGENT]", "There is not enough available memory and not enough available storage.");
                    }
                }
            } catch (Exception ex) {

            } catch (Error er) {

            }
        }
    }

    /**
     * Builds view timing records. onCreate only keeps a pending record in mc_oncreate; the
     * following onStart completes and stores it, or stores a standalone onStart record when none
     * is pending. onStop always stores its own record, and for the main activity onResume stores a
     * startup record. Durations of zero or below become 1, so a call measured within the same
     * millisecond is stored as 1.
     */
    public static void insertActivityLifeCycleMethod(Activity act, boolean isMainActivity, String methodName) {
        if (act == null || methodName == null) return;

        String className = "";
        if (act.getClass().getName() != null) className = act.getClass().getName().replace('.', '/');

        // The dotted class name is what the records use; "N" appears only if getName returned
        // null.
        className = act.getClass().getName() == null ? "N" : act.getClass().getName();
        if (methodName.equals("onCreate")) {
            if (mc_oncreate != null) mc_oncreate = null;
            mc_oncreate = new MViewController();
            mc_oncreate.class_name = className;           //view类名字
            mc_oncreate.timestamp = enter_time;            //进入时间戳（ms）
            // Provisional value; onStart recomputes the duration from the same timestamp.
            mc_oncreate.duration = IxnodorTimer.getIxnodorTimeMilli() - enter_time;   //持续时间（ms）
            if (mc_oncreate.duration <= 0) mc_oncreate.duration = 1;
            mc_oncreate.view_class = className;         //view类名字
            mc_oncreate.view_class_raw = mc_oncreate.view_class;  //view类名字原始数据
            mc_oncreate.view_event = methodName;
            mc_oncreate.previous_class = previousActivityClassName;   //上一个窗口的类名字
            mc_oncreate.view_event_raw = methodName;       //view事件原始数据
            mc_oncreate.method_name = methodName;         //当前进入的方法
            // Title text of the activity, or "N" when it has none.
            mc_oncreate.page_name = act.getTitle() == null ? "N" : "" + act.getTitle();          //当前页面名称(title名)

        } else if (methodName.equals("onStart")) {
            if (mc_oncreate != null) {
                // Measured from the onCreate timestamp, so the record spans onCreate entry to
                // onStart end; e.g. onCreate entered at 1000 and onStart finished at 1180 gives
                // 180.
                mc_oncreate.duration = IxnodorTimer.getIxnodorTimeMilli() - mc_oncreate.timestamp;
                if (mc_oncreate.duration <= 0) mc_oncreate.duration = 1;
                CLog.i("[APM_AGENT]", "ViewController onCreate method Data : " + mc_oncreate.toString());
                dbinsert(mc_oncreate.toString(), "nest_view_tracking", mc_oncreate,0);
                // Cleared so a later onStart with no new onCreate stores a standalone record
                // instead of reusing this one.
                mc_oncreate = null;
            } else {
                MViewController mc = new MViewController();
                mc.class_name = className;           //view类名字
                mc.timestamp = enter_time;            //进入时间戳（ms）
                mc.duration = IxnodorTimer.getIxnodorTimeMilli() - enter_time;
                if (mc.duration <= 0) mc.duration = 1;
                mc.view_class = className;         //view类名字
                mc.view_class_raw = mc.view_class;  //view类名字原始数据
                mc.view_event = methodName;
                mc.view_event_raw = methodName;       //view事件原始数据
                mc.previous_class = "";   //上一个窗口的类名字
                mc.method_name = methodName;         //当前进入的方法
                mc.page_name = act.getTitle() == null ? "N" : "" + act.getTitle();          //当前页面名称(title名)
                CLog.i("[APM_AGENT]", "ViewController onStart method Data : " + mc.toString());
                dbinsert(mc.toString(), "nest_view_tracking", mc,0);
            }
            currViewClassName = className;
            // Set on onStart, so the next onCreate record lists this activity as its
            // previous_class.
            previousActivityClassName = className;
            CLog.i("[APM_AGENT]", "Previous ClassName : " + previousActivityClassName);

        } else if (methodName.equals("onStop")) {
            MViewController mc = new MViewController();
            mc.class_name = className;           //view类名字
            mc.timestamp = enter_time;            //进入时间戳（ms）
            mc.duration = IxnodorTimer.getIxnodorTimeMilli() - enter_time;
            if (mc.duration <= 0) mc.duration = 1;
            mc.view_class = className;         //view类名字
            mc.view_class_raw = mc.view_class;  //view类名字原始数据
            mc.view_event = methodName;
            mc.view_event_raw = methodName;       //view事件原始数据
            mc.previous_class = "";   //上一个窗口的类名字
            mc.method_name = methodName;         //当前进入的方法
            mc.page_name = act.getTitle() == null ? "N" : "" + act.getTitle();          //当前页面名称(title名)
            CLog.i("[APM_AGENT]", "ViewController onStop method Data : " + mc.toString());
            dbinsert(mc.toString(), "nest_view_tracking", mc,0);
        } else {
            // startup duration, recorded when the main activity resumes
            if (isMainActivity && methodName.equals("onResume")) {
                MStartup s = new MStartup();
                s.endMilli = IxnodorTimer.getIxnodorTimeMilli();
                s.startMilli = mainStartedMilli;
                // Difference of two timer readings: the time from startup to the main activity's
                // resume.
                s.durationMicro = (s.endMilli - s.startMilli);
                dbinsert(s.toString(), "nest_startups", s,0);
            }
        }
    }

    /**
     * The first non-null context wins; later calls leave mAPPContext unchanged.
     */
    public static void initAppContext(Context act) {
        if (mAPPContext == null && act != null) {
            mAPPContext = act.getApplicationContext();
        }
    }

    /**
     * Records a timed call on the calling thread; thread id 1 is stored as the main-thread type,
     * and the current view name is attached.
     */
    public static void insertCommonEvent(long start, long dur, String cname, String mname, final String eventType) {
        try {
            MInteractionEvent me = new MInteractionEvent();
            me.startTimeMilli = start;
            me.durationTimeMilli = dur;
            me.className = cname;
            me.methodName = mname;
            Thread th = Thread.currentThread();
            me.threadID = th.getId();
            me.threadName = th.getName();
            me.threadType = (th.getId() == 1 ? true : false);
            me.eventType = eventType;
            me.viewClassName = currViewClassName;
            CLog.i("[APM_AGENT]", "Interaction " + eventType + " Data : " + me.toString());
            dbinsert(me.toString(), "nest_interactive", me, 0);

        } catch (Exception ex) {

        } catch (Error er) {

        }
    }

    /**
     * Searches only the direct children, in order, trying getText then getTitle on each and
     * stopping at the first child that yields a String. A missing method or a getText returning a
     * non-String CharSequence fails the cast and moves on to the next lookup; null comes back when
     * no child yields text.
     */
    private static String drillComponents(ViewGroup v) {
        String rtn = null;
        View obj = null;
        for (int i=0; i<v.getChildCount();i++) {
            obj = v.getChildAt(i);
            try {
                rtn = (String) MobileDispatcher.findMethod(obj.getClass(), "getText", null).invoke(obj, null);
            } catch (Exception ex) {

            } catch (Error er) {

            }
            if (rtn == null) {
                try{
                    rtn = (String) MobileDispatcher.findMethod(obj.getClass(), "getTitle", null).invoke(obj, null);
                } catch (Exception ex1) {

                } catch (Error er1) {

                }
            }
            if (rtn != null)    break;
        }
        return rtn;
    }

    /**
     * Records a UI listener callback. The view comes from ViewHelper and nothing is recorded when
     * it returns null. The title is the first String found among the view's getText, its getTitle,
     * its children when it is a ViewGroup or else the children of the second argument when that is
     * a ViewGroup, with "N" as the last resort.
     */
    public static void monitorListener(List<Object> args, String className, String methodName, String interfacename) {
        View obj = null;
        View vi = ViewHelper.getCurrentView(args, interfacename);
        if (vi != null) {
            try {
                Integer resID = vi.getId();        //view id
                String rid = resID + "";
            } catch (Exception ex) {

            }

            try {
                obj = vi;
            } catch (Exception ex) {

            }

            String viewClassName = obj.getClass().getName();
            String title = null;
            try {
                // findMethod also searches superclasses, so an inherited getText is found; a
                // non-String CharSequence fails the cast and the title stays null for the next
                // lookup.
                title = (String) MobileDispatcher.findMethod(obj.getClass(), "getText", null).invoke(obj, null);
            } catch (Exception ex) {

            }
            if (title == null) {
                try {
                    title = (String) MobileDispatcher.findMethod(obj.getClass(), "getTitle", null).invoke(obj, null);
                } catch (Exception ex1) {

                }
            }
            if (title == null) {
                if (obj instanceof ViewGroup) {
                    title = drillComponents((ViewGroup) obj);
                } else if (args.size()> 1) {
                    Object o = args.get(1);
                    if (o instanceof ViewGroup) {
                        title = drillComponents((ViewGroup) o);
                    }
                }
            }
            String superview_name = "N";
            if (title == null) {
                title = "N";
            }
            try {
                // Class name of the parent view; stays "N" when getParent returns null or the
                // lookup throws.
                superview_name = MobileDispatcher.findMethod(obj.getClass(), "getParent", null).invoke(obj, null).getClass().getName();
            } catch (Exception ex2) {

            }

            MUserEvent me = new MUserEvent();
            me.event_type = methodName;               //上报的事件类型
            me.timestamp = IxnodorTimer.getIxnodorTimeMilli();           //上报的时间戳
            me.action_name = methodName;
            me.action_tile = title;               //控件的Title
            // Without a title the method name becomes the tag, so every untitled control fired
            // through the same listener method shares one tag.
            me.event_tag = title.equals("N") ? methodName : title;
            // The latest tag and event are also kept in MUserEvent's static fields.
            MUserEvent.globalEventTag = me.event_tag;
            me.sender_name = viewClassName;             //view类名字
            me.superview_name = superview_name;           //父view类名字
            // Slashes in the listener class name are turned into dots, e.g. "a/b/C" becomes
            // "a.b.C".
            me.target_name = className == null ? "" : className.replace("/", ".");            //上报方法的类
            MUserEvent.globalUserEvent = me;
            // When recording is on, the screenshot is taken and queued on a new thread per event,
            // so the listener callback is not held up. "<IXNODOR_END>" marks the end of each
            // message in the socket stream.
            if (ConfManager.mrecord.isRecord) {
                final MActionRecord mar = new MActionRecord();
                mar.event_class = className; //事件所在的类
                mar.event_method = methodName; //操作类型
                mar.event_text = title; //点击事件的文字
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mar.img_data = ViewHelper.getScreenImage(vi);
                                String sendData = mar.toString() + "<IXNODOR_END>";
                                SocketClient.getInstance().addListData(sendData);
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                } catch (Exception ex1) {

                } catch (Error er1) {

                }

            }

            CLog.i("[APM_AGENT]", "MonitorListener Data : " + me.toString());
            // Stored as a nest_event_tracking row whether or not recording is on.
            MobileDispatcher.dbinsert(me.toString(), "nest_event_tracking", me,0);
        }

    }

    /**
     * The factory is built once, and uid and dev_val are read from it on every call.
     */
    private static void initUUID(Context act) {
        if (duf == null)
            duf = new DeviceUuidFactory(act);
        uid = duf.getDeviceUuid().toString();
        dev_val = duf.getDeviceValue();
    }

    /**
     * Looks up a declared method by name and parameter types on klass (null types mean no
     * parameters), walking up the superclass chain when the lookup throws. Past the top class it
     * returns null; callers invoke the result inside try blocks, so a null method ends as a caught
     * exception.
     */
    private static Method findMethod(Class klass, String mn, Class[] parameterTypes) {
        Method method = null;
        try {
            method = klass == null ? null : klass.getDeclaredMethod(mn, parameterTypes);
        } catch (Exception e) {
            method = findMethod(klass.getSuperclass(), mn, parameterTypes);
        }
        return method;
    }

    /**
     * Turns a crash file written through libIxnodor into a thread_breakdowns row. insertFileData
     * must give three non-null strings: arr[0] the crash time, arr[1] a space-separated line whose
     * second token is the signal number, arr[2] session fields joined by "&&". If the parsed
     * native stack already appears in a stored crash row, only the file is deleted, so one crash
     * is never stored twice.
     */
    private static void saveNativeData(){
        String[] arr=LoadLibNativeCrash.insertFileData();
        if(arr == null || arr.length < 3){
            CLog.i("[APM_AGENT]","-----saveNativeData  is not native crash data");
        }else if (arr[0] != null && arr[1] != null && arr[2] != null) {
            // b is filled with every stored crash row only for the duplicate search below; it is
            // not sent.
            MBasic b = EventsHolder.collectInfo();
            prepareForSubmit(b,"thread_breakdowns", b.thread_breakdowns);

            String crashData = b.thread_breakdowns.toString();
            CLog.i("[APM_AGENT]","NativeCrash str : "+ arr[1]);
            String natstack = LoadLibNativeCrash.getNativeStack(LoadLibNativeCrash.handleNativeStack(arr[1]));

            int temp = crashData.indexOf(natstack);
            if(temp != -1) {
                CLog.i("[APM_AGENT]", "----- not need to save native crash data.  ");
                // already saved, but the file data must still be deleted
                LoadLibNativeCrash.deleteFileData();
            }else {
                MThreadBreakdown nativeCrash = new MThreadBreakdown();
                Map<Integer, String> signal = LoadLibNativeCrash.getmSIG();
                nativeCrash.crash_type = 2;
                nativeCrash.cpu_arch = LoadLibNativeCrash.getCpuArchitecture();
                nativeCrash.mem_free = EventsHolder.freeMem();

                String nativeName = "-";
                if(arr[1] != null) {
                    // Splitting into at most 3 parts keeps the rest of the line intact; e.g. "x 11
                    // rest" gives str[1] = "11" and crash_name is the map's name for 11 followed
                    // by "(11)", while a number absent from the map gives "-".
                    String[] str = arr[1].split(" ", 3);
                    if (str != null && str.length >= 2) {
                        Integer sig = Integer.valueOf(str[1]);
                        if (signal.get(sig) == null) {
                            nativeName = MobileDispatcher.CRASH_DEFAULT;
                        } else {
                            nativeName = signal.get(sig) + "(" + sig + ")";
                        }
                    }
                }
                nativeCrash.crash_name = nativeName;

                try {
                    // arr[2] is read as setup&&start&&id; with fewer than three parts only
                    // session_end is set, and a parse failure leaves the remaining session fields
                    // unset.
                    String[] session_arr = arr[2].split("&&");
                    nativeCrash.session_end = Long.parseLong(arr[0]);
                    if(session_arr.length >= 3){
                        nativeCrash.session_setup = Integer.parseInt(session_arr[0].toString());
                        nativeCrash.session_start = Long.parseLong(session_arr[1]);
                        nativeCrash.session_id = session_arr[2].toString();
                        CLog.i("[APM_AGENT]", "NativeCrash session : " + nativeCrash.session_id + "||" + nativeCrash.session_setup + "||" + nativeCrash.session_start + "||" + nativeCrash.session_end);
                    }
                }catch(Exception ex1){
                    CLog.e("[APM_AGENT]", "NativeCrash not session, Exception : "+ex1.toString());
                }

                nativeCrash.native_track = natstack;
                // An empty crash time falls back to the current timer reading for both timestamps.
                if (TextUtils.isEmpty(arr[0])) {
                    nativeCrash.collect_time = IxnodorTimer.getIxnodorTimeMilli();
                    nativeCrash.timestamp = IxnodorTimer.getIxnodorTimeMilli();
                } else {
                    nativeCrash.collect_time = Long.parseLong(arr[0]);
                    nativeCrash.timestamp = Long.parseLong(arr[0]);
                }
                CLog.i("[APM_AGENT]", "-----insert  NDK Crash Data Info : " + nativeCrash.toString());
                MobileDispatcher.dbinsert(nativeCrash.toString(), "thread_breakdowns", nativeCrash,0);
                // Deleting the file after the insert keeps the next start from reading the same
                // crash again.
                LoadLibNativeCrash.deleteFileData();
            }
        }

    }

    /**
     * Decides the is_new flag. A marker file named after the package on external storage means the
     * app ran before (0); when it is missing it is created and the user counts as new (1). When
     * external storage is absent or the file cannot be written, the "newUser" preference is read
     * instead with 1 as default, and any other failure also gives 1.
     */
    private static void loadNewUser(Context context) {
        try {
            File directory = Environment.getExternalStorageDirectory();
            if (directory.exists()) {
                File file = new File(directory + "/" + context.getPackageName() + ".txt");
                if (file.exists()) {
                    newUser = 0;
                } else {
                    try {
                        FileOutputStream fos;
                        fos = new FileOutputStream(directory + "/" + context.getPackageName() + ".txt");
                        fos.write("1".getBytes());
                        fos.close();
                        newUser = 1;
                    } catch (Exception ex) {
                        SharedPreferences sp = context.getSharedPreferences("newUser", Context.MODE_PRIVATE);
                        newUser = sp.getInt("newUser", 1);
                    }
                }
            } else {
                SharedPreferences sp = context.getSharedPreferences("newUser", Context.MODE_PRIVATE);
                newUser = sp.getInt("newUser", 1);
            }
        } catch (Exception e) {
            newUser = 1;
        }
    }

    /**
     * Starts one listener on /data/anr/; later calls keep the first one.
     */
    public static void initAnr(Context context){
        if(mAnrFileListener == null) {
            mAnrFileListener = new AnrListener(context,"/data/anr/");
            mAnrFileListener.startWatching();
        }
    }

    /**
     * Startup sequence, repeated step by step by mainActivityOnCreateCaughtException. Config from
     * assets and shared preferences is loaded first, so mServerConfig exists before the dispatcher
     * thread reads it and before initNativeCrashAndCurl checks its flags. db must be open and the
     * dispatcher set before the startup event, because dbinsert drops records while either is
     * null.
     */
    private static void init(Context context) {
        if (!MobileDispatcher.created) {
            IxnodorTimer.syncTimeCheck();
            initAppContext(context);
            ConfManager.init(context.getAssets());
            mServerConfig = new MServerConfig(context);
            mServerConfig.getSharedPreference();

            EventsHolder.act = context;
            if (MobileDispatcher.mobileDispatcher == null) {
                try {
                    MobileDispatcher.mobileDispatcher = new MobileDispatcher();
                    // Daemon threads do not keep the process alive, and the low priority keeps
                    // uploads behind app work.
                    MobileDispatcher.mobileDispatcher.setDaemon(true);
                    MobileDispatcher.mobileDispatcher.setPriority(MIN_PRIORITY);
                    MobileDispatcher.mobileDispatcher.start();

                    AndroidCpuMemMonitor CPUMonitor = new AndroidCpuMemMonitor();
                    CPUMonitor.setDaemon(true);
                    CPUMonitor.start();

                    HttpNativeCollection hnc = new HttpNativeCollection();
                    hnc.setDaemon(true);
                    hnc.start();
                } catch (Exception ex) {

                } catch (Error er) {

                }
            }

            initUUID(context);

            // Start point of the startup record stored when the main activity resumes.
            mainStartedMilli = IxnodorTimer.getIxnodorTimeMilli();
            if (!MobileDispatcher.created) {
                db = new EventsDatasource(context);
                db.open();
                sessionObserver = new SessionObserver();
                loadNewUser(context);

                InterceptHelper.handleException();

                initNativeCrashAndCurl();

                // Marker event for the app start, stamped with mainStartedMilli.
                MUserEvent ue = new MUserEvent();
                ue.timestamp = mainStartedMilli;
                ue.target_name = "StartupPage";
                ue.event_tag = "Startup";
                MobileDispatcher.dbinsert(ue.toString(), "nest_event_tracking", ue,0);
            }

            initAnr(context);

            //注册生命周期
            try{
                ((Application)context).registerActivityLifecycleCallbacks(new IxnodorActivityLifecycleCallbacks());
            }catch(Exception ex){
                ex.printStackTrace();
            }

            // The config fetch runs on its own thread, so this returns at once.
            MobileDispatcher.loadServerConfig();

            if (!MobileDispatcher.created) {
                // thread send nativeCrash and send data to server
                try {
                     // Runs 3 s later on a separate thread: stores a crash file left by an earlier
                     // run, then performs a first upload without waiting for the dispatcher's
                     // first interval.
                     new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                saveNativeData();
                                sendData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }

            // Set only at the end, so isInitFinished stays false while startup is still running.
            MobileDispatcher.created = true;
            CLog.i("[APM_AGENT]", "APM_AGENT SDK Started!");
        }
    }

    /**
     * Same sequence as init but taking an Activity, reached when the first instrumented lifecycle
     * call arrives before IxnodorInit. Lifecycle callbacks are registered through
     * act.getApplication(), so no cast is needed. A change to either sequence needs the same
     * change in the other.
     */
    public static void mainActivityOnCreateCaughtException(Activity act) {
        if (!MobileDispatcher.created) {
            IxnodorTimer.syncTimeCheck();
            initAppContext(act.getApplicationContext());
            ConfManager.init(act.getApplicationContext().getAssets());
            mServerConfig = new MServerConfig(act.getApplicationContext());
            mServerConfig.getSharedPreference();

            EventsHolder.act = act.getApplicationContext();
            if (MobileDispatcher.mobileDispatcher == null) {
                try {
                    MobileDispatcher.mobileDispatcher = new MobileDispatcher();
                    MobileDispatcher.mobileDispatcher.setDaemon(true);
                    MobileDispatcher.mobileDispatcher.setPriority(MIN_PRIORITY);
                    MobileDispatcher.mobileDispatcher.start();

                    AndroidCpuMemMonitor CPUMonitor = new AndroidCpuMemMonitor();
                    CPUMonitor.setDaemon(true);
                    CPUMonitor.start();

                    HttpNativeCollection hnc = new HttpNativeCollection();
                    hnc.setDaemon(true);
                    hnc.start();
                } catch (Exception ex) {

                } catch (Error er) {

                }
            }

            initUUID(act.getApplicationContext());

            mainStartedMilli = IxnodorTimer.getIxnodorTimeMilli();
            if (!MobileDispatcher.created) {
                db = new EventsDatasource(act.getApplicationContext());
                db.open();
                sessionObserver = new SessionObserver();
                loadNewUser(act.getApplicationContext());

                InterceptHelper.handleException();

                initNativeCrashAndCurl();

                MUserEvent ue = new MUserEvent();
                ue.timestamp = mainStartedMilli;
                ue.target_name = "StartupPage";
                ue.event_tag = "Startup";
                MobileDispatcher.dbinsert(ue.toString(), "nest_event_tracking", ue,0);
            }
            initAnr(act.getApplicationContext());

            //注册生命周期
            act.getApplication().registerActivityLifecycleCallbacks(new IxnodorActivityLifecycleCallbacks());

            MobileDispatcher.loadServerConfig();

            if (!MobileDispatcher.created) {
                // thread send nativeCrash and send data to server
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                saveNativeData();
                                sendData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }

            MobileDispatcher.created = true;
            CLog.i("[APM_AGENT]", "APM_AGENT SDK Started!");

        }
    }

    /**
     * Returns a File named fileName in the app's private files directory, creating it empty when
     * missing; a failed creation is only logged and the File is still returned. Returns null when
     * context is null or fileName is empty.
     */
    public static File getInternalFilesDirectory(final Context context, final String fileName) {
        File appCacheDir = null;
        if (context != null && !TextUtils.isEmpty(fileName)) {
            appCacheDir = new File(context.getFilesDir(), fileName);
            if (appCacheDir == null) {
                CLog.e("[APM_AGENT]", "getInternalFilesDirectory fail , appCacheDir is null.");
            } else if (!appCacheDir.exists()) {
                try {
                    appCacheDir.createNewFile();
                } catch (IOException e) {
                    CLog.e("[APM_AGENT]", "create the new File " + appCacheDir.getPath() + " fail.");
                }
            }
        } else {
            CLog.e("[APM_AGENT]", "context or fileName is null.");
        }

        return appCacheDir;
    }

    /**
     * Synchronized because it is called both from init and from the config thread after each
     * fetch. The flags make each collector start at most once. Native crash capture also needs
     * libIxnodor loaded, and the live collector needs libIxnodorLive.
     */
    public static synchronized void initNativeCrashAndCurl() {
        try {
            if ((MobileDispatcher.isLoadLib) && mServerConfig != null && mServerConfig.isOpenCrash && !isNativeCrashInit) {
                CLog.d("[APM_AGENT]", "Crash collector is start.");
                File nativeCrash = getInternalFilesDirectory(MobileDispatcher.mAPPContext, "nativeCrash.txt");
                // isNativeCrashInit is set only when the file was obtained, so a null file leaves
                // capture off and the next call tries again.
                if (nativeCrash != null) {
                    LoadLibNativeCrash.setNativeCrashFile(nativeCrash.getPath());
                    LoadLibNativeCrash.nativeInit(nativeCrash.getPath());
                    isNativeCrashInit = true;
                }
            }

            if (mServerConfig != null && mServerConfig.isOpenCurl && !isCurlstart) {
                CLog.d("[APM_AGENT]", "Curl collector is start.");
                new CurlInfoCollection().start();
                isCurlstart = true;
            }

            if ((MobileDispatcher.isLiveLoadLib) && mServerConfig != null && mServerConfig.isOpenLive && !isLiveLoadInit) {
                CLog.d("[APM_AGENT]", "Live collector is start.");
                new LiveInfoCollection().start();
                isLiveLoadInit = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * Stamps the end time and session on the calling thread, so response_time reflects when the
     * request finished, not when the pool ran the task; for status 400 or above the app's memory
     * is captured now as well. insertHttp does the rest on the pool.
     */
    public static void insertHttpEvent(final TransactionState transactionState) {
        try {
            transactionState.endTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
            transactionState.session_id = MobileDispatcher.getSessionId();

            if (transactionState.getStatusCode() >= 400) {
                transactionState.mem_free = EventsHolder.getCurrAppMemAvail();
                transactionState.mem_used = EventsHolder.getCurrAppMemUsed();
            }

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    insertHttp(transactionState);
                }
            };

            MobileDispatcher.initThreadPool();
            MobileDispatcher.fixedThreadPool.execute(r);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * Builds the record for a completed request; a status of 400 or above marks it as an http
     * error carrying headers, stack and body. response_time is end minus start, e.g. start 5000
     * and end 5320 give 320.
     */
    public static void insertHttp(TransactionState transactionState) {
        try {
            MRequest req = new MRequest();
            req.url = transactionState.getUrl();
            req.domain = StringUtil.getDomain(req.url);
            req.httpMethod = transactionState.getHttpMethod();
            req.execute_time = transactionState.startTimeMicro;
            req.session_id = transactionState.session_id;
            req.response_time = (int) (transactionState.endTimeMicro - transactionState.startTimeMicro);
            req.ixnodor_request_info = transactionState.IXNODOR_REQUEST_INFO;
            req.request_trace = transactionState.getRequestTrace();
            req.request_id = transactionState.getRequestID();
            req.http_body = transactionState.getHttpBody();
            if (transactionState.getStatusCode() >= 400) {
                req.error_code = "" + transactionState.getStatusCode();
                req.error_type = "http";
                req.is_error = 1;

                req.responseHeaders = JsonSpread.map2Json(transactionState.responseHeadersMap);
                req.exceptionStack = CWUtil.getStackFromStackTrace(transactionState.threadStack);
                req.responseBody = transactionState.responseBody;
                req.mem_free = transactionState.mem_free;
                req.mem_used = transactionState.mem_used;
            }

            // With the native library loaded, the record waits 4 s and then takes dns, tcp, ssl
            // and first-packet times from a matching native entry; the wait holds one of the 20
            // pool threads, not the caller.
            if (MobileDispatcher.isLoadLib) {

                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getHttpNativeInfo(req);
            }

            if (transactionState.getTransactionData() != null) {
                req.receive = (int) transactionState.getTransactionData().getBytesReceived();
                req.send = (int) transactionState.getTransactionData().getBytesSent();
                // first_packet_time from the transaction data is used only when no native value
                // was found and the request is not an error.
                if (req.first_packet_time <= 0 && req.is_error != 1)
                    req.first_packet_time = transactionState.getTransactionData().getTime();
            }

            CLog.i("[APM_AGENT]", "HTTP Data : " + req.toString());
            MobileDispatcher.dbinsert(req.toString(), "requests", req,0);

        } catch (Exception ex) {

        } catch (Error er) {

        }
    }

    /**
     * Every call here is a failed request, so memory is always captured, unlike the
     * single-argument form.
     */
    public static void insertHttpEvent(final TransactionState transactionState, final Exception t) {
        try {
            transactionState.endTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
            transactionState.session_id = MobileDispatcher.getSessionId();
            transactionState.mem_free = EventsHolder.getCurrAppMemAvail();
            transactionState.mem_used = EventsHolder.getCurrAppMemUsed();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    insertHttp(transactionState, t);
                }
            };

            MobileDispatcher.initThreadPool();
            MobileDispatcher.fixedThreadPool.execute(r);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * Classifies a failed request. An HttpResponseException or a positive error code counts as an
     * http error only when the status is 400 or above; otherwise is_error stays 0. Any other
     * exception is a network error, and error_type becomes "nonet" whenever the device has no
     * connection, overriding both.
     */
    public static void insertHttp(TransactionState transactionState, Exception t) {
        try {
            MRequest req = new MRequest();
            req.done = true;
            req.url = transactionState.getUrl();
            req.domain = StringUtil.getDomain(req.url);
            req.httpMethod = transactionState.getHttpMethod();      //Request Method
            req.execute_time = transactionState.startTimeMicro;      //执行时间
            req.response_time = (int) (transactionState.endTimeMicro - transactionState.startTimeMicro);   //响应时间
            req.session_id = transactionState.session_id;
            req.ixnodor_request_info = transactionState.IXNODOR_REQUEST_INFO;
            req.request_trace = transactionState.getRequestTrace();
            req.request_id = transactionState.getRequestID();
            req.http_body = transactionState.getHttpBody();
            req.mem_free = transactionState.mem_free;
            req.mem_used = transactionState.mem_used;
            req.is_error = 0;

            if (t instanceof HttpResponseException || transactionState.getErrorCode() > 0) {
                if (transactionState.getStatusCode() >= 400) {
                    req.is_error = 1;
                    req.error_code = "" + transactionState.getStatusCode();
                    req.error_type = "http";

                    req.responseHeaders = JsonSpread.map2Json(transactionState.responseHeadersMap);
                    req.exceptionStack = CWUtil.getStackFromThrowable(t);
                    req.responseBody = transactionState.responseBody;
                }
            } else {
                MobileDispatcher.networkErrorEnum(req, t);
                req.is_error = 1;
                req.error_type = "network";
                req.responseHeaders = JsonSpread.map2Json(transactionState.responseHeadersMap);
                req.exceptionStack = CWUtil.getStackFromThrowable(t);
                req.responseBody = transactionState.responseBody;
            }

            if (!EventsHolder.isNetworkConnected()) {
                req.error_type = "nonet";
            }
            // Replaces the domain from StringUtil with the scheme-and-host prefix computed by
            // domain().
            MobileDispatcher.domain(req);

            if (MobileDispatcher.isLoadLib) {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getHttpNativeInfo(req);
            }
            if (transactionState.getTransactionData() != null) {
                req.receive = (int) transactionState.getTransactionData().getBytesReceived();
                req.send = (int) transactionState.getTransactionData().getBytesSent();

                // In this path first_packet_time is the transaction timestamp minus the start
                // time.
                if (req.first_packet_time <= 0 && req.is_error != 1)
                    req.first_packet_time = transactionState.getTransactionData().getTimestamp() - transactionState.startTimeMicro;
            }

            CLog.i("[APM_AGENT]", "Error HTTP Data : " + req.toString());
            MobileDispatcher.dbinsert(req.toString(), "requests", req,0);

        } catch (Exception ex) {

        } catch (Error er) {

        }
    }

    /**
     * Takes the first native entry whose dns start, converted by IxnodorTimer, is later than the
     * request's execute_time and whose url matches the request's domain; its durations are copied
     * and the entry is removed so no other request can use it. At most one entry is consumed, and
     * with no match the fields keep their defaults.
     */
    public static void getHttpNativeInfo(MRequest req) {
        String url = req.url;
        if (mHttpNative.size() > 0) {
            synchronized (httpNativeLock) {
                for (int i = 0; i < mHttpNative.size(); i++) {
                    MHttpNative mhn = mHttpNative.get(i);
                    // dns开始时间必须晚于请求执行时间
                    if (IxnodorTimer.getIxnodorTimeMilli(mhn.dnsStartTime) > req.execute_time) {
                        if (StringUtil.hasDomain(req.url, mhn.url)) {
                            req.dnsDuration = mhn.dnsdur;
                            req.tcpDuration = mhn.tcpdur;
                            req.sslDuration = mhn.ssldur;
                            if (mhn.firstdur > 0) req.first_packet_time = (long) mhn.firstdur;
                            mHttpNative.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    //interactive 事件集合
    public static void insetInteractionEvent(Ixnodor_trace trace) {
        // Duration is the trace's exit minus enter, e.g. 200 and 260 give 60; threadType 1 is
        // stored as the main-thread flag.
        MInteractionEvent mi = new MInteractionEvent();
        mi.startTimeMilli = trace.enterTimeMilli;
        mi.durationTimeMilli = trace.exitTimeMilli - mi.startTimeMilli;
        mi.threadType = (trace.threadType == 1 ? true : false);
        mi.threadID = trace.threadId;
        mi.threadName = trace.threadName;
        mi.className = trace.className;
        mi.methodName = trace.methodName;
        mi.eventType = trace.eventType;

        MobileDispatcher.dbinsert(mi.toString(), "nest_interactive", mi, 0);
    }

    /**
     * Sets error_code from the exception; the value left after the call is the exception's simple
     * class name, e.g. "UnknownHostException".
     */
    private static void networkErrorEnum(MRequest req, Exception e) {
        if (e instanceof BindException) {
            req.error_code = "51";
        } else if (e instanceof ConnectException) {
            req.error_code = "52";
        } else if (e instanceof HttpRetryException) {
            req.error_code = "53";
        } else if (e instanceof MalformedURLException) {
            req.error_code = "54";
        } else if (e instanceof NoRouteToHostException) {
            req.error_code = "55";
        } else if (e instanceof PortUnreachableException) {
            req.error_code = "56";
        } else if (e instanceof ProtocolException) {
            req.error_code = "57";
        } else if (e instanceof SocketException) {
            req.error_code = "58";
        } else if (e instanceof SocketTimeoutException) {
            req.error_code = "59";
        } else if (e instanceof UnknownHostException) {
            req.error_code = "60";
        } else if (e instanceof UnknownServiceException) {
            req.error_code = "61";
        } else if (e instanceof SSLException) {
            req.error_code = "62";
        } else if (e instanceof SSLHandshakeException) {
            req.error_code = "63";
        } else if (e instanceof SSLKeyException) {
            req.error_code = "64";
        } else if (e instanceof SSLPeerUnverifiedException) {
            req.error_code = "65";
        } else if (e instanceof SSLProtocolException) {
            req.error_code = "66";
        } else if (e instanceof FileNotFoundException) {
            req.error_code = "67";
        }

        req.error_code = e.getClass().getSimpleName();
    }

    private static void domain(MRequest req) {
        try {
            int p = req.url.indexOf("/");
            int p2 = req.url.indexOf("/", p + 2);
            req.domain = req.url.substring(0, p2);
        } catch (Exception ex) {

        }
    }

    @Override
    public void destroy() {
        // Releases EventsHolder state before the thread's own destroy.
        EventsHolder.destory();
        super.destroy();
    }

    @Override
    public void run() {
        int index = 0;
        while (true) {
            try {
                long roundTimes = 60L;
                    if (mServerConfig != null)
                        roundTimes = mServerConfig.submitInterval.get();
                CLog.i("[APM_AGENT]", "submitInterval : " + roundTimes);
                Thread.currentThread();
                Thread.sleep(1000 * roundTimes);

                if (CWUtil.isExpired(mServerConfig)) {
                    CLog.w("[APM_AGENT]", "-------- License已过期，终止数据发送 --------");
                    // Passing the current time removes stored events up to now.
                    DBUtils.deleteEventsByTime(db, IxnodorTimer.getIxnodorTimeMilli());
                    continue;
                }

                if (mServerConfig.isFreeSend) {
                    CLog.i("[APM_AGENT]", "Support FreeSend.");
                    if (UploadUtil.isFreeTime()) {
                        CLog.i("[APM_AGENT]", "Current is FreeSend.");
                        sendData();
                        index = 0;
                    } else {
                        CLog.i("[APM_AGENT]", "Current is not FreeSend.");
                        index++;
                        if (index < 3)
                            continue;
                        else {
                            index = 0;
                            sendData();
                        }
                    }
                } else {
                    CLog.i("[APM_AGENT]", "do not support FreeSend.");
                    index = 0;
                    sendData();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * Prunes nest_sessions rows older than dataPeriod, then uploads only if 1 MiB of memory is
     * free. With wifi-only sending on and no wifi, rounds are capped: 5 by default; above 100
     * events, 60% of the count divided by 20 once that 60% exceeds 100; above 10000, (6000 + count
     * - 10000) / 20. E.g. 500 events give ceil(300/20) = 15, 150 give 5, 20000 give 800.
     */
    private static void sendData() {
        try {
            if (mServerConfig != null)
                DBUtils.deleteEventsByTime(db, IxnodorTimer.getIxnodorTimeMilli() - mServerConfig.dataPeriod.get(), "nest_sessions");

            long memlen = EventsHolder.getAvailableMemSize();
            if (memlen >= 1048576L) {
                boolean iscontinued = true; //whether send continued
                int num = 1;
                if (mServerConfig.isWifiSend) {
                    CLog.i("[APM_AGENT]", "Support WIFI.");
                    if (UploadUtil.isWifiNet(mAPPContext)) {
                        CLog.i("[APM_AGENT]", "WiFi environment, send all data.");
                        iscontinued = true;
                    } else {
                        CLog.i("[APM_AGENT]", "Non WiFi environment, send some data.");
                        iscontinued = false;
                        num = 5;

                        int count = db.getEventsCount();
                        CLog.i("[APM_AGENT]", "sqlite total number = " + count);
                        if (count > 10000){
                            num = (int) Math.ceil((6000.0 + count - 10000.0) / 20.0);
                        } else if (count > 100) {
                            int dcount = (int) Math.ceil(count * 0.6);
                            if (dcount > 100)
                                num = (int) Math.ceil(dcount / 20.0);
                        }
                        CLog.i("[APM_AGENT]", "num = " + num);

                    }
                } else {
                    CLog.i("[APM_AGENT]", "do not support WIFI.");
                    iscontinued = true;
                }

                ContinuedOrNotSendData(iscontinued, num);
            } else {
                CLog.w("[APM_AGENT]", "There is not enough available memory.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats immediateSendData while events remain. immediateSendData runs before the count >= 20
     * test, so a store of 15 events still gets one batch sent and then the loop ends. In capped
     * mode the loop also stops after num successful rounds; a failed round always stops it.
     */
    private static void ContinuedOrNotSendData(boolean isContinued, int num) {
        boolean isCon = true;
        int index = 0;
        while (isCon) {
            int count = db.getEventsCount();
            if (count > 0 && immediateSendData() && count >= 20) {
                if (isContinued) {
                    isCon = true;
                } else {
                    index++;
                    if (index < num)
                        isCon = true;
                    else isCon = false;
                }
            } else{
                isCon = false;
            }
        }
    }

    /**
     * Uploads one record without the database: an MBasic holding only this entry, its time and the
     * new-user flag. On success the user is marked returning and pending user info is posted; on
     * failure, or with no app key, stored events older than the save interval are deleted. An
     * empty value sends nothing and returns true.
     */
    private static boolean directSendData(String type, String value, long time) {
        boolean b = true;
        if (value != null && !value.equals("")) {
            String appkey = ConfManager.mappInfo.getAppKey();
            if (appkey != null && !appkey.equals("")) {
                MBasic b1 = EventsHolder.collectInfo();
                b1.is_new = newUser;
                b1.current_time = time;
                b1.addList(b1, type, value);

                b1.is_tracking = true;
                b = send(b1);
                if (b) {
                    setNewUser();
                    sendUserInfo();
                } else {
                    CLog.w("[APM_AGENT]", "Failed to send data.");
                    db.deleteEventsByTime(IxnodorTimer.getIxnodorTimeMilli() - (ConfManager.mgeneral.getSaveIntervalSeconds() * 1000));
                }
            } else {
                CLog.w("[APM_AGENT]", "APM_AGENT Appkey is null and data is not sent.");
                db.deleteEventsByTime(IxnodorTimer.getIxnodorTimeMilli() - (ConfManager.mgeneral.getSaveIntervalSeconds() * 1000));
                b = false;
            }
        } else
            CLog.w("[APM_AGENT]", "Data content is empty.");
        return b;
    }

    /**
     * Runnable carrying one record to directSendData on the pool; anything it throws is swallowed.
     */
    private static class directThread implements Runnable {
        private String type;
        private String value;
        private long time;

        public directThread(String t, String v, long ti) {
            this.type = t;
            this.value = v;
            this.time = ti;
        }

        @Override
        public void run() {
            try {
                directSendData(type, value, time);
            } catch (Exception ex) {

            } catch (Error er) {

            }
        }
    }

    /**
     * Sends one batch built from up to 20 stored events and returns true when the caller may go
     * on. Non-session rows older than dataPeriod and session rows older than 7 days (604800000 ms)
     * are dropped. A batch holds events from a single whole 86400000 ms period of the timer value;
     * the first event from another period ends the batch and stays stored. After a send,
     * deleteEventsById receives the largest id seen, dropped rows included.
     */
    private static boolean immediateSendData() {
        boolean b = false;
        String appkey = ConfManager.mappInfo.getAppKey();
        if (appkey != null && !appkey.equals("")) {
            List<MEvent> events = db.getEvents(20);
            if (events.size() > 0) {
                MEvent me;
                int i = 0;
                long _id = 0;
                long _time = 0;
                int len = 0;
                long timeliness = IxnodorTimer.getIxnodorTimeMilli() - mServerConfig.dataPeriod.get();
                long sesstimeless = IxnodorTimer.getIxnodorTimeMilli() - 604800000L;
                // The outer loop makes one pass: each branch after the inner loop breaks or
                // returns.
                while (events.size() > 0) {
                    MBasic b1 = EventsHolder.collectInfo();
                    b1.is_new = newUser;
                    for (i = 0; i < events.size(); i++) {
                        me = events.get(i);
                        if(!me.getType().equals("nest_sessions")) {
                            // Expired rows are dropped from the batch, but their ids still raise
                            // _id, so they count toward the id passed to deleteEventsById.
                            if(me.getTimestamp() < timeliness) {
                                if (me.get_id() > _id)
                                    _id = me.get_id();
                                events.remove(i);
                                i--;
                                continue;
                            }
                        }else{
                            if(me.getTimestamp() < sesstimeless) {
                                if (me.get_id() > _id)
                                    _id = me.get_id();
                                events.remove(i);
                                i--;
                                continue;
                            }
                        }
                        // one batch holds events of a single day only
                        if (_time == 0) {
                            _time = me.getTimestamp();
                        } else {
                            // E.g. timestamps 86399000 and 86401000 fall in periods 0 and 1, so
                            // the second ends the batch.
                            if (_time / 86400000L != me.getTimestamp() / 86400000L) break;
                            if (_time < me.getTimestamp())
                                _time = me.getTimestamp();
                        }

                        if (me.get_id() > _id)
                            _id = me.get_id();

                        String type = me.getType();
                        String json = me.getEvent();
                        b1.addList(b1, type, json);
                        len++;
                        events.remove(i);
                        i--;
                    }
                    // Every fetched row was dropped as expired: they are deleted and true is
                    // returned so the caller fetches again.
                    if (len <= 0) {
                        if (_id > 0)
                            DBUtils.deleteEventsById(db, _id);
                        b = true;
                        break;
                    } else if (_id <= 0) {
                        return b;
                    } else {
                        b1.is_tracking = true;
                        b1.current_time = _time;
                        if (CWUtil.isExpired(mServerConfig)) {
                            CLog.w("[APM_AGENT]", "-------- License已过期，终止数据发送 --------");
                            DBUtils.deleteEventsByTime(db, IxnodorTimer.getIxnodorTimeMilli());
                            return b;
                        }
                        b = send(b1);
                        if (b) {
                            DBUtils.deleteEventsById(db, _id);
                            setNewUser();
                            sendUserInfo();
                            break;
                        } else {
                            CLog.w("[APM_AGENT]", "Failed to send data.");
                            // A failed upload deletes events older than the save interval,
                            // bounding what piles up while sending fails.
                            DBUtils.deleteEventsByTime(db, IxnodorTimer.getIxnodorTimeMilli() - (ConfManager.mgeneral.getSaveIntervalSeconds() * 1000));
                            return b;
                        }
                    }
                }
            }
        } else {
            CLog.w("[APM_AGENT]", "APM_AGENT Appkey is null and data is not sent.");
            db.deleteEventsByTime(IxnodorTimer.getIxnodorTimeMilli() - (ConfManager.mgeneral.getSaveIntervalSeconds() * 1000));
        }
        return b;
    }

    /**
     * Called after each successful upload and flips newUser to 0 once. The preference is written
     * only when the marker file is absent or external storage is missing, which are the cases
     * where loadNewUser reads the preference on the next start.
     */
    private static void setNewUser() {
        if (newUser == 1) {
            File directory = Environment.getExternalStorageDirectory();
            if (directory.exists()) {
                File file = new File(directory + "/" + mAPPContext.getPackageName() + ".txt");
                if (!file.exists()) {
                    SharedPreferences sp = mAPPContext.getSharedPreferences("newUser", Context.MODE_PRIVATE);
                    sp.edit().putInt("newUser", 0).commit();
                }
            } else {
                SharedPreferences sp = mAPPContext.getSharedPreferences("newUser", Context.MODE_PRIVATE);
                sp.edit().putInt("newUser", 0).commit();
            }
            newUser = 0;
        }

    }

    /**
     * Posts the custom user info until one post succeeds, after which done keeps it from being
     * sent again; it is tried only after a successful data upload and only with an app key set.
     */
    private static void sendUserInfo() {
        if (user_info != null) {
            String appkey = ConfManager.mappInfo.getAppKey();
            if (appkey != null && !appkey.equals("")) {
                user_info.app_key = appkey;
                user_info.uid = uid;
                if (!user_info.done) {
                    user_info.done = sendUserInfo(user_info.toString());
                }
            }
        }
    }

    /**
     * Posts the raw bytes and drains the response; true only when the whole exchange completes,
     * and getInputStream throws for an error status, which counts as failure.
     */
    private static boolean sendUserInfo(String userinfo) {
        boolean b = false;
        HttpURLConnection conn = getConn(ConfManager.mappInfo.userInfo);
        if (conn != null) {
            try {
                OutputStream os = conn.getOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(os);
                bos.write(userinfo.getBytes());
                bos.flush();
                bos.close();
                os.close();
                InputStream is = conn.getInputStream();
                while (is.read() != -1) {
                }
                is.close();
                conn.disconnect();
                CLog.i("[APM_AGENT]", "User info is submitted successfu.\r\n" + userinfo + "===>>");
                b = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error er) {
                er.printStackTrace();
            } finally {
                conn.disconnect();
            }
        }
        return b;
    }

    /**
     * Fetches config on a new thread with up to three attempts back to back and no pause; nothing
     * is fetched without an app key. The timestamp is sent in seconds.
     */
    private static void loadServerConfig() {
        try {
            Thread synecConfig = new Thread() {
                @Override
                public void run() {
                    String appkey = ConfManager.mappInfo.getAppKey();
                    if (appkey != null && !appkey.equals("")) {
                        MConfigRequest mcr = new MConfigRequest();
                        mcr.appKey = appkey;
                        String ver = EventsHolder.versionName();
                        mcr.appVer = (ver == null ? "null" : ver);
                        mcr.timestamp = IxnodorTimer.getIxnodorTimeMilli() / 1000;
                        int index = 1;
                        while (!MobileDispatcher.getServerConfig(mcr.toString())) {
                            index++;
                            if (index > 3) {
                                break;
                            }
                        }
                    }
                }
            };
            synecConfig.start();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * Reads the whole response in 128-byte chunks, parses it into mServerConfig, then calls
     * initNativeCrashAndCurl so collectors turned on by the new config start now.
     */
    private static boolean getServerConfig(String config) {
        boolean b = false;

        HttpURLConnection conn = getConn(ConfManager.mappInfo.configUrl);
        if (conn != null) {
            try {
                OutputStream os = conn.getOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(os);
                bos.write(config.getBytes());
                bos.flush();
                bos.close();
                os.close();
                InputStream is = conn.getInputStream();
                byte[] b1 = new byte[128];
                int c = 0;
                StringBuilder sb = new StringBuilder();
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                while ((c = is.read(b1)) != -1) {
                    bo.write(b1, 0, c);
                }
                sb.append(new String(bo.toByteArray()));
                CLog.i("[APM_AGENT]", "Config Data : " + sb.toString());
                if (mServerConfig != null)
                    mServerConfig.parse(sb.toString());
                is.close();
                conn.disconnect();
                initNativeCrashAndCurl();
                b = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error er) {
                er.printStackTrace();
            } finally {
                conn.disconnect();
            }
        }
        return b;
    }

        /**
         * Up to three attempts, stopping at the first success.
         */
        private static boolean send(MBasic b1) {
        int i = 1;
        int maxRetry = 3;
        boolean ret = false;
        while (i <= maxRetry) {
            if (ret) break;

            ret = resend(b1);
            i++;
        }
        return ret;
    }

    /**
     * The body is "type=android&version=v2&rumData=" followed by the batch JSON, gzip-compressed
     * under a Content-Encoding header; the response is drained and any exception, including an
     * error status, returns false.
     */
    private static boolean resend(MBasic b1) {
        boolean b = false;

        HttpURLConnection conn = getConn(ConfManager.mappInfo.dataURL);
        if (conn != null) {
            try {
                String ss = "type=android&version=v2&rumData=" + b1.toString();
                conn.setRequestProperty("Content-Encoding", "gzip");

                OutputStream os = conn.getOutputStream();

                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(os)));
                bw.write(ss);
                bw.flush();
                bw.close();
                os.close();
                InputStream is = conn.getInputStream();
                while (is.read() != -1) {
                }
                is.close();
                conn.disconnect();
                CLog.i("[APM_AGENT]", "Data is submitted successfully.");
                CLog.i("[APM_AGENT]", "Data Info : " + b1.toString());
                b = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error er) {
                er.printStackTrace();
            } finally {
                conn.disconnect();
            }
        }
        return b;
    }

    /**
     * POST connection with an 8000 ms connect timeout and a form content type; a malformed url is
     * printed and null returned, which callers treat as failure.
     */
    private static HttpURLConnection getConn(String url) {
        HttpURLConnection connection = null;
        try {
            URL urlServlet = new URL(url);

            connection = (HttpURLConnection) urlServlet.openConnection();
            connection.setRequestMethod("POST");

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(8000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
        return connection;
    }

    /**
     * Appends every stored row of the given type to list and returns the largest id, or 0 when
     * there are none.
     */
    private static long prepareForSubmit(MBasic b, String jsonPropName, List<String> list) {
        long rtn = 0;
        List<MEvent> events = db.getEventsByType(jsonPropName);
        for (MEvent e : events) {
            list.add(e.getEvent());
            if (e.get_id() > rtn)
                rtn = e.get_id();
        }
        return rtn;
    }

    /**
     * Adds up to limit stored events to b and returns a marker MEvent with id 0 stamped with the
     * current time, or null when the store is empty; the events stay in the database.
     */
    private static MEvent prepareForSubmit(MBasic b, int limit) {
        long rtn = 0;
        MEvent me = null;
        List<MEvent> events = db.getEvents(limit);
        if (events.size() > 0) {
            me = new MEvent();
            me.set_id(0);
            me.setTimestamp(IxnodorTimer.getIxnodorTimeMilli());
            for (int i = 0; i < events.size(); i++) {
                MEvent e = events.get(i);
                if (e.get_id() > rtn)
                    rtn = e.get_id();
                String type = e.getType();
                String json = e.getEvent();
                b.addList(b, type, json);
            }
        }
        return me;
    }

    /**
     * Refreshes the session's activity time; does nothing before startup.
     */
    public static void updateSessionTime() {
        if (sessionObserver != null) {
            sessionObserver.updateTime();
        }
    }

    /**
     * These three delegate thread timing to MInteractionEvent; a start must precede the matching
     * end.
     */
    public static void IxnodorThreadStart() {
        MInteractionEvent.threadStart();
    }

    public static void IxnodorThreadStart(Object obj) {
        MInteractionEvent.threadStart(obj);
    }

    public static void IxnodorThreadEnd(String classname, String methodname) {
        MInteractionEvent.threadEnd(classname, methodname);
    }

}
