package lockrecord.ideling.com.lockrecord.Api;

/**
 * The record collector's name for the door-lock answer; see com.velmetia.site.Api.BaseCallModel.
 */
public class BaseCallModel<T> extends com.velmetia.site.Api.BaseCallModel<T> {
}
