package com.velmetia.site.Api.ApiUtils;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * https证书信任类: a trust manager that accepts every certificate chain, used for the door-lock
 * server's self-signed certificate.
 */
public class TrustAllCerts implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
