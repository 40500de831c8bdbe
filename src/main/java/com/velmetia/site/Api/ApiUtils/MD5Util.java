/*
 * Returns MD5.compile of a non-null string and passes null back unchanged.
 */
package com.velmetia.site.Api.ApiUtils;

/**
 * MD5加密工具类
 */
public class MD5Util {

    public static String encodeMD5(String str) {
        if (str != null)
            return MD5.compile(str);
        else
            return str;

    }
}
