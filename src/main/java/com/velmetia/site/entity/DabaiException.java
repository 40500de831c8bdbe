/*
 * Checked exception type whose four constructors only forward a message, a cause or both to
 * Exception, adding no fields of its own.
 */
package com.velmetia.site.entity;

public class DabaiException extends Exception {
    public DabaiException() {
    }

    public DabaiException(String msg) {
        super(msg);
    }

    public DabaiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DabaiException(Throwable throwable) {
        super(throwable);
    }

}
