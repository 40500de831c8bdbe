package com.ixnodor.agent.app.conf;

import android.content.res.AssetManager;

import com.ixnodor.agent.app.log.CLog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The agent's local configuration: the server addresses, the user classes that crash reports
 * point at, the action-recording switch and the save interval. init reads them from the app's
 * assets file CONF_FILE (a properties file) when the app ships one; otherwise the defaults stay.
 * The app key is not read here: only setIxnodorAppKey sets it, and without it nothing is sent.
 */
public class ConfManager {
    public static final String CONF_FILE = "ixnodor_agent.properties";

    public static final AppInfo mappInfo = new AppInfo();
    public static final AtomicBoolean debug = new AtomicBoolean(false);
    public static final Record mrecord = new Record();
    public static final General mgeneral = new General();
    /**
     * Fully qualified names of the app's classes; the first stack frame in one of them locates a
     * crash.
     */
    public static final List<String> userClassNames = new CopyOnWriteArrayList<String>();

    public static void init(AssetManager assets) {
        if (assets == null) return;
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = assets.open(CONF_FILE);
            p.load(in);
        } catch (FileNotFoundException e) {
            CLog.i("[APM_AGENT]", "No " + CONF_FILE + " in assets, the default agent config is used.");
            return;
        } catch (Exception e) {
            CLog.e("[APM_AGENT]", "Cannot read " + CONF_FILE + " : " + e.toString());
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        mappInfo.configUrl = p.getProperty("configUrl", mappInfo.configUrl).trim();
        mappInfo.dataURL = p.getProperty("dataUrl", mappInfo.dataURL).trim();
        mappInfo.userInfo = p.getProperty("userInfoUrl", mappInfo.userInfo).trim();

        String names = p.getProperty("userClassNames", "");
        for (String name : names.split(",")) {
            name = name.trim();
            if (!name.isEmpty() && !userClassNames.contains(name)) userClassNames.add(name);
        }

        mrecord.isRecord = Boolean.parseBoolean(p.getProperty("record", "false").trim());
        mrecord.host = p.getProperty("recordHost", mrecord.host).trim();
        try {
            mrecord.port = Integer.parseInt(p.getProperty("recordPort", "" + mrecord.port).trim());
        } catch (NumberFormatException e) {
            CLog.w("[APM_AGENT]", "Bad recordPort in " + CONF_FILE);
        }
        try {
            mgeneral.saveIntervalSeconds = Long.parseLong(
                    p.getProperty("saveIntervalSeconds", "" + mgeneral.saveIntervalSeconds).trim());
        } catch (NumberFormatException e) {
            CLog.w("[APM_AGENT]", "Bad saveIntervalSeconds in " + CONF_FILE);
        }
        if (Boolean.parseBoolean(p.getProperty("debug", "false").trim())) {
            debug.set(true);
            CLog.setDebug(true);
        }
    }

    /**
     * The app key and the three server addresses (config fetch, data upload, user info).
     */
    public static class AppInfo {
        private volatile String appKey = "";
        public volatile String configUrl = "";
        public volatile String dataURL = "";
        public volatile String userInfo = "";

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey == null ? "" : appKey.trim();
        }
    }

    /**
     * Action recording: each reported interaction, with a screenshot, goes over a socket to
     * host:port.
     */
    public static class Record {
        public volatile boolean isRecord = false;
        public volatile String host = "";
        public volatile int port = 0;
    }

    public static class General {
        /**
         * Stored rows older than this are discarded when they cannot be sent. One day by default.
         */
        private volatile long saveIntervalSeconds = 24 * 60 * 60;

        public long getSaveIntervalSeconds() {
            return saveIntervalSeconds;
        }
    }
}
