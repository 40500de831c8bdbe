/*
 * Opens deling.db through a SQLiteOpenHelper kept in a static field and offers a bulk delete of
 * the opendoorlog table. helper() builds a new helper whenever it is called with a different
 * application context. The nested Helper creates the table on the first open.
 */
package norrira.com.cn.deling.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The lock module's local database (deling.db), which keeps the door-opening records that still
 * have to be uploaded (table opendoorlog).
 */
public class DelingDbManager {

    private static final String DB_NAME = "deling.db";
    private static final int DB_VERSION = 1;
    static final String TABLE_OPEN_DOOR_LOG = "opendoorlog";

    private static Helper sHelper;
    private static Context sHelperContext;

    /**
     * Deletes every stored door-opening record (after they were all uploaded).
     */
    public static void deleteAllOpenDoorLog(Context context) {
        // Runs on the calling thread; the null where clause deletes every row.
        helper(context).getWritableDatabase().delete(TABLE_OPEN_DOOR_LOG, null, null);
    }

    private static synchronized Helper helper(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity, so within one process with one application context the helper is
        // built once.
        if (sHelper == null || sHelperContext != appContext) {
            sHelper = new Helper(appContext);
            sHelperContext = appContext;
        }
        return sHelper;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OPEN_DOOR_LOG + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "pid TEXT, state INTEGER, msg TEXT, opentime TEXT, mode INTEGER, opendcode TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and its rows before recreating it empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPEN_DOOR_LOG);
            onCreate(db);
        }
    }
}
