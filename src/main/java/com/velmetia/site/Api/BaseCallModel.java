package com.velmetia.site.Api;

/**
 * The answer of a door-lock ("dl") service: returncode ("1" = success), returnmessage and the
 * service's body.
 */
public class BaseCallModel<T> {

    private String returncode;
    private String returnmessage;
    private T body;

    public String getReturncode() {
        return returncode;
    }

    public String getReturnmessage() {
        return returnmessage;
    }

    public T getBody() {
        return body;
    }
}
