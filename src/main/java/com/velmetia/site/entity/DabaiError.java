/*
 * Error value that is passed around in place of a thrown exception. It carries a code, a message,
 * the request text and an optional DabaiException. getNetworkError turns a Volley failure into one
 * of these, and isNetworkError tests for the fixed network code.
 */
package com.velmetia.site.entity;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.velmetia.site.util.StringUtils;

public class DabaiError {

    /**
     * Code that isNetworkError compares against; getNetworkError() sets it, and so does a caller
     * who passes it in by hand.
     */
    public static final String ERROR_CODE_NETWORK_ERROR = "NETWORK_ERROR";

    public String request;
    public String code;
    public String message;

    public DabaiException exception;

    public DabaiError() {
    }

    public DabaiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public DabaiError(String message) {
        this.message = message;
    }

    public static DabaiError getNetworkError() {
        return new DabaiError(ERROR_CODE_NETWORK_ERROR, "网络错误");
    }

    public static DabaiError getNetworkError(VolleyError pException) {
        // A null error, a blank message or any NetworkError maps to the generic network error. Any
        // other Volley error keeps its message but gets a null code, so isNetworkError returns
        // false for it.
        if (pException == null || StringUtils.isBlank(pException.getMessage()) || pException instanceof NetworkError) {
            return getNetworkError();
        }

        return new DabaiError(pException.getMessage());
    }

    /**
     * Calling equals on the constant keeps this false, without throwing, when code is null.
     */
    public boolean isNetworkError() {
        return ERROR_CODE_NETWORK_ERROR.equals(code);
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DabaiException getException() {
        return exception;
    }

    public void setException(DabaiException exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "WuyeError{" +
                "request='" + request + '\'' +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", exception=" + exception +
                '}';
    }
}
