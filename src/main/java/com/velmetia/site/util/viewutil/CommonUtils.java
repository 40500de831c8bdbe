package com.velmetia.site.util.viewutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device address and sharing to WeChat.
 */
public class CommonUtils {

    private static final String WX_PACKAGE = "com.tencent.mm";
    /** WeChat's share screens: to a chat, and to the moments timeline. */
    private static final String WX_SHARE_TO_SESSION = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_SHARE_TO_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    public static final String SCENE_TIMELINE = "WXSceneTimeline";

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff"; "" when there is none.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    text.append(String.format("%02x", b & 0xFF));
                }
                return text.toString();
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        return "";
    }

    /**
     * Shares the page through the WeChat app's own share screen: to a chat for "WXSceneSession",
     * to the moments timeline for "WXSceneTimeline". The text carries the title, the content and
     * the URL. WeChat's share screens take only local images, so the page's image URL is not
     * sent. Without WeChat a toast says so.
     */
    public static void showShareWX(Activity activity, String title, String content, String url,
                                   String imageUrl, String scene) {
        StringBuilder text = new StringBuilder();
        appendLine(text, title);
        appendLine(text, content);
        appendLine(text, url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setComponent(new ComponentName(WX_PACKAGE,
                SCENE_TIMELINE.equals(scene) ? WX_SHARE_TO_TIMELINE : WX_SHARE_TO_SESSION));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastOfJH.showToast(activity, "未安装微信，无法分享");
        }
    }

    private static void appendLine(StringBuilder text, String line) {
        if (line != null && line.length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
    }
}
