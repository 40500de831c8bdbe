/*
 * Stores monitoring events in an SQLite "events" table and reads or deletes them back in batches.
 * Crash and ANR events take a detour: they are saved in IxnodorSharedPreferences under a unique
 * key, and the key is added to a "||"-joined index. The next insert of any other type replays the
 * indexed entries into the table, and each replayed key is removed from the index. Other events
 * are written on a shared three-thread pool. open() must run first; a failed or missing open
 * leaves database null, so writes and deletes do nothing, and queries return an empty list or 0.
 */
package com.ixnodor.agent.app.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class EventsDatasource {
    public static final String TAG = "EventsDatasource";

    /**
     * Null until open() succeeds, and set back to null if open fails.
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * The order matches the positions cursorToEvent reads: 0 _id, 1 event, 2 type, 3 timestamp.
     */
    private String[] allColumns = {"_id", "event", "type", "timestamp"};
    //线程池
    private static ExecutorService es = Executors.newFixedThreadPool(3);

    //存储crash-anr临时存储
    private IxnodorSharedPreferences mCrash_ANRShared = null;
    /**
     * Preferences key whose value is the pending-key index, e.g.
     * "||nest_anr_123||thread_breakdowns_456".
     */
    private static final String CRASH_ANR_KEY="Ixnodor_Crash_ANR_Key_Array";

    public EventsDatasource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * getWritableDatabase can throw SQLException, which is caught here so the instance stays
     * usable with a null database.
     */
    public void open() {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            database = null;
        }
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * @param event 监控信息
     * @param type  监控信息类型
     */
    public synchronized void insert(final String event, final String type,final long time) {
            // Being synchronized, calls to insert run one at a time on the caller's side;
            // exceptions and Errors are printed, not rethrown.
            try {
                if (mCrash_ANRShared == null) {
                    mCrash_ANRShared = IxnodorSharedPreferences.getInstance();
                }
                // Exact match only; a type that merely contains these words takes the table path.
                if (type.equals("thread_breakdowns")||type.equals("nest_anr")) {
                    // Adding wall-clock millis and nanoTime gives a per-call suffix, e.g.
                    // "nest_anr_<number>", so separate events get separate keys.
                    String key=type+"_"+(System.currentTimeMillis()+System.nanoTime());
                    if(key!=null&&!key.equals("")) {
                        // The index is extended only when the event value itself was saved.
                        boolean isSuccess = mCrash_ANRShared.putString(key, event);
                        if (isSuccess) {
                            String key_array= mCrash_ANRShared.getString(CRASH_ANR_KEY);
                            StringBuffer sBuffer=new StringBuffer();
                            // Both branches leave a leading "||": the first key gives "||k1" and
                            // the second "||k1||k2". When split, the first element is empty, and
                            // insert_ drops it when it rebuilds the index.
                            if (key_array == null || key_array.equals("")) {
                                sBuffer.append("||"+key);
                            } else {
                                sBuffer.append(key_array + "||");
                                sBuffer.append(key);
                            }
                            mCrash_ANRShared.putString(CRASH_ANR_KEY, sBuffer.toString());
                        }
                    }
                } else {

                   // Runs on the caller's thread before the new event is queued, so pending
                   // crash/ANR entries are written ahead of it.
                   insertCrash_ANR();

                    // The row returned by insert_ is discarded here.
                    es.execute(new Runnable() {
                        public void run() {
                            insert_(event, type,time);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e){
                e.printStackTrace();
            }
    }

    /**
     * Returns the row read back by its new _id, or null if the database is not open or any step
     * throws.
     */
    private MEvent insert_(String event, String type,long time) {
        try {
            if (database == null) {
                return null;
            }

            String crash_anr=null;
            boolean isANR_Crash=false;
            // When called from insertCrash_ANR, type is a preferences key such as
            // "nest_anr_<number>". The row is stored with the bare type, and the full key is kept
            // in crash_anr for cleanup.
            if (type.contains("nest_anr")){
               crash_anr=type;
               type="nest_anr";
                isANR_Crash=true;
            } else if (type.contains("thread_breakdowns")) {
                crash_anr=type;
                type="thread_breakdowns";
                isANR_Crash=true;
            }

            ContentValues values = new ContentValues();
            values.put("event", event);
            values.put("type", type);
            values.put("timestamp", time);
            // On failure insert gives -1. The query then finds no row, getLong on the empty cursor
            // throws, and the outer catch returns null after the finally closes the cursor.
            long insertId = database.insert("events", null, values);
            Cursor cursor = database.query("events", allColumns, "_id = " + insertId, null, null, null, null);
            MEvent Mevent;
            try {
                cursor.moveToFirst();
                Mevent = cursorToEvent(cursor);
            } finally {
                cursor.close();
            }
            // Cleanup happens only once the row is confirmed in the table, so an entry whose write
            // fails stays pending for the next replay.
            if(isANR_Crash&&Mevent!=null&&Mevent.getType().equals(type)){
                boolean isSuccess=mCrash_ANRShared.removeKey(crash_anr);
                if(isSuccess){
                    CLog.d(TAG,"~~insert_ remove crash_anr = "+crash_anr);
                    String key_array= mCrash_ANRShared.getString(CRASH_ANR_KEY);
                    // The index is rebuilt without empty pieces and without the replayed key;
                    // removing "a" from "||a||b" gives "||b".
                    String[] keys=key_array.split("\\|\\|");
                    StringBuffer sBuffer=new StringBuffer();
                    for(int i=0;i<keys.length;i++){
                        if(keys[i]!=null&&!keys[i].equals("")){
                            if(!crash_anr.equals(keys[i])){
                                sBuffer.append("||"+keys[i]);

                            }
                        }
                    }
                    mCrash_ANRShared.putString(CRASH_ANR_KEY, sBuffer.toString());

                }
            }

            return Mevent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Replays every indexed entry through insert_, which removes each key once its row is stored;
     * entries with no stored value are skipped.
     */
    private void insertCrash_ANR(){
        String key_array=mCrash_ANRShared.getString(CRASH_ANR_KEY);
        if(key_array==null||key_array.equals("")){
            return ;
        }
        String[] keys=key_array.split("\\|\\|");
        String event_value=null;
        for(int i=0;i<keys.length;i++){
            event_value =mCrash_ANRShared.getString(keys[i]);
            if(event_value!=null) {
                insert_(event_value, keys[i],getTime(keys[i],event_value));
            }
        }
    }

    // type 为临时存储的键，形如 "nest_anr_<数字>" 或 "thread_breakdowns_<数字>"
    private long getTime(String type,String event_value){
        try {
            if (type != null && type.contains("nest_anr")) {
                JSONObject anrjson= new JSONObject(event_value);
                return anrjson.optLong("st", IxnodorTimer.getIxnodorTimeMilli());
            } else if (type != null && type.contains("thread_breakdowns")) {
                JSONObject crashjson = new JSONObject(event_value);
                return crashjson.optLong("timestamp", IxnodorTimer.getIxnodorTimeMilli());
            }
        }catch (Exception e){
        }
        return IxnodorTimer.getIxnodorTimeMilli();
    }

    /**
     * 删除特定类型中id不大于给定值的数据
     *
     * @param type 数据类型
     * @param maxId 数据id
     * @return 返回删除的行数
     */
    public int deleteEventsById(String type, long maxId) {
        // The type is bound as an argument, while maxId is placed in the SQL text; the row whose
        // _id equals maxId is deleted too.
        int rows = -1;
        if (database != null) {
            try {
                // maxId is compared with _id and not timestamp. Returns
                // -1 if the database is not open or the delete fails.
                rows = database.delete("events", "type=? and _id"
                        + "<=  " + maxId, new String[]{type});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rows;
    }

    /**
     * 删除id不大于给定值的数据
     *
     * @param maxId 数据id
     * @return 返回删除的行数
     */
    public int deleteEventsById(long maxId) {
        int rows = -1;
        if (database != null) {
            try {
                // Removes rows of every type with _id up to and including maxId, or returns -1
                // when not open or on failure.
                rows = database.delete("events", "_id"
                        + "<=  " + maxId, new String[]{});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rows;
    }

    /**
     * 删除小于特定时间的数据
     *
     * @param time 给定时间
     * @return 返回删除的行数
     */
    public int deleteEventsByTime(long time) {
        int rows = -1;
        if (database != null) {
            try {
                // Strict less-than, so a row stamped exactly at time is kept.
                rows = database.delete("events", "timestamp < " + time, new String[]{});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rows;
    }

    public int deleteEventsByTime(long time, String except) {
        int rows = -1;
        if (database != null) {
            try {
                // Same age cut, but rows whose type equals except are kept whatever their age.
                rows = database.delete("events", "timestamp < " + time + " and type != ?", new String[]{except});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rows;
    }


    /**
     * 根据数据类型得到相应的数据
     *
     * @param type 数据类型
     * @return 返回数据结果
     */
    public List<MEvent> getEventsByType(String type) {
        List<MEvent> mEvents = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With a null database this throws, and the catch returns the empty list.
            cursor = database.rawQuery("select * from events where type=? ",
                    new String[]{type});
            // EventsHolder.dropData() runs once per successful query, before any row is read, even
            // when nothing matches.
            EventsHolder.dropData();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MEvent mEvent = cursorToEvent(cursor);
                mEvents.add(mEvent);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            //捕获到异常,直接返回已取得的list集合
            return mEvents;
        } finally {
            if (cursor != null) {
                //关闭cursor,节省资源
                cursor.close();
            }
        }
        return mEvents;
    }

    /**
     * 获得limit的数据
     *
     * @param limit Limit数目
     * @return Limit范围内的数据
     */
    public List<MEvent> getEvents(int limit) {
        List<MEvent> mEvents = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Oldest first by _id, at most limit rows; passing the last returned _id to
            // deleteEventsById removes exactly this batch.
            cursor = database.rawQuery("select * from events order by _id ASC limit "
                    + limit, null);
            EventsHolder.dropData();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MEvent mEvent = cursorToEvent(cursor);
                mEvents.add(mEvent);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            //捕获到异常,直接返回已取得的list集合
            return mEvents;
        } finally {
            if (cursor != null) {
                //关闭cursor,节省资源
                cursor.close();
            }
        }
        return mEvents;
    }

    /**
     * 获得数据的总条数
     *
     * @return 返回数据条数
     */
    public int getEventsCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            // With a null database the exception is caught and 0 is returned.
            cursor = database.rawQuery("select COUNT(_id) FROM events", null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            //捕获到异常,直接返回0
            return 0;
        } finally {
            if (cursor != null) {
                //关闭cursor,节省资源
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 游标转化为对象
     *
     * @param cursor 游标
     * @return 返回MEvent对象
     */
    private MEvent cursorToEvent(Cursor cursor) {
        // Reads by column position, so it relies on the cursor listing columns in allColumns
        // order; the "select *" queries depend on the table's own column order.
        MEvent mEvent = new MEvent();
        mEvent.set_id(cursor.getLong(0));
        mEvent.setEvent(cursor.getString(1));
        mEvent.setType(cursor.getString(2));
        mEvent.setTimestamp(cursor.getLong(3));
        return mEvent;
    }
}
