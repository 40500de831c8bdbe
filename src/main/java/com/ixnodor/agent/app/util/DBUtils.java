package com.ixnodor.agent.app.util;

import com.ixnodor.agent.app.mobile.db.EventsDatasource;
import com.ixnodor.agent.app.mobile.events.MAnrEvent;
import com.ixnodor.agent.app.mobile.events.MInteractionEvent;
import com.ixnodor.agent.app.mobile.events.MRequest;
import com.ixnodor.agent.app.mobile.events.MSession;
import com.ixnodor.agent.app.mobile.events.MStartup;
import com.ixnodor.agent.app.mobile.events.MThreadBreakdown;
import com.ixnodor.agent.app.mobile.events.MUserEvent;
import com.ixnodor.agent.app.mobile.events.MViewController;

/**
 * Row times and deletes for the events table.
 */
public class DBUtils {
    /**
     * The time stored with an event (the timestamp column, used for batching by day and for
     * expiry). With tp 0 it is the time the event itself carries; with any other tp, or when the
     * event carries none, it is the current agent time.
     */
    public static long getEffectiveTime(Object event, int tp) {
        long t = 0;
        if (tp == 0 && event != null) {
            if (event instanceof MViewController) {
                t = ((MViewController) event).timestamp;
            } else if (event instanceof MUserEvent) {
                t = ((MUserEvent) event).timestamp;
            } else if (event instanceof MInteractionEvent) {
                t = ((MInteractionEvent) event).startTimeMilli;
            } else if (event instanceof MRequest) {
                t = ((MRequest) event).execute_time;
            } else if (event instanceof MThreadBreakdown) {
                t = ((MThreadBreakdown) event).timestamp;
            } else if (event instanceof MAnrEvent) {
                t = ((MAnrEvent) event).submitTimeMilli;
            } else if (event instanceof MSession) {
                t = ((MSession) event).endMilli;
            } else if (event instanceof MStartup) {
                t = ((MStartup) event).endMilli;
            }
        }
        return t > 0 ? t : IxnodorTimer.getIxnodorTimeMilli();
    }

    /**
     * Deletes every row older than time.
     */
    public static int deleteEventsByTime(EventsDatasource db, long time) {
        return db == null ? -1 : db.deleteEventsByTime(time);
    }

    /**
     * Deletes the rows older than time, except those of type except.
     */
    public static int deleteEventsByTime(EventsDatasource db, long time, String except) {
        return db == null ? -1 : db.deleteEventsByTime(time, except);
    }

    /**
     * Deletes the rows whose id is not above id.
     */
    public static int deleteEventsById(EventsDatasource db, long id) {
        return db == null ? -1 : db.deleteEventsById(id);
    }
}
