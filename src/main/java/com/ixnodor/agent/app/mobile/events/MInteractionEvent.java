/*
 * Records thread lifetimes as interaction events. threadStart puts an entry into the shared
 * threadMap, keyed by thread id, with a start time and the current view class. threadEnd must run
 * on the same thread: it looks up the calling thread's id, fills in class, method and duration,
 * stores the toString JSON as a "nest_interactive" event and removes the entry. All map access
 * holds objLock. When collection switch 11 is off, threadStart(Object) and threadEnd clear the
 * map, dropping every pending start.
 */
package com.ixnodor.agent.app.mobile.events;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.HashMap;

/**
 * mobile interaction event message:
 * 1) method cost
 * 2) thread starts and cost
 */
public class MInteractionEvent extends EventBase {
    public static final String jsonPropName = "nest_interactive";
    /**
     * Entries live from threadStart until threadEnd runs on that thread; threads that never call
     * threadEnd stay in the map.
     */
    private static HashMap<Long,MInteractionEvent> threadMap = new HashMap<>();
    private  static Object objLock = new Object();

    public long startTimeMilli = -1;
    public long durationTimeMilli = -1;
    public boolean threadType = false;
    public long threadID = 0;
    public String threadName = "";
    public String className = "";
    public String methodName = "";
    public String viewClassName = "";
    public String eventType = "";

    /**
     * normal thread begin
     */
    public static void threadStart(){
        // Unlike the other two entry points, this overload does not clear the map when collection
        // is off.
        if (!CWUtil.isCollect(11)) {
            return;
        }
        try {
            addStartThread(Thread.currentThread());
        }catch (Exception | Error e){
        }
    }

    /**
     * thread begin for the given thread object
     * @param obj
     */
    public static void threadStart(Object obj){
        if (!CWUtil.isCollect(11)) {
            synchronized(objLock) {
                threadMap.clear();
            }
            return;
        }
        try {
            // A non-Thread argument throws ClassCastException, which the catch below swallows.
            Thread t = (Thread)obj;
            addStartThread(t);
        }catch (Exception | Error e){
        }
    }

    private static void addStartThread(Thread t){
        long threadid = t.getId();
        synchronized(objLock) {
            // Thread id 1 is never tracked. A repeated start for a tracked id is ignored, so the
            // first start time is kept.
            if ( threadid != 1 && (threadMap.isEmpty() || !threadMap.containsKey(threadid))) {
                MInteractionEvent mie = new MInteractionEvent();
                mie.viewClassName = MobileDispatcher.currViewClassName;
                mie.startTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
                mie.threadID = threadid;
                mie.threadName = t.getName();
                mie.eventType= "thread";
                mie.threadType = false;
                threadMap.put(threadid, mie);
            }
        }
    }

    /**
     * normal thread stop
     * @param classname
     * @param methodname
     */
    public static void threadEnd(String classname, String methodname)   {
        if (!CWUtil.isCollect(11)) {
            synchronized(objLock) {
                threadMap.clear();
            }
            return;
        }
        try {
            long threadid = Thread.currentThread().getId();
            synchronized(objLock) {
                if (!threadMap.isEmpty() && threadMap.containsKey(threadid)) {
                    MInteractionEvent mie = threadMap.get(threadid);
                    mie.className = classname;
                    mie.methodName = methodname;
                    // For example, start 1000 and end 1450 give du 450.
                    mie.durationTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - mie.startTimeMilli;
                    CLog.i("[IXNODOR]", "Interaction thread Data : " + mie.toString());
                    MobileDispatcher.dbinsert(mie.toString(), jsonPropName, mie, 0);
                    threadMap.remove(threadid);
                }
            }
        }catch (Exception e) { }
        catch (Error e) {}
    }

    public static MInteractionEvent getMThreadEvent(long threadid){
        synchronized(objLock) {
            // Returns the shared live event under the lock, so the caller sees later changes made
            // by threadEnd.
            return threadMap.get(threadid);
        }
    }
    @Override
    public String toString() {
        // Builds the JSON by hand, inserting values as they are. st, du and ism are unquoted,
        // while tid and the string fields are wrapped in QUOTE. du stays -1 until threadEnd sets
        // it.
        return "{" +
                QUOTE + "st" + QUOTE + ":" + startTimeMilli+ "," +
                QUOTE + "du" + QUOTE + ":" + durationTimeMilli+ "," +
                QUOTE + "ism" + QUOTE + ":" + threadType + "," +
                QUOTE + "tid" + QUOTE + ":" + QUOTE + threadID + QUOTE + "," +
                QUOTE + "tn" + QUOTE + ":" + QUOTE + threadName + QUOTE + "," +
                QUOTE + "tcn" + QUOTE + ":" + QUOTE + className + QUOTE + "," +
                QUOTE + "mn" + QUOTE + ":" + QUOTE + methodName + QUOTE + "," +
                QUOTE + "vcn" + QUOTE + ":" + QUOTE + viewClassName + QUOTE + "," +
                QUOTE + "tp" + QUOTE + ":" + QUOTE + eventType + QUOTE +
                "}";
    }
}
