package com.ixnodor.agent.app.mobile.events;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * control session profile object
 *
 */
public class SessionObserver {
    /**
     * Static, so all instances share it. reset clears it, and the next onStart or onCreate then
     * starts a new session.
     */
    public static boolean isInit =false;
    public static boolean timeCorrected = true;
    private static String session_id = "";
    private long startedMilli = 0;
    private int startupReported = 0;
    private Map<String, MAct> states = new HashMap<String, MAct>();
    public SessionObserver(){
        sessionInit();
    }

    public long getSessionStartTime() {
        // Falls back to the current time when no session start is recorded.
        return startedMilli > 0 ? startedMilli : IxnodorTimer.getIxnodorTimeMilli();
    }

    public int getSessionStartup(){
        // Reports 1 until a session has finished or setSessionStartup is called, then 0.
        return startupReported == 0 ? 1 : 0;
    }

    public void setSessionStartup(){
        startupReported = 1;
    }

    public String getSessionId(){
        if(session_id.isEmpty())
             session_id = StringUtil.getUniqueID();
        return session_id;
    }

    /**
     * Ends the current session: builds the session record, resets the state
     * and stores the record.
     */
    public void finishSession(){
        if (isInit) {
            MSession s = new MSession();
            // Read before startupReported is set, so only the first finished session reports 1.
            s.is_setup = getSessionStartup();
            startupReported = 1;
            s.startMilli = startedMilli;
            s.endMilli = IxnodorTimer.getIxnodorTimeMilli();
            if (s.startMilli <= 0) {
                long start = Long.MAX_VALUE;
                synchronized (states) {
                    for (Map.Entry<String, MAct> entry : states.entrySet()) {
                        if (entry.getValue().startTimeMilli < start) {
                            start = entry.getValue().startTimeMilli;
                        }
                    }
                }
                s.startMilli = start;
                // A start that is still not positive becomes the end time, giving a zero duration.
                if (s.startMilli <= 0)
                    s.startMilli = s.endMilli;
            }
            // A clock correction can move the start past the end; the duration is then zero.
            if (s.endMilli < s.startMilli) {
                s.startMilli = s.endMilli;
            }
            // Both ends are milliseconds, e.g. 5000 to 8200 gives 3200.
            s.durationMicro = Math.abs(s.endMilli - s.startMilli);
            // reset leaves the session id in place; sessionInit makes a new one.
            reset();
            CLog.i("[IXNODOR]","Session Data : " + s.toString());
            MobileDispatcher.dbinsert(s.toString(), "nest_sessions", s, 0);
        }
    }

    public void reset(){
        synchronized (states) {
            states.clear();
        }
        isInit = false;
        startedMilli = 0;
    }

    public  void sessionInit(){
        // When synced, the start is shifted by the clock difference and sent to native code, e.g.
        // local 10000 with difference 300 gives 9700. When unsynced, local time is kept and timeCorrected
        // stays false for updateTime to correct.
        if(!isInit) {
            CLog.i("[IXNODOR]", "session init.");
            session_id = StringUtil.getUniqueID();
            long tMilli = System.currentTimeMillis();
            if(IxnodorTimer.isSynecd()) {
                timeCorrected = true;
                startedMilli = tMilli - IxnodorTimer.getDiff();
                LoadLibNativeCrash.setJavaSession(getSessionStartup(), startedMilli, getSessionId());
            }else {
                timeCorrected = false;
                startedMilli = tMilli;
            }
            isInit = true;
        }
    }

    /**
     * Records an activity lifecycle call and ends the session once all activities are stopped.
     * @param className
     * @param methodName
     */
    public void addActivityEvent(String className, String methodName) {
        boolean put = false;
        System.currentTimeMillis();
        // Slash and dot forms of a class name share one entry.
        String s = className.replace('/', '.');
        if (methodName.equals("onStart")) {
            // onStart begins a new session only when no activity is tracked. onCreate also begins
            // one.
            if (states.size() == 0 && !isInit) {
                sessionInit();
            }
            put = true;
        } else if (methodName.equals("onStop")) {
            put = true;
        } else if (methodName.equals("onCreate") && !isInit) {
            sessionInit();
        }

        if (put) {
            // The first call records the start time; later calls only update the method.
            synchronized (states) {
                MAct m = states.get(s);
                if (m == null) {
                    m = new MAct();
                }
                m.methodName = methodName;
                states.put(s, m);
            }

            checkSessionFinished(methodName);
        }
    }

    public void checkSessionFinished(String methodName){
        if (methodName.equals("onStop")) {
            // The session ends once every tracked activity's last call is onStop. An empty map
            // counts as all stopped.
            boolean disappeared = true;
            synchronized (states) {
            if (!states.isEmpty()) {
                for (Map.Entry<String, MAct> entry : states.entrySet()) {
                    String m = entry.getValue().methodName;
                    if (!m.equals("onStop")) {
                        disappeared = false;
                        break;
                    }
                }
            }
            }

            if(disappeared) {
                finishSession();
            }
        }
    }

    public void updateTime() {
        // Applies the clock difference once to values recorded before sync. timeCorrected keeps it from
        // being subtracted twice.
        if(!timeCorrected && startedMilli > 0){
            timeCorrected = true;
            startedMilli -= IxnodorTimer.getDiff();
            LoadLibNativeCrash.setJavaSession(getSessionStartup(),startedMilli,getSessionId());
        }

        synchronized (states) {
        if(!states.isEmpty()){
            for(String s : states.keySet()) {
                MAct m = states.get(s);
                if(!m.timeCorrected){
                    m.timeCorrected = true;
                    m.startTimeMilli -= IxnodorTimer.getDiff();
                    states.put(s, m);
                }
            }
        }
        }
    }

    /**
     * Last lifecycle method and start time of an activity.
     */
    static
    class MAct {
        long  startTimeMilli  ;
        String methodName ;
        boolean timeCorrected = false;

        public MAct() {
            // timeCorrected false marks a local time that updateTime still has to correct.
            if(IxnodorTimer.isSynecd()) {
                timeCorrected = true;
                startTimeMilli = System.currentTimeMillis() - IxnodorTimer.getDiff();
            }else {
                startTimeMilli = System.currentTimeMillis();
                timeCorrected = false;
            }
        }
    }
}
