/*
 * Aggregates timed events into per-key rows of a CacheDatabase and later turns those rows into one
 * JSON report for ReportUploader. recordEvent builds a key from device id, event type, user id and
 * app version, sorts the duration into one of three buckets and either inserts a new row or adds
 * to the existing one. flushCache first uploads a report built from two row queries and then
 * deletes expired rows. The three database methods are static synchronized, so recording,
 * uploading and trimming never overlap with each other.
 */
package cn.jiguang.report;

import android.content.Context;
import android.database.Cursor;

import cn.jiguang.core.data.CacheDatabase;
import cn.jiguang.core.data.Config;
import cn.jiguang.core.data.ReportEntry;
import cn.jiguang.task.ReportUploader;
import cn.jiguang.log.Logger;
import cn.jiguang.util.AppInfo;
import cn.jiguang.util.DeviceUtil;
import cn.jiguang.util.StringUtil2;

import com.ixnodor.agent.app.mobile.g2.JSONArrayInjector;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportCache
{
    /**
     * Decoded JSON keys and log text, read by index from every method, so the order of the encoded
     * table must not change.
     */
    private static final String[] strings;

    // Decodes the obfuscated strings by XOR with a rotating five-value mask.
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do
            {
                int mask;
                switch (position % 5)
                {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 69;
                    break;
                default:
                    mask = 123;
                    break;
                }
                chars[position] = (char) (mask ^ chars[position]);
                position++;
            }
            while (position < chars.length);
            // Each decoded value is interned, so equal strings across the class share one pooled
            // instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Serializes the five fields shared by both report arrays: device id, user id, app version,
     * event type and session count; if a put throws, the partly filled object is still returned
     * after the stack trace is printed.
     */
    private static JSONObject toBasicJson(ReportEntry entry)
    {
        JSONObject json = JSONObjectInjector.JSONObjectInjector("", "");
        try
        {
            json.put(strings[5], entry.getDeviceId());
            json.put(strings[3], entry.getUserId());
            json.put(strings[4], entry.getAppVersion());
            json.put(strings[6], entry.getEventType());
            json.put(strings[7], entry.getSessionCount());
            return json;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same five fields as toBasicJson, then adds a nested object holding the fast,
     * medium and slow bucket counts, so entries from queryFull carry the duration breakdown.
     */
    private static JSONObject toFullJson(ReportEntry entry)
    {
        JSONObject json = JSONObjectInjector.JSONObjectInjector("", "");
        try
        {
            json.put(strings[5], entry.getDeviceId());
            json.put(strings[3], entry.getUserId());
            json.put(strings[4], entry.getAppVersion());
            json.put(strings[6], entry.getEventType());
            json.put(strings[7], entry.getSessionCount());
            JSONObject durations = JSONObjectInjector.JSONObjectInjector("", "");
            durations.put(strings[8], entry.getFastCount());
            durations.put(strings[1], entry.getMediumCount());
            durations.put(strings[2], entry.getSlowCount());
            // The nested object is attached last, so a JSONException in any earlier put leaves it
            // out.
            json.put(strings[0], durations);
            return json;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null context skips both steps; otherwise upload runs before trimming, so expired rows are
     * still included in the report being sent.
     */
    public static void flushCache(Context context)
    {
        if (context == null)
            return;
        uploadReports(context);
        trimCache(context);
    }

    /**
     * Adds one occurrence of an event to the cache: the row for the key gets its session count
     * raised by one, its result code summed and one bucket raised, or a new row starts with count
     * 1.
     */
    public static synchronized void recordEvent(Context context, int eventType, long duration, int resultCode)
    {
        Logger.debug(strings[10], strings[28]);
        String deviceId = DeviceUtil.getDeviceId(context);
        String userId;
        // A missing user id becomes an empty string, so the key and stored row never contain the
        // text "null".
        if (Config.getUserId() == null)
            userId = "";
        else
            userId = Config.getUserId();
        // The empty separators add nothing, so the parts are joined directly; device "d1", event
        // 7, no user and version "2.0" give the key "d172.0".
        String key = deviceId + "" + eventType + "" + userId + "" + AppInfo.getAppVersion();
        Logger.verbose(strings[10], strings[22] + key + strings[23] + duration);
        int fast = 0;
        int medium = 0;
        int slow = 0;
        // Durations are only bucketed for events with result code 0.
        if (resultCode == 0)
        {
            // Bucket bounds are inclusive at the top: 1000 ms counts as fast, 1001 to 3000 ms as
            // medium, above 3000 ms as slow; with a non-zero result code all three stay 0.
            if (duration <= 1000L)
                fast = 1;
            if (duration > 1000L && duration <= 3000L)
                medium = 1;
            if (duration > 3000L)
                slow = 1;
        }
        // A null instance or an unavailable database drops the event with no retry.
        CacheDatabase database = CacheDatabase.getInstance(context);
        if (database == null)
            return;
        if (!database.isAvailable(true))
        {
            Logger.info(strings[10], strings[14]);
            return;
        }
        // An existing row for the key is read and accumulated; otherwise a fresh row is inserted.
        if (database.tableExists(key))
        {
            Logger.debug(strings[10], strings[25] + key + strings[27]);
            Cursor cursor = null;
            try
            {
                cursor = database.queryRecord(key);
                // A null cursor is only logged; execution continues to readEntry.
                if (cursor == null)
                    Logger.warn(strings[10], strings[24]);
                ReportEntry entry = database.readEntry(cursor);
                if (entry != null)
                {
                    // Each stored total is the old value plus this event: a row with session count
                    // 3 and fast count 2 receiving a 500 ms event with result code 0 becomes 4 and
                    // 3, while the total duration is written back unchanged.
                    database.updateRecord(key, deviceId, userId, AppInfo.getAppVersion(), "" + eventType,
                            entry.getResultCode() + resultCode, entry.getSessionCount() + 1,
                            fast + entry.getFastCount(), medium + entry.getMediumCount(),
                            slow + entry.getSlowCount(), entry.getTotalDuration() + 0);
                }
                else
                {
                    Logger.warn(strings[10], strings[26]);
                }
            }
            catch (Exception e)
            {
                // Ignored; the database is still closed below.
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        else
        {
            Logger.debug(strings[10], strings[25] + key + strings[21]);
            // A new row starts with session count 1, the bucket flags as counts and a total
            // duration of 0.
            database.insertRecord(key, deviceId, userId, AppInfo.getAppVersion(), "" + eventType,
                    resultCode, 1, fast, medium, slow, 0);
        }
        // Reached on both the update and insert paths, after the cursor is closed in the finally
        // block.
        database.close();
    }

    /**
     * Deletes rows the database considers expired; called by flushCache only after uploadReports.
     */
    private static synchronized void trimCache(Context context)
    {
        CacheDatabase database = CacheDatabase.getInstance(context);
        if (database == null)
            return;
        database.isAvailable(true);
        database.deleteExpired();
        database.close();
    }

    /**
     * Runs only when reporting is enabled; builds a report with session id, a fixed type value,
     * last report time, two counts and the basic and full arrays, then closes the database before
     * handing the report to ReportUploader.
     */
    private static synchronized void uploadReports(Context context)
    {
        Cursor cursor = null;
        if (Config.isReportEnabled())
        {
            JSONObject report = JSONObjectInjector.JSONObjectInjector("", "");
            CacheDatabase database = CacheDatabase.getInstance(context);
            try
            {
                report.put(strings[17], Config.getSessionId());
                report.put(strings[11], strings[19]);
                // The last report time is formatted with the pattern from the table, using the
                // default locale and time zone.
                report.put(strings[20],
                        new SimpleDateFormat(strings[12]).format(new Date(Config.getLastReportTime())));
                if (!database.isAvailable(false))
                {
                    Logger.info(strings[10], strings[14]);
                    // This early return still passes through the finally block, which closes the
                    // database.
                    return;
                }
                report.put(strings[16], database.getCount(true));
                report.put(strings[13], database.getCount(false));
                JSONArray basicArray = JSONArrayInjector.JSONArrayInjector("", "");
                cursor = database.queryBasic();
                if (cursor != null)
                {
                    // The do-while reads a row before advancing, so it relies on queryBasic
                    // returning a cursor already positioned on a row; entries with no key are
                    // skipped with a verbose log.
                    do
                    {
                        ReportEntry entry = database.readEntry(cursor);
                        if (entry != null && !StringUtil2.isEmpty(entry.getKey()))
                            basicArray.put(toBasicJson(entry));
                        else
                            Logger.verbose(strings[10], strings[15]);
                    }
                    while (cursor.moveToNext());
                    cursor.close();
                }
                report.put(strings[18], basicArray);
                JSONArray fullArray = JSONArrayInjector.JSONArrayInjector("", "");
                cursor = database.queryFull();
                if (cursor != null)
                {
                    do
                    {
                        ReportEntry entry = database.readEntry(cursor);
                        if (entry != null && !StringUtil2.isEmpty(entry.getKey()))
                            fullArray.put(toFullJson(entry));
                        else
                            Logger.verbose(strings[10], strings[15]);
                    }
                    while (cursor.moveToNext());
                    cursor.close();
                }
                report.put(strings[9], fullArray);
                // Closed before the upload so the database is not held open during the network
                // hand-off; the finally block closes it again on every path.
                database.close();
                ReportUploader.upload(context, report);
            }
            catch (JSONException e)
            {
                Logger.info(strings[10], "");
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Logger.info(strings[10], "");
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
                if (database != null)
                    database.close();
            }
        }
    }
}
