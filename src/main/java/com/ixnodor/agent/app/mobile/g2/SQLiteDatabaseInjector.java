/*
 * Static wrappers stand in for direct calls on an SQLiteDatabase, each taking the database as its
 * first argument and passing the remaining arguments unchanged to the matching SQLiteDatabase
 * method. Every wrapper first asks CWUtil.isCollect(11). When that returns false the call is a
 * plain pass-through. When it returns true, the wrapper reads IxnodorTimer before the call and
 * afterwards passes that start time and a method label to insertDBEvent, which works out the
 * elapsed time and hands it to MobileDispatcher as a "db" event. A separate private enter/exit
 * pair times an operation per thread through a shared map guarded by the class lock, and reports
 * it as an MInteractionEvent.
 */
package com.ixnodor.agent.app.mobile.g2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import com.ixnodor.agent.app.mobile.events.MInteractionEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * All mutable state is the static per-thread map below, so every caller on every thread shares it.
 */
public final class SQLiteDatabaseInjector {
    /**
     * Maps a thread id to the start time stored by that thread's latest enterSQLiteOperation; a
     * second enter on the same thread before an exit overwrites the first, so nested operations
     * are timed only from the innermost enter. Every access happens under synchronized
     * (SQLiteDatabaseInjector.class), because HashMap is not thread-safe.
     */
    private static Map<Long, Long> enterSQLiteTime = new HashMap<>();
    /**
     * Label attached to every event produced here, by both exitSQLiteOperation and insertDBEvent.
     */
    private static final String eventType = "db";

    /**
     * Stores the current time for the calling thread; it must be followed by exitSQLiteOperation
     * on the same thread, because the exit looks the start up by thread id.
     */
    private static void enterSQLiteOperation() {
        long threadID = Thread.currentThread().getId();
        // The time is read before the lock is taken, so any wait for the lock is counted as part
        // of the operation rather than shifting its start.
        long startTime = IxnodorTimer.getIxnodorTimeMilli();
        synchronized (SQLiteDatabaseInjector.class) {
            enterSQLiteTime.put(threadID, startTime);
        }
    }

    /**
     * Closes a timing opened by enterSQLiteOperation on the same thread: it builds an
     * MInteractionEvent from the stored start, the duration, thread details and the given class
     * and method names, then passes it to MobileDispatcher.dbinsert. Without a matching enter it
     * does nothing. Any Exception, including one from the dispatcher, is caught and ignored, so it
     * never reaches the caller.
     */
    private static void exitSQLiteOperation(String className, String methodName) {
        try {
            synchronized (SQLiteDatabaseInjector.class) {
                Thread curThread = Thread.currentThread();
                // Together with the null check below, this means only an existing, non-null start
                // time produces an event.
                if (enterSQLiteTime.containsKey(curThread.getId())) {
                    Long startTime = enterSQLiteTime.get(curThread.getId());
                    if (startTime != null) {
                        MInteractionEvent event = new MInteractionEvent();
                        event.startTimeMilli = startTime;
                        // Duration is the current time minus the stored start; for example, a
                        // start of 1000 and a current time of 1042 gives 42.
                        event.durationTimeMilli = IxnodorTimer.getIxnodorTimeMilli() - event.startTimeMilli;
                        // True only when the current thread's id is 1.
                        event.threadType = curThread.getId() == 1;
                        event.threadID = curThread.getId();
                        event.threadName = curThread.getName();
                        event.className = className;
                        event.methodName = methodName;
                        event.eventType = eventType;
                        // The entry is removed before dispatch, so a later exit on this thread
                        // without a new enter produces no second event.
                        enterSQLiteTime.remove(curThread.getId());
                        // Dispatch runs while the class lock is still held, so other threads
                        // entering or exiting wait until it returns.
                        MobileDispatcher.dbinsert(event.toString(), "nest_interactive",event,0);
                    }
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Wraps the distinct-plus-limit form of query; the Cursor is returned unchanged whether or not
     * timing is on.
     */
    public static Cursor query (SQLiteDatabase sqLiteDatabase, boolean distinct, String table,
                                String[] columns, String selection, String[] selectionArgs,
                                String groupBy, String having,String orderBy, String limit){
        Cursor cursor;
        // The flag is checked on every call rather than cached, so each call follows its current
        // value.
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.query( distinct,  table,
                     columns,  selection,  selectionArgs,
                     groupBy,  having, orderBy,  limit);
        }else {
            // The start is read immediately before the database call, so the measured span covers
            // that call.
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.query( distinct,  table,
                    columns,  selection,  selectionArgs,
                    groupBy,  having, orderBy,  limit);
            // Reached only when the query returns normally; if it throws, no event is recorded and
            // the exception propagates. Timing stops once the Cursor is returned, so rows read
            // from it later are not counted.
            insertDBEvent(startTime,"query");
        }
        return cursor;
    }
    /**
     * Same as the previous overload but also forwards a CancellationSignal; a cancelled query that
     * throws records no event.
     */
    public static Cursor query (SQLiteDatabase sqLiteDatabase, boolean distinct, String table,
                                String[] columns, String selection, String[] selectionArgs,
                                String groupBy, String having,String orderBy,String limit, CancellationSignal cancellationSignal){
        Cursor cursor;
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.query(distinct, table,
                    columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit,cancellationSignal);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.query(distinct, table,
                    columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit,cancellationSignal);
            // Logged under the same "query" label as the other overloads, so events do not show
            // which overload ran or whether a signal was passed.
            insertDBEvent(startTime,"query");
        }
        return cursor;
    }
    /**
     * Overload without distinct or limit; it forwards to the seven-argument SQLiteDatabase.query.
     */
    public static Cursor query(SQLiteDatabase sqLiteDatabase,String table, String[] columns,
                               String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy){
        Cursor cursor;
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.query(table, columns,
                    selection, selectionArgs, groupBy,
                    having, orderBy);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.query(table, columns,
                    selection, selectionArgs, groupBy,
                    having, orderBy);
            insertDBEvent(startTime,"query");
        }
        return cursor;
    }
    /**
     * Adds the limit string to the previous overload; timing and pass-through are otherwise
     * identical.
     */
    public static Cursor query(SQLiteDatabase sqLiteDatabase,String table, String[] columns,
                               String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy, String limit){
        Cursor cursor;

        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.query(table, columns,
                    selection, selectionArgs, groupBy,
                    having, orderBy, limit);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.query(table, columns,
                    selection, selectionArgs, groupBy,
                    having, orderBy, limit);
            insertDBEvent(startTime,"query");
        }
        return cursor;
    }
    /**
     * Forwards the CursorFactory, so the caller still receives a cursor built by its own factory;
     * recorded as "queryWithFactory".
     */
    public static Cursor queryWithFactory(SQLiteDatabase sqLiteDatabase, SQLiteDatabase.CursorFactory cursorFactory, boolean distinct,
                                          String table, String[] columns, String selection,String[] selectionArgs,
                                          String groupBy,String having, String orderBy,String limit){
        Cursor cursor;
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.queryWithFactory(cursorFactory, distinct,
                    table, columns, selection,selectionArgs,
                    groupBy, having, orderBy, limit);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.queryWithFactory(cursorFactory, distinct,
                    table, columns, selection,selectionArgs,
                    groupBy, having, orderBy, limit);
            insertDBEvent(startTime,"queryWithFactory");
        }
        return cursor;
    }
    /**
     * CancellationSignal variant of queryWithFactory, recorded under the same label.
     */
    public static Cursor queryWithFactory(SQLiteDatabase sqLiteDatabase, SQLiteDatabase.CursorFactory cursorFactory, boolean distinct,
                                          String table, String[] columns, String selection,String[] selectionArgs,
                                          String groupBy,String having, String orderBy,String limit,CancellationSignal cancellationSignal){
        Cursor cursor;
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.queryWithFactory(cursorFactory, distinct,
                    table, columns, selection,selectionArgs,
                    groupBy, having, orderBy, limit,cancellationSignal);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.queryWithFactory(cursorFactory, distinct,
                    table, columns, selection,selectionArgs,
                    groupBy, having, orderBy, limit,cancellationSignal);
            insertDBEvent(startTime,"queryWithFactory");
        }
        return cursor;
    }
    /**
     * Raw SQL with positional selection arguments, passed through without inspection.
     */
    public static Cursor rawQuery(SQLiteDatabase sqLiteDatabase,String sql, String[] selectionArgs){
        Cursor cursor;
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
            // Only the label "rawQuery" is recorded, not the sql text or selectionArgs.
            insertDBEvent(startTime,"rawQuery");
        }
        return cursor;
    }

    /**
     * CancellationSignal variant that shares the "rawQuery" label.
     */
    public static Cursor rawQuery(SQLiteDatabase sqLiteDatabase,String sql, String[] selectionArgs, CancellationSignal cancellationSignal){
        Cursor cursor;
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.rawQuery(sql, selectionArgs, cancellationSignal);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.rawQuery(sql, selectionArgs, cancellationSignal);
            insertDBEvent(startTime,"rawQuery");
        }
        return cursor;
    }
    /**
     * Forwards the factory and editTable untouched to rawQueryWithFactory.
     */
    public static Cursor rawQueryWithFactory(SQLiteDatabase sqLiteDatabase, SQLiteDatabase.CursorFactory cursorFactory,
                                             String sql, String[] selectionArgs, String editTable){
        Cursor cursor;
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
            insertDBEvent(startTime,"rawQueryWithFactory");
        }
        return cursor;
    }
    /**
     * Same as the previous method plus a CancellationSignal, under the same label.
     */
    public static Cursor rawQueryWithFactory(SQLiteDatabase sqLiteDatabase, SQLiteDatabase.CursorFactory cursorFactory,
                                             String sql, String[] selectionArgs, String editTable,CancellationSignal cancellationSignal){
        Cursor cursor;
        if (!CWUtil.isCollect(11)) {
            cursor = sqLiteDatabase.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable,cancellationSignal);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            cursor = sqLiteDatabase.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable,cancellationSignal);
            insertDBEvent(startTime,"rawQueryWithFactory");
        }
        return cursor;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert unchanged; insert reports failure as -1 rather
     * than throwing, so a failed insert here is still timed and recorded.
     */
    public static long insert(SQLiteDatabase sqLiteDatabase,String table, String nullColumnHack, ContentValues values){

        long result;
        if (!CWUtil.isCollect(11)) {
            result = sqLiteDatabase.insert(table, nullColumnHack, values);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            result = sqLiteDatabase.insert(table, nullColumnHack, values);
            insertDBEvent(startTime,"insert");
        }
        return result;
    }
    /**
     * Unlike insert, a failure throws SQLException, which leaves before insertDBEvent runs, so
     * failed inserts through this method produce no event.
     */
    public static long insertOrThrow(SQLiteDatabase sqLiteDatabase,String table, String nullColumnHack, ContentValues values) throws SQLException {

        long result;
        if (!CWUtil.isCollect(11)) {
            result = sqLiteDatabase.insertOrThrow(table, nullColumnHack, values);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            result = sqLiteDatabase.insertOrThrow(table, nullColumnHack, values);
            insertDBEvent(startTime,"insertOrThrow");
        }
        return result;
    }
    /**
     * conflictAlgorithm is forwarded as given, and the returned row id is passed back unchanged.
     */
    public static long insertWithOnConflict(SQLiteDatabase sqLiteDatabase,String table, String nullColumnHack, ContentValues initialValues,
                                            int conflictAlgorithm){
        long result;
        if (!CWUtil.isCollect(11)) {
            result = sqLiteDatabase.insertWithOnConflict(table, nullColumnHack, initialValues,
                    conflictAlgorithm);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            result = sqLiteDatabase.insertWithOnConflict(table, nullColumnHack, initialValues,
                    conflictAlgorithm);
            insertDBEvent(startTime,"insertWithOnConflict");
        }
        return result;
    }
    /**
     * Passes the row id from replace back unchanged; like insert, a failure is reported as -1, and
     * the call is still recorded.
     */
    public static long replace(SQLiteDatabase sqLiteDatabase,String table, String nullColumnHack, ContentValues initialValues){
        long result;
        if (!CWUtil.isCollect(11)) {
            result = sqLiteDatabase.replace(table, nullColumnHack, initialValues);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            result = sqLiteDatabase.replace(table, nullColumnHack, initialValues);
            insertDBEvent(startTime,"replace");
        }
        return result;
    }
    /**
     * A thrown SQLException skips insertDBEvent, so only successful replaces are recorded.
     */
    public static long replaceOrThrow(SQLiteDatabase sqLiteDatabase,String table, String nullColumnHack, ContentValues initialValues) throws SQLException {
        long result;
        if (!CWUtil.isCollect(11)) {
            result = sqLiteDatabase.replaceOrThrow(table, nullColumnHack, initialValues);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            result = sqLiteDatabase.replaceOrThrow(table, nullColumnHack, initialValues);
            insertDBEvent(startTime,"replaceOrThrow");
        }
        return result;
    }
    /**
     * Returns the affected row count from delete unchanged.
     */
    public static int delete(SQLiteDatabase sqLiteDatabase,String table, String whereClause, String[] whereArgs){
        int result;
        if (!CWUtil.isCollect(11)) {
            result = sqLiteDatabase.delete(table, whereClause, whereArgs);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            result = sqLiteDatabase.delete(table, whereClause, whereArgs);
            insertDBEvent(startTime,"delete");
        }
        return result;
    }
    /**
     * Returns the number of rows update changed, unchanged.
     */
    public static int update(SQLiteDatabase sqLiteDatabase,String table, ContentValues values, String whereClause, String[] whereArgs){
        int result;
        if (!CWUtil.isCollect(11)) {
            result = sqLiteDatabase.update(table, values, whereClause, whereArgs);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            result = sqLiteDatabase.update(table, values, whereClause, whereArgs);
            insertDBEvent(startTime,"update");
        }
        return result;
    }
    /**
     * Conflict-aware update; conflictAlgorithm and the row count pass straight through.
     */
    public static int updateWithOnConflict(SQLiteDatabase sqLiteDatabase,String table, ContentValues values,
                                           String whereClause, String[] whereArgs, int conflictAlgorithm){
        int result;
        if (!CWUtil.isCollect(11)) {
            result = sqLiteDatabase.updateWithOnConflict(table, values,
                    whereClause, whereArgs, conflictAlgorithm);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            result = sqLiteDatabase.updateWithOnConflict(table, values,
                    whereClause, whereArgs, conflictAlgorithm);
            insertDBEvent(startTime,"updateWithOnConflict");
        }
        return result;
    }
    /**
     * execSQL returns nothing, so this wrapper is void; a failing statement throws before any
     * event is recorded.
     */
    public static void execSQL(SQLiteDatabase sqLiteDatabase,String sql) throws SQLException {
        if (!CWUtil.isCollect(11)) {
            sqLiteDatabase.execSQL(sql);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            sqLiteDatabase.execSQL(sql);
            insertDBEvent(startTime,"execSQL");
        }
    }
    /**
     * The bind-argument form is recorded under the same "execSQL" label as the one-argument form.
     */
    public static void execSQL(SQLiteDatabase sqLiteDatabase, String sql, Object[] bindArgs) throws SQLException{
        if (!CWUtil.isCollect(11)) {
            sqLiteDatabase.execSQL(sql, bindArgs);
        }else {
            long startTime=IxnodorTimer.getIxnodorTimeMilli();
            sqLiteDatabase.execSQL(sql, bindArgs);
            insertDBEvent(startTime,"execSQL");
        }
    }
    /**
     * Public, so it also accepts a start time taken outside this class. It computes duration as
     * the current time minus start, for example start 1000 and end 1025 gives 25. Every event is
     * reported under the fixed class name "android.database.sqlite.SQLiteDatabase" whatever the
     * caller.
     */
    public static void insertDBEvent(long start, String methodName){
        try {
            // The end time is read here, after the wrapped call has returned, so the span also
            // includes the time between that return and this line.
            long end = IxnodorTimer.getIxnodorTimeMilli();
            MobileDispatcher.insertCommonEvent(start,(end - start),"android.database.sqlite.SQLiteDatabase",methodName,eventType);
        }catch (Exception e) {
            // Dispatcher failures are printed and swallowed, so the wrapped call's result still
            // reaches the caller.
            e.printStackTrace();
        }
    }
}
