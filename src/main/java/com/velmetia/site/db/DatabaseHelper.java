/*
 * Opens the app's SQLite database through OrmLite and keeps one table for task package checkouts.
 * OrmLite calls onCreate on first open, which creates the table if absent. It calls onUpgrade when
 * the constructor's version exceeds the stored one, which drops the table and recreates it, so
 * stored checkouts are lost on each such version change.
 */
package com.velmetia.site.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;
import com.velmetia.site.util.AppLog;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseConnection conn;

    private static final String DATABASE_NAME = "dabaiSite.db";


    public DatabaseHelper(Context context, int databaseVersion) {
        super(context, DATABASE_NAME, null, databaseVersion);
        AppLog.e("create dabai db success!");
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
        try {
            AppLog.e("create  table");
            // The connection is stored only here, so the public field stays null whenever the
            // database already existed.
            conn = connectionSource.getSpecialConnection();
            TableUtils.createTableIfNotExists(connectionSource, TaskPackageCheckout.class);
        } catch (SQLException e) {
            AppLog.e("Can't create database:%s" +e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connect,
                          int oldVer, int newVer) {
        try {
            AppLog.d("update table");
            // The true flag ignores errors such as a missing table, so the recreate step still
            // runs.
            TableUtils.dropTable(connect,
                    TaskPackageCheckout.class,
                    true);
            onCreate(db, connect);
        } catch (Exception e) {
            AppLog.d("Can't drop databases");
        }
    }

}
