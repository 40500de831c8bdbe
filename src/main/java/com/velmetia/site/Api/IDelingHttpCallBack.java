/*
 * Reports the outcome of a helper request to the caller as a text message.
 */
package com.velmetia.site.Api;

/**
 * Http回调接口
 */

public interface IDelingHttpCallBack {

    void onStart();

    void onSuccess(String msg);

    void onFailure(String msg);
}
