package com.velmetia.site.util;

/**
 * App-wide constants.
 */
public class Constants {

    /**
     * Request codes of startActivityForResult. The order lists reload on RESULT_OK for 1 and 2.
     */
    public static class RESULT {
        /** Apply for an order check (ApplyCheckActivity). */
        public static final int APPLY_CHECK = 1;
        /** Transfer an order (PropertyTeamListActivity). */
        public static final int TRANSFER_ORDER = 2;
    }
}
