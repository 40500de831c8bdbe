package lockrecord.ideling.com.lockrecord.Api;

/**
 * The record collector's name for the door-lock request fields; see com.velmetia.site.Api.DelingParams.
 */
public class DelingParams extends com.velmetia.site.Api.DelingParams {
}
