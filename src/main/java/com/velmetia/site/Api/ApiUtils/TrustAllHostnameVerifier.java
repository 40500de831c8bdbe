/*
 * Hands each hostname check to the platform's default HttpsURLConnection verifier, so the result
 * is whatever that verifier decides.
 */
package com.velmetia.site.Api.ApiUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 *  https请求主机名校验类
 */
public class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
