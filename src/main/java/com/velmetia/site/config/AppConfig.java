package com.velmetia.site.config;

public class AppConfig {
    /**
     * 调试模式开关， true-开启， false-关闭。
     */
    public static boolean DEBUG_MODE = false;
}
