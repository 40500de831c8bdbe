package com.velmetia.site.entity;

/**
 * Commands an H5 page sends with jumpOtherPage(commandId, ...); getValue() is the commandId.
 */
public enum Command {
    CATCH_ORDER_SUCCESS("CATCH_ORDER_SUCCESS"),
    SERVER_ORDER_SUCCESS("SERVER_ORDER_SUCCESS"),
    CANCEL_ORDER_SUCCESS("CANCEL_ORDER_SUCCESS");

    private final String value;

    Command(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
