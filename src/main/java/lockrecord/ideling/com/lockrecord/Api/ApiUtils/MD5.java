package lockrecord.ideling.com.lockrecord.Api.ApiUtils;

/**
 * The record collector's name for the MD5 hex digest; compile(String) is that of
 * com.velmetia.site.Api.ApiUtils.MD5.
 */
public class MD5 extends com.velmetia.site.Api.ApiUtils.MD5 {
}
