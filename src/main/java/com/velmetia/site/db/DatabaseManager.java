package com.velmetia.site.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Owns the app's one DatabaseHelper (dabaiSite.db) and hands out its DAOs.
 */
public class DatabaseManager {

    private static DatabaseHelper sHelper;

    /**
     * Opens the database helper with the given schema version (called once, by the Application);
     * a later call with another context replaces the helper.
     */
    public static synchronized void init(Context context, int dbVersion) {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = new DatabaseHelper(context.getApplicationContext(), dbVersion);
    }

    /**
     * The ormlite DAO of an entity class of the database.
     */
    static synchronized <T> Dao<T, ?> getDao(Class<T> clazz) throws SQLException {
        if (sHelper == null) {
            throw new SQLException("DatabaseManager.init has not been called");
        }
        return sHelper.getDao(clazz);
    }
}
