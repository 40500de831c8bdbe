/*
 * Hands hostname checks to HttpsURLConnection's default verifier, so it accepts exactly the hosts
 * that verifier accepts.
 */
package lockrecord.ideling.com.lockrecord.Api.ApiUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
