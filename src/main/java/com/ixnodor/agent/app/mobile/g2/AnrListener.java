/*
 * Detects an ANR in this process and records it as an MAnrEvent. A FileObserver on the given path
 * reacts to files closed after writing, and onEvent then starts a thread that calls
 * getLogcatErrorInfo every 50 ms until ActivityManager lists some process as not responding. If
 * that process is this one and MobileDispatcher.mServerConfig enables ANRs, it gathers the error's
 * long message, the stacks of all Java threads, this pid's section of the trace file and the ANR
 * thread frames, and escapes double quotes. anrInfo then stores the event via
 * MobileDispatcher.dbinsert and finishes the current session. The processid field, shared by
 * onEvent and the reader thread, stops repeated file closes from starting more readers for this
 * process.
 */
package com.ixnodor.agent.app.mobile.g2;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.os.Build;
import android.os.FileObserver;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.AndroidCpuMemMonitor;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.mobile.events.MAnrEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class AnrListener extends FileObserver{
	private static  final String TAG = "AnrListener";
	public static String ANR_TRACE_PATH= "";
	/**
	 * Trace files are read from this directory plus the closed file's name, whatever path the
	 * observer was created with.
	 */
	private static String ANR_PATH= "/data/anr/";
    /**
     * START_PRE prefixes each thread header in the collected text so anrThread can split it per
     * thread, and LINE stands in for newlines.
     */
    private static String START_PRE= "&&";
	private static String LINE= "<br>";
	private ActivityManager mActivityManager = null;
	private Context mContext = null;
	/**
	 * -100 never equals a real pid, so the first event always starts a reader. Later events in the
	 * same process are ignored once its own ANR is read; another process's ANR resets it to -100.
	 */
	private int processid = -100;
	
	public AnrListener(Context context, String path) {
		// Only CLOSE_WRITE events are delivered, so onEvent fires when a writer closes a file in
		// the watched path.
		super(path,FileObserver.CLOSE_WRITE);
		mContext = context;
		mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public void onEvent(int event, String path) {
		CLog.i("[IXNODOR]", "ANR FileObserver type : "+event);
		switch (event) {
		case FileObserver.CLOSE_WRITE:  //可写文件被close的事件
			try {
				CLog.i("[IXNODOR]", "ANR FileObserver CLOSE_WRITE.");
				final String anrpath = path;
				// processid is set before the thread starts, so readTraces looks for this
				// process's pid, and later closes are ignored until getLogcatErrorInfo resets it.
				if(processid != android.os.Process.myPid()){
					processid = android.os.Process.myPid();
					new Thread(new Runnable() {
						public void run() {
							try {
								boolean isSuccess = getLogcatErrorInfo(ANR_PATH+anrpath);
								// Retries every 50 ms while no process is reported as not
								// responding; a report for any process ends the loop, because
								// getLogcatErrorInfo returns false only when there is none.
								while(!isSuccess){
									try {
										Thread.sleep(50);
									} catch (InterruptedException e) {}
									isSuccess = getLogcatErrorInfo(ANR_PATH+anrpath);
								}
							} catch (Exception e) {
								e.printStackTrace();
								CLog.e("[IXNODOR]", "ANR Exception : "+e.toString());
							}
						}
					}).start();
				}
			} catch (Exception e) {
			} catch (Error e) {}
			break;
		}		
		
	}
  
    /**
     * shortDesc keeps the first two LINE-separated parts of anrThread, so "msg<br>at a<br>at b"
     * gives "msg<br>at a<br>". Finishing the session after the event is stored makes the ANR close
     * the current session.
     */
    public  void anrInfo(String anrid, String logcat, String allthread,String anrthread,String anrtrace){
    	MAnrEvent mae = new MAnrEvent();
    	mae.anrID = anrid;
        mae.submitTimeMilli = IxnodorTimer.getIxnodorTimeMilli();
        mae.mem_free = EventsHolder.freeMem();
        mae.cpu_used = AndroidCpuMemMonitor.cpuUsedPercent.get();
        String [] sa = anrthread.split(LINE,3);
        mae.shortDesc = sa[0]+LINE+sa[1]+LINE;
        mae.anrType = ""; //anr类型
        mae.anrLogcat = logcat; //ANR日志
        mae.allThread = allthread;
        mae.anrThread=anrthread;//anr线程
        mae.anrTrace= anrtrace;//堆栈信息
        mae.sn = Build.SERIAL;
        mae.rom = Build.VERSION.INCREMENTAL;
        CLog.i("[IXNODOR]", "Anr Data Info : "+mae.toString());
        MobileDispatcher.dbinsert(mae.toString(), "nest_anr" ,mae, 0);
        if(MobileDispatcher.sessionObserver != null) MobileDispatcher.sessionObserver.finishSession();
        
    }
    
	public boolean getLogcatErrorInfo(String ANR_TRACE_PATH) {
		ProcessErrorStateInfo processErrorStateInfo = getProcessErrorStateInfo();
		// Returning false tells the polling loop in onEvent to retry.
		if (processErrorStateInfo == null) {
			return false;
		}
		if (processErrorStateInfo.pid == android.os.Process.myPid()) {
			if(MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenAnr)
			{
				CLog.i("[IXNODOR]", "Anr begin...");
				String anrid = StringUtil.getUniqueID();
				// Newlines become LINE so the message stays on one line alongside the other
				// fields.
				String anrLogcat = processErrorStateInfo.longMsg == ""?null:processErrorStateInfo.longMsg.replace("\n", LINE);
				anrLogcat = replaceString(anrLogcat);
				String AllThreadInfo = replaceString(getAllThreadInfo());
				// processid equals this process's pid here, because onEvent set it before starting
				// the reader thread.
				String anrTrace = replaceString(readTraces(ANR_TRACE_PATH,processid+""));
				String anrThread = replaceString(anrThread(anrTrace,processErrorStateInfo.shortMsg));
				// If any part is missing, no event is stored, but returning true still ends the
				// polling.
				if(anrLogcat==null||AllThreadInfo==null||anrTrace==null||anrThread==null)
					return true;
				anrInfo(anrid, anrLogcat, AllThreadInfo, anrThread, anrTrace);
			}else
			{
				// With ANR collection turned off, the ANR still ends the current session.
				if(MobileDispatcher.sessionObserver != null) MobileDispatcher.sessionObserver.finishSession();
			}
			
		} else {
			// An ANR in another process clears processid so the next file close starts a new
			// reader.
			processid = -100;
		}
		return true;
	}
	
	private static String splitShortMsg(String shortMsg){
		try {
			shortMsg = shortMsg.startsWith("ANR ") ? shortMsg.substring(4) : shortMsg;
			if(shortMsg.indexOf("(") >= 0) shortMsg = shortMsg.substring(0, shortMsg.indexOf("("));
			return shortMsg;
		} catch (Exception e) {
			return shortMsg;
		}
	}

	/**
	 * Returns the first NOT_RESPONDING entry for any process, or null when the list is null or has
	 * none; the caller checks the pid.
	 */
	public ProcessErrorStateInfo getProcessErrorStateInfo() {
		List<ProcessErrorStateInfo> processesInErrorState = mActivityManager
				.getProcessesInErrorState();
		if (processesInErrorState != null) {
			for (ProcessErrorStateInfo info : processesInErrorState) {
				if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Threads with no frames are skipped. Each header becomes "&&name:" and each non-blank frame "
	 * at frame", both ending in LINE.
	 */
	public String getAllThreadInfo() {
		Map<Thread, StackTraceElement[]> localMap = Thread.getAllStackTraces();
		if (localMap == null)
			return "";
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> entry : localMap.entrySet()) {
			if (entry.getValue() == null || entry.getValue().length == 0){
				continue;
			}
			builder.append(START_PRE+(entry.getKey()).getName() + ":"+LINE);
			StackTraceElement[] arrayOfStackTraceElement = entry.getValue();
			for (StackTraceElement element : arrayOfStackTraceElement) {
				String msg = element.toString();
				if (!msg.trim().equals("")) {
					builder.append("  at " + element.toString()).append(LINE);
				}
			}
		}

		return builder.toString();
	}

	/**
	 * The section starts after the first line containing "pid <pid>" and stops at a line
	 * containing "end <pid>". Lines that start with a double quote after trimming are thread
	 * headers and get START_PRE, and blank lines are skipped. A missing file or a read error
	 * yields whatever was collected, possibly an empty string.
	 */
	public String readTraces(String ANR_TRACE_PATH, String pid) {
		StringBuilder sb = new StringBuilder();
		File file = new File(ANR_TRACE_PATH);
		if (file.exists()) {
			InputStream is = null;
			InputStreamReader isr = null;
			try {
				is = new FileInputStream(file);
				isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				// 1: looking for the process header, 2: looking for the first thread, 3: collecting threads
				int st = 1;
				String start = "pid "+pid;
				String end = "end "+pid;
				while ((line = br.readLine()) != null) {
					if (line.trim().equals("")) {
						continue;
					}
					if(st==1){
						if(line.contains(start)){
							st=2;
						}
					}else if(st==2){
						if(line.trim().startsWith("\"")){
							sb.append(START_PRE + line+LINE);
							st=3;
						}
						
					}else if(st==3){
						if(line.contains(end)){
							break;
						}
						 if(line.trim().startsWith("\"")){
							sb.append(START_PRE + line+LINE);
						}else{
							sb.append(line + LINE);
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) is.close();
					if (isr != null) isr.close();
				} catch (Exception e) {}
			}
		}
		return sb.toString();
	}
 
	/**
	 * Builds the ANR thread text from shortMsg followed by the "at" frames of the first thread in
	 * trace, the text after the first START_PRE, starting at the first frame that mentions the
	 * app's package. For example, frames "at android.os.A", "at com.app.B" and "at java.C" with
	 * package com.app give the last two. If no frame mentions the package, all "at" frames are
	 * used.
	 */
	private String anrThread(String trace,String shotMsg){
		if(trace==null&&shotMsg==null)
			return "";
		StringBuilder sb = new StringBuilder();
		if(shotMsg!=null)
			sb.append(shotMsg+LINE);
		if(trace == null)
			return sb.toString();
		String[] allarr = trace.split(START_PRE);
		// When there is no START_PRE marker, the whole trace follows shortMsg.
		if(allarr.length<=1){
			sb.append(allarr[0].toString());
			return sb.toString();
		}
		String[] anrarr = allarr[1].toString().split(LINE);
		boolean startAdd = false;
		for(int i=0;i<anrarr.length;i++){
			String line = anrarr[i].toString().trim();
			if(line.equals("")||!line.startsWith("at"))
				continue;
			if(!startAdd){
				if(line.contains(mContext.getPackageName())){
					sb.append(anrarr[i].toString()+LINE);
					startAdd = true;
				}			
			}else{
				sb.append(anrarr[i].toString()+LINE);
			}
		}
		if(startAdd)
			return sb.toString();
		for(int i=0;i<anrarr.length;i++){
			String line = anrarr[i].toString().trim();
			if(line.equals("")||!line.startsWith("at"))
				continue;
				sb.append(anrarr[i].toString()+LINE);			
		}		
		return sb.toString();
	}
	
	/**
	 * Escapes double quotes as \". A null input passes through unchanged so the null check in
	 * getLogcatErrorInfo still sees it.
	 */
	private String replaceString(String tmpStr) {
		if (tmpStr != null) {
			return tmpStr.replace("\"", "\\\"");
		} else {
			return null;
		}
	}
	
}
