package com.ixnodor.agent.app.util;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class StringUtil {
    /**
     * The host of a URL, lower case; "" when there is none. A bare "host[:port][/path]" is
     * accepted too.
     */
    public static String getDomain(String url) {
        if (url == null) return "";
        String s = url.trim();
        try {
            if (s.contains("://")) {
                String host = new URI(s).getHost();
                if (host != null) return host.toLowerCase(Locale.US);
                s = s.substring(s.indexOf("://") + 3);
            }
        } catch (Exception e) {
            s = s.substring(s.indexOf("://") + 3);
        }
        int end = s.length();
        for (char c : new char[]{'/', ':', '?', '#'}) {
            int p = s.indexOf(c);
            if (p >= 0 && p < end) end = p;
        }
        return s.substring(0, end).toLowerCase(Locale.US);
    }

    /**
     * True when both name the same host.
     */
    public static boolean hasDomain(String url, String url2) {
        String d1 = getDomain(url);
        return !d1.isEmpty() && d1.equals(getDomain(url2));
    }

    public static String getUniqueID() {
        return UUID.randomUUID().toString();
    }

    /**
     * True when the request headers are switched on and the URL's host is a listed domain or a
     * subdomain of one.
     */
    public static boolean isAddHeader(boolean isAddHttpHeader, String url, HashMap<String, String> domains) {
        if (!isAddHttpHeader || domains == null || domains.isEmpty()) return false;
        String host = getDomain(url);
        if (host.isEmpty()) return false;
        for (String domain : domains.keySet()) {
            String d = getDomain(domain);
            if (d.isEmpty()) continue;
            if (host.equals(d) || host.endsWith("." + d)) return true;
        }
        return false;
    }
}
