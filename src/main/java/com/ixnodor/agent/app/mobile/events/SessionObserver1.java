/*
 * Tracks one app session from activity lifecycle callbacks and records it when the app leaves the
 * foreground. addActivityLifecycleEvent keeps the latest onStart, onStop or onCreate per activity
 * class in states. The first onStart into an empty map, or a main-activity onCreate, sets a fresh
 * start time. An onStop that leaves no activity running calls finishSession, which builds an
 * MSession, resets, and passes it to MobileDispatcher.dbinsert. When IxnodorTimer is synced, times
 * are wall clock minus IxnodorTimer.getDiff(); otherwise they are stored raw with timeCorrected
 * false until updateTime applies the diff once. session_id and timeCorrected are static, so all
 * instances share them.
 */
package com.ixnodor.agent.app.mobile.events;

import android.content.Context;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SessionObserver1
{
	/**
	 * Session start in milliseconds, shifted by IxnodorTimer.getDiff() once the timer reports
	 * isSynecd.
	 */
	private long startedMilli;
	/**
	 * Holds 0 or 1: set to 1 by setSessionStartup or a main-activity onCreate, cleared by reset,
	 * and copied into MSession.is_setup.
	 */
	private int isStartup;
	/**
	 * Keyed by class name with '/' replaced by '.', with one entry per class holding its latest
	 * recorded callback; most accesses lock on the map itself.
	 */
	private Map<String,ActivityState> states;
	/**
	 * True once startedMilli has had the timer diff applied; updateTime subtracts the diff only
	 * while this is false.
	 */
	public static boolean timeCorrected = true;
	private static String session_id = "";

	public SessionObserver1()
	{
		startedMilli = IxnodorTimer.getIxnodorTimeMilli();
		isStartup = 0;
		states = new HashMap<String,ActivityState>();
		// states must be created before reset(), which locks on it.
		reset();
		session_id =  StringUtil.getUniqueID();
	}
	
	public long getSessionStartTime()
	{
		return startedMilli;
	}
	
	public int getSessionStartup()
	{
		return isStartup;
	}
	
	public void setSessionStartup()
	{
		isStartup = 1;
	}
	
	public String getSessionId() {
		if(session_id.isEmpty())
		{
        session_id =  StringUtil.getUniqueID();
		}
		return session_id;
	}
	
	public void finishSession()
	{
		synchronized (states) {
			// No recorded activity means there is no session to report.
			if(states.size() == 0) return;
		}
		
		MSession s = new MSession();
		s.is_setup = isStartup;
		s.startMilli = startedMilli;
		// Starts below every possible timestamp so the loop ends on the latest one.
		long endMilli = Long.MIN_VALUE;
		synchronized (states) {
			for(Map.Entry<String, ActivityState> e : states.entrySet()){
				if(e.getValue().timestampMilli > endMilli){
					endMilli = e.getValue().timestampMilli;
				}
			}
		}
		s.endMilli = endMilli;
		// Keeps the duration non-negative: start 5000 with latest activity 4800 becomes start 4800
		// and duration 0, while start 1000 with latest 2300 gives 1300.
		if(s.endMilli < s.startMilli) s.startMilli = s.endMilli;
		s.durationMicro = s.endMilli - s.startMilli;
		// Clearing states here lets the next onStart open a new session with a new id.
		reset();
		CLog.i("[IXNODOR]", "Session Data : "+s.toString());
		MobileDispatcher.dbinsert(s.toString(), "nest_sessions" ,s, 0);
	}
	
	public void reset()
	{
		synchronized (states) {
			states.clear();
		}
		
		 timeCorrected = true;
		isStartup = 0;
		startedMilli = IxnodorTimer.getIxnodorTimeMilli();
	}

	public void addActivityLifecycleEvent(Context context, boolean isMainActivity, String className, String methodName, long timestampMilli)
	{
		boolean put = false;
		// Every time recorded by this method comes from this wall-clock read, corrected below when
		// the timer is synced.
		long tMilli = System.currentTimeMillis();
		String key = className.replace('/', '.');
		
		if(methodName.equals("onStart"))
		{
			// An empty map means no session is open, so a new id is made and the start time is
			// reset; for example, tMilli 10000 with a diff of 200 gives startedMilli 9800.
			if (states.size() == 0) {
				session_id = StringUtil.getUniqueID();
				if(IxnodorTimer.isSynecd()){	
					timeCorrected = true;
					startedMilli = tMilli - IxnodorTimer.getDiff();
					LoadLibNativeCrash.setJavaSession(isStartup, startedMilli, getSessionId());
				}else
				{
					timeCorrected = false;
					startedMilli = tMilli;	
				}
			}
			put = true;
		}
		else if(methodName.equals("onStop"))
		{			
				put = true;
		}
		else if(methodName.equals("onCreate") && isMainActivity)
		{
				   // A main-activity onCreate resets the start time even while activities are
				   // still recorded; other onCreate calls and other method names are not recorded
				   // at all.
				   isStartup = 1;
				if(IxnodorTimer.isSynecd())
				{
						timeCorrected = true;
						startedMilli = tMilli - IxnodorTimer.getDiff();
						LoadLibNativeCrash.setJavaSession(isStartup, startedMilli, getSessionId());
				}
				else
				{
						timeCorrected = false;
						startedMilli = tMilli;
				}
				put = true;
		}
		
		if(put){
			
			// Reusing the existing entry keeps exactly one state per class.
			ActivityState state = states.get(key);
			if(state == null) state = new ActivityState();
			state.methodName = methodName;
			synchronized (states) {
				if(IxnodorTimer.isSynecd()){
					state.timeCorrected = true;
					state.timestampMilli = tMilli - IxnodorTimer.getDiff();	
				}else
				{
					state.timestampMilli = tMilli;
					state.timeCorrected = false;
				}
				states.put(key, state);
			}	
			if(methodName.equals("onStop")){
				// the session ends once no activity is left in a state other than onStop (onCreate counts as stopped)
				boolean disappeared = true;
				synchronized (states) {
				if(!states.isEmpty()){
					for (Map.Entry<String,ActivityState> e : states.entrySet())
					{
						if(!e.getValue().methodName.equals("onStop"))
						{
							// onCreate entries are rewritten to onStop so an activity that was
							// created but never started does not hold the session open.
							if(e.getValue().methodName.equals("onCreate")){
								ActivityState createdState = states.get(e.getKey());
								if(createdState!=null){
									createdState.methodName = "onStop";
									states.put(e.getKey(), createdState);
								}
							}
							else
							{
								disappeared = false;
								break;
							}
						}

					}
				}
				}
				// finishSession also clears states, so the next onStart begins a new session.
				if (disappeared) {
					finishSession();
				}
			}
		}
	}


	/**
	 * Latest lifecycle method of one activity class, its time, and whether that time has had the
	 * timer diff applied.
	 */
	static class ActivityState
	{
		String methodName;
		long timestampMilli;
		boolean timeCorrected = false;
		
		@Override
		public String toString() {
			return methodName;
		}
		
	}

	/**
	 * For use after IxnodorTimer becomes synced: it applies the diff once to the start time and to
	 * each uncorrected state, so a state stored at 5000 with a diff of 300 becomes 4700 and is
	 * flagged corrected.
	 */
	public void updateTime()
	{
		if (!states.isEmpty())
		{
			// Subtracting the diff only while timeCorrected is false keeps a value from being corrected
			// twice.
			if (startedMilli > 0 && !timeCorrected) {
				timeCorrected = true;
				startedMilli -= IxnodorTimer.getDiff();
				// The unsynced branch of addActivityLifecycleEvent skipped this call, so
				// LoadLibNativeCrash learns the session here once the start time is corrected.
				LoadLibNativeCrash.setJavaSession(isStartup, startedMilli, getSessionId());
				
			}
			
			synchronized (states) {
			for (String name : states.keySet()) {
				ActivityState state = states.get(name);
				if (!state.timeCorrected) {
					state.timeCorrected = true;
					state.timestampMilli -= IxnodorTimer.getDiff();
					states.put(name, state);
				}
			}
			}
		}
	}
	
}
