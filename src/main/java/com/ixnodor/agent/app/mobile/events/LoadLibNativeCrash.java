/*
 * Builds native crash records. printLog takes the signal line and stack text, names the signal
 * through mSIG, rewrites the first frame with handleNativeStack and joins it with getNativeStack.
 * It then adds an all-thread Java dump, CPU architecture, free memory and session fields, stores
 * the record as a "thread_breakdowns" event, resets the session and deletes the crash file. Before
 * any crash, setJavaSession hands the session identity to native code as one "&&"-joined string.
 * Stack sections are headed by "&&" and their lines end in "||". insertFileData reads the file
 * named through setNativeCrashFile back into at most five "||"-separated fields.
 */
package com.ixnodor.agent.app.mobile.events;

import android.os.Build;
import android.text.TextUtils;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

public class LoadLibNativeCrash {
    /**
     * Separates the fields of the session string and prefixes each section header in the stack
     * text.
     */
    public final static String SESSION_SPLIT = "&&";
    private static String START_PRE = SESSION_SPLIT;
    private static String mNativeCrashFile = "";
    private static String LINE = "||";
    /**
     * Passed as the split limit in splitData, so the fifth field keeps the rest of the text,
     * including any further "||".
     */
    private static final int LINE_SIZE = 5;
    // signal number -> signal name
    private static Map<Integer,String> mSIG = new TreeMap<Integer, String>();

    static {
        // Signal numbers missing from this map give the crash name "-".
        mSIG.put(4,"SIGILL");
        mSIG.put(5,"SIGTRAP");
        mSIG.put(6,"SIGABRT");
        mSIG.put(8,"SIGFPE");
        mSIG.put(10,"SIGBUS");
        mSIG.put(11,"SIGSEGV");
        mSIG.put(16,"SIGSTKFLT");
    }

    /**
     * init crash file
     * @param file
     */
    public static void setNativeCrashFile(String file) {
        mNativeCrashFile = file;
    }

    public static String getNativeCrashFile() {
        return mNativeCrashFile;
    }

    /**
     * pass session at this time
     * @param is_setup
     * @param stime
     * @param session_id
     */
    public static void setJavaSession(int is_setup,long stime,String session_id){
        // Forwards only when MobileDispatcher.isLoadLib is set, because calling the native method
        // without the library throws an UnsatisfiedLinkError. For example, is_setup 1, stime 9700
        // and id "abc" give "1&&9700&&abc".
        try{
            if (MobileDispatcher.isLoadLib) {
                CLog.i("[IXNODOR]", "setJavaSession : " + (is_setup + SESSION_SPLIT + stime + SESSION_SPLIT + session_id));
                setNativeSession(is_setup + SESSION_SPLIT + stime + SESSION_SPLIT + session_id);
            }
        }catch (Exception e){
            CLog.e("[IXNODOR]", "setNativeSession Exception : " + e.toString());
        }catch (Error e){

        }
    }

    /**
     * Builds a native crash record from the signal line and stores it.
     * @param str
     * @param stack
     */
    public static void printLog(String str, String stack) {
        CLog.i("[IXNODOR]", "NativeCrash str : " + str);
        // With no config or crash collection off, nothing is stored, and the crash file is kept
        // because deleteFileData is only reached at the end.
        if (MobileDispatcher.mServerConfig == null
                || !MobileDispatcher.mServerConfig.isOpenCrash){
            return;
        }
        String crashName = "-";
        MThreadBreakdown mNativeCrash = new MThreadBreakdown();
        mNativeCrash.crash_type = 2;
        mNativeCrash.cpu_arch = getCpuArchitecture();
        mNativeCrash.mem_free = EventsHolder.freeMem();
        Integer sig_num = null;
        if (str != null){
            // The line is split into at most three space-separated parts, and the second must be
            // the signal number. For example, "signal 11 ..." gives sig_num 11 and the name
            // "SIGSEGV(11)".
            String[] result = str.split(" ", 3);
            if (result != null && result.length >= 2){
                sig_num = Integer.valueOf(result[1]);
                if (mSIG.get(sig_num) == null){
                    crashName = "-";
                }else {
                    crashName = mSIG.get(sig_num) +"("+ sig_num +")";
                }
            }
        }
        mNativeCrash.crash_name = crashName;
        try {
            mNativeCrash.native_track = getNativeStack(handleNativeStack(str));
            // SIGABRT on Android 5.x/6.x gets no all-thread dump.
            String ver = Build.VERSION.RELEASE;
            // Matches releases by prefix, so "5.1" and "6.0.1" match while "10" does not.
            if (sig_num != null && sig_num.intValue() == 6 && (ver.startsWith("5") || ver.startsWith("6"))){
                mNativeCrash.track_details = "";
            }
            else{
                mNativeCrash.track_details = getAllThreadInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each of collect_time, timestamp and session_end reads the timer separately, so they can
        // differ by a few milliseconds.
        mNativeCrash.collect_time = IxnodorTimer.getIxnodorTimeMilli();
        mNativeCrash.timestamp = IxnodorTimer.getIxnodorTimeMilli();
        // With no session observer, the record gets setup 0, the current time as start and an
        // empty id.
        mNativeCrash.session_setup =  (MobileDispatcher.sessionObserver != null) ? MobileDispatcher.sessionObserver.getSessionStartup() : 0;
        mNativeCrash.session_start = (MobileDispatcher.sessionObserver != null) ? MobileDispatcher.sessionObserver.getSessionStartTime() : IxnodorTimer.getIxnodorTimeMilli();
        mNativeCrash.session_end = IxnodorTimer.getIxnodorTimeMilli();
        mNativeCrash.session_id = (MobileDispatcher.sessionObserver != null) ? MobileDispatcher.sessionObserver.getSessionId() : "";
        CLog.i("[IXNODOR]","NDK Crash Data Info : " + mNativeCrash.toString());

        // Stored before reset so that the session fields above still describe the session that
        // crashed.
        MobileDispatcher.dbinsert(mNativeCrash.toString(), "thread_breakdowns", mNativeCrash, 0);
        // Native Crash causes a session to end.
        if (MobileDispatcher.sessionObserver != null) {
            // reset clears the activity states and isInit, so the next onStart or onCreate begins
            // a new session.
            MobileDispatcher.sessionObserver.reset();
        }
        deleteFileData();
    }


    public static Map<Integer, String> getmSIG() {
        return mSIG;
    }

    private static String[] splitData(String str) {
        String[] result = null;
        if (!TextUtils.isEmpty(str)) {
            // Both pipes are escaped because "|" is regex alternation. For example,
            // "a||b||c||d||e||f" gives ["a","b","c","d","e||f"].
            result = str.split("\\|\\|", LINE_SIZE);
        }
        return result;
    }

    public static boolean deleteFileData() {
        boolean isExist = false;
        File f = new File(getNativeCrashFile());
        if (f.exists()) {
            isExist = f.delete();
        }
        return isExist;
    }

    /**
     * readLine drops the line breaks, so lines are joined directly before splitting. The method
     * returns null when the file is missing or empty. A read failure splits whatever was read
     * before it, and gives null if nothing was read.
     */
    public static String[] insertFileData() {
        String[] result = null;
        StringBuffer sb = new StringBuffer();
        String str;
        try {
            File f = new File(getNativeCrashFile());
            if (f.exists() && f.length() > 0) {
                BufferedReader reader = new BufferedReader(new FileReader(f));

                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
                reader.close();
            } else {
                CLog.i("[IXNODOR]","There is not the native crash data.");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        result = splitData(sb.toString());
        return result;
    }

    /**
     * Joins the native stack lines into one "||"-separated string,
     * prefixed with "&&native stacktrace:||".
     *
     * @param stack
     * @return
     */
    public static String getNativeStack(String stack) {
        if (stack != null) {
            try {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(new ByteArrayInputStream(stack.getBytes(Charset.forName("utf8"))),Charset.forName("utf8")));

                // Lines that are exactly one space, or the literal two characters backslash and n,
                // are skipped. Other lines are trimmed and end in "||". For example, "#00 pc
                // 1\n#01 pc 2" becomes "&&native stacktrace:||#00 pc 1||#01 pc 2||". A null stack
                // or any failure gives "".
                StringBuffer nativeStack = new StringBuffer(START_PRE + "native stacktrace:" + LINE);
                String line = null;
                while ((line = br.readLine()) != null) {
                    if (!line.equals(" ")
                            && !line.equals("\\n")) {
                        nativeStack.append(line.trim() + LINE);
                    }
                }

                return nativeStack.toString();
            } catch (Exception e) {
            } catch (Error e){
            }
        }

        return "";
    }

    /**
     * Dealing with Native Stack error reporting issues
     * @param stack
     * @return
     */
    public static String handleNativeStack(String stack){
        /*
          Rewrites a first stack line such as
          #00 pc 00006770  [at 0x0 (base.apk:libNativePrint.so+0)]
          into the form "#00 pc <addr> <module> (<method>)".
         */
        try {
            // Only the text after the first "[" is used, and on success the whole input is
            // replaced by that single line. Tracing the example: stripping "]" and "at " leaves
            // "0x0 (base.apk:libNativePrint.so+0)". The first token "0x0" has no colon, so module
            // is "0x0" and addr is "". The method part loses "+0" and gets ")" back. The result is
            // "#00 pc  0x0 (base.apk:libNativePrint.so)". Any exception returns the input
            // unchanged.
            if (stack != null && !stack.isEmpty()) {
                String[] split = stack.split("\\[");
                if (split != null && split.length >= 2) {
                    String itemstack = split[1].replace("]", "");
                    if (itemstack.startsWith("at ")){
                        itemstack = itemstack.substring(3);
                    }
                    String[] split1 = itemstack.split(" ");
                    if (split1 != null && split1.length >= 2) {
                        String moduleStr = split1[0];
                        String[] split2 = moduleStr.split(":");
                        String module = moduleStr;
                        String addr = "";
                        // Module and address are split only when the first token has exactly one
                        // colon. For example, "libfoo.so:0x1a2" gives module "libfoo.so" and addr
                        // "0x000001a2".
                        if (split2.length == 2) {
                            module = split2[0];
                            addr = handleAddr(split2[1]);
                        }
                        String realmethod = "";
                        if (split1[1].split("\\+").length >= 2) {
                            realmethod = split1[1].split("\\+")[0];
                            if (!realmethod.startsWith("(")) {
                                realmethod = "(" + realmethod;
                            }
                            realmethod = realmethod + ")";
                        } else {
                            realmethod = split1[1];
                        }
                        stack = "#00 pc " + addr + " " + module + " " + realmethod;
                    }
                }
            }
        }catch (Exception e){
        }
        return stack;
    }

    private static String handleAddr(String addr){
        // Pad "0x"-prefixed addresses with zeros to eight digits
        try{
            String realaddr = addr;
            if (realaddr.startsWith("0x")){
                String tmpaddr = realaddr.substring(2);
                if (tmpaddr.length() < 8){
                    // Zero padding is built with a width format. For example, "1a2" needs 5 zeros,
                    // so "%05d" yields "00000" and the result is "0x000001a2". A bare "0x" becomes
                    // "0x00000000". Values with 8 or more digits, or without "0x", are returned
                    // unchanged.
                    addr = "0x" + String.format("%0"+(8-tmpaddr.length())+"d",0) + tmpaddr;
                }
            }
        }catch (Exception e){

        }
        return addr;
    }

    public static String getAllThreadInfo(){
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        if (map == null) return null;
        // Adds a "&&<thread name>:||" header per thread, then "  at <frame>||" per frame, in the
        // map's iteration order. Threads with no frames are left out entirely.
        StringBuilder allCrashInfo = new StringBuilder(START_PRE + "AllThreadInfo:" + LINE);
        for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            if (entry.getValue() == null || entry.getValue().length == 0) {
                continue;
            }

            allCrashInfo.append(START_PRE + entry.getKey().getName() + ":" + LINE);

            for (StackTraceElement stackTraceElement : entry.getValue()) {
                String newstr = stackTraceElement.toString();
                // Blank frames are not printed.
                if (newstr.trim().equals("")){
                    continue;
                }
                String str = "  at " + stackTraceElement.toString();
                allCrashInfo.append(str).append(LINE);
            }
        }

        return allCrashInfo.toString();
    }


    public static String getCurThreadInfo(){
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        if (map == null) return null;
        StringBuilder sb = new StringBuilder(START_PRE + "java stacktrace:" + LINE);
        // Only the calling thread's frames are written; flag stops the loop after the first match.
        // With no frames, only the header is returned.
        boolean flag = true;
        for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            if (entry.getKey() != Thread.currentThread() || entry.getValue() == null || entry.getValue().length == 0 || !flag) {
                continue;
            }

            for (StackTraceElement stackTraceElement : entry.getValue()) {
                String newstr = stackTraceElement.toString();
                // Blank frames are not printed.
                if (newstr.trim().equals("")){
                    continue;
                }

                String str = "  at " + stackTraceElement.toString();
                sb.append(str).append(LINE);
            }
            flag = false;
        }

        return sb.toString();
    }


    /**
     * These bind to the loaded native library and throw UnsatisfiedLinkError if it is not loaded.
     */
    public static native void MakeNativeCrash();

    public static native void nativeInit(String file);
    public static native void setNativeSession(String str);



    /**
     * Later /proc/cpuinfo lines overwrite earlier ones; a "cpu family" line replaces the ARM
     * version digits. Lines are skipped unless splitting on ":" gives exactly two parts. The
     * result is "armeabi-v7a" for ARM version "7", "armeabi" for other ARM, and "" otherwise,
     * including Intel or an unreadable file.
     */
    public static String getCpuArchitecture() {
        String [] strCpuInfo = new String[3];
        String cpuInfo = "";
        try {
           InputStream is = new FileInputStream("/proc/cpuinfo");
           InputStreamReader ir = new InputStreamReader(is);
           BufferedReader br = new BufferedReader(ir);
           try {
               final String nameProcessor = "Processor";
               final String nameModel = "model name";
               final String nameCpuFamily = "cpu family";

               String processor_info;
               while ((processor_info = br.readLine()) != null) {
                   String[] data = processor_info.split(":");

                   if (data.length != 2)
                       continue;

                   String name = data[0].trim();
                   String valueStr = data[1].trim();
                   if (name.compareTo(nameProcessor)==0) {
                       // Capture the ARM version digits following "ARMv"
                       String architecture_version_int = "";
                       int i = valueStr.indexOf("ARMv");
                       // If "ARMv" is absent, indexOf gives -1, so the scan starts at the fourth
                       // character. For example, "ARMv7 Processor rev 3 (v7l)" collects "7" and
                       // stops at the space.
                       i = i + 4;
                       while (i < valueStr.length()) {
                           String character = valueStr.charAt(i) + "";
                           if (character.matches("\\d")) {
                               architecture_version_int += character;
                           }
                           else break;
                           i = i + 1;
                       }
                       strCpuInfo[0] = "ARM";
                       strCpuInfo[1] = architecture_version_int;

                       /*
                        * Look for word "64"  in Processor section
                        */
                       if (valueStr.contains("64")) strCpuInfo[2] = "64";       //64bit.
                       else strCpuInfo[2] = "32";
                       continue;
                   } else if(name.compareToIgnoreCase(nameModel)==0) {
                       /* String "model name" points to
                        * Processor type of x86 devices
                        */
                       if (valueStr.contains("Intel")) {
                           strCpuInfo[0]= "INTEL" ;
                       }
                       continue;
                   } else if (name.compareToIgnoreCase(nameCpuFamily) == 0) {
                       strCpuInfo[1] = valueStr;
                   }
               }
           } finally {
               br.close();
               ir.close();
               is.close();
           }

        }catch(Exception e) {
            e.printStackTrace();
        }
        if ("ARM".equals(strCpuInfo[0]) && "7".equals(strCpuInfo[1])) {
            cpuInfo = "armeabi-v7a";
        } else if ("ARM".equals(strCpuInfo[0])) {
            cpuInfo = "armeabi";
        }
        return cpuInfo;
    }

}
