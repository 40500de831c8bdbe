package lockrecord.ideling.com.lockrecord.Api.ApiUtils;

/**
 * The record collector's name for the accept-all trust manager; see
 * com.velmetia.site.Api.ApiUtils.TrustAllCerts.
 */
public class TrustAllCerts extends com.velmetia.site.Api.ApiUtils.TrustAllCerts {
}
