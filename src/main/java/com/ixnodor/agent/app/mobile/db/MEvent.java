/*
 * Mutable holder of one events row, filled and read only through its getters and setters: _id is
 * the autoincrement key, while event and type hold text that the table requires to be non-null.
 */
package com.ixnodor.agent.app.mobile.db;

/**
 * One row of the events table.
 */
public class MEvent {
    private long _id;
    private String event;
    private String type;
    private long timestamp;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
