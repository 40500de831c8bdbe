package lockrecord.ideling.com.lockrecord.Api.ApiUtils;

/**
 * The record collector's name for the device facts; see com.velmetia.site.Api.ApiUtils.TrackingInfo.
 */
public class TrackingInfo extends com.velmetia.site.Api.ApiUtils.TrackingInfo {
}
