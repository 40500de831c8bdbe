/*
 * Opens the agent's SQLite database and creates the events table when the file is first made.
 */
package com.ixnodor.agent.app.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The agent's database with its one table, events(_id, event, type, timestamp), in the column
 * order EventsDatasource reads.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ixnodor_events.db";
    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_EVENTS = "create table events("
            + "_id integer primary key autoincrement, "
            + "event text not null, "
            + "type text not null, "
            + "timestamp integer not null)";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_EVENTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with every stored, unsent row and then rebuilds it empty
        // through onCreate.
        db.execSQL("drop table if exists events");
        onCreate(db);
    }
}
