/*
 * Stores daily step statistics as rows of a SQLite table and hands out one shared helper instance.
 * Each read or write method opens the database, runs one statement and closes it again, and every
 * one is synchronized on the instance. Records are found and updated by their time column but
 * deleted by their id column.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatsDatabase extends SQLiteOpenHelper {
    /**
     * Set on the first getInstance call and reused after that.
     */
    public static StatsDatabase instance;

    public StatsDatabase(Context context) {
        super(context, "stepDatabase", null, 1);
    }

    /**
     * Both the method and the inner block lock the class, so concurrent first calls still create
     * only one instance; the context from the first call is the one kept.
     */
    public static synchronized StatsDatabase getInstance(Context context) {
        StatsDatabase db;
        synchronized (StatsDatabase.class) {
            if (instance == null) {
                instance = new StatsDatabase(context);
            }
            db = instance;
        }
        return db;
    }

    public synchronized void deleteStats(DailyStats dailyStats) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes by primary key; an id with no row deletes nothing.
        db.delete("table_steps", "id = ?", new String[]{String.valueOf(dailyStats.id)});
        db.close();
    }

    public synchronized void updateRecord(DailyStats dailyStats) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", dailyStats.time);
        values.put("data0", dailyStats.steps);
        values.put("data1", dailyStats.distance);
        values.put("data2", dailyStats.calories);
        values.put("data3", dailyStats.trackerSteps);
        values.put("data4", dailyStats.trackerDistance);
        values.put("data5", dailyStats.trackerCalories);
        values.put("data6", dailyStats.state);
        // Overwrites every row whose time equals the record's time and leaves id alone; when no
        // row matches nothing changes, and only insertRecord adds rows.
        db.update("table_steps", values, "time =?", new String[]{String.valueOf(dailyStats.time)});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // data0 to data6 hold steps, distance, calories, the three tracker values and state, in
        // the order the insert and update methods write them.
        database.execSQL("CREATE TABLE table_steps(id INTEGER PRIMARY KEY,time LONG,data0 INTEGER,data1 INTEGER,data2 INTEGER,data3 INTEGER,data4 INTEGER,data5 INTEGER,data6 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int old_version, int new_version) {
        // Any version change drops all stored rows before the table is recreated.
        database.execSQL("DROP TABLE IF EXISTS table_steps");
        database.execSQL("CREATE TABLE table_steps(id INTEGER PRIMARY KEY,time LONG,data0 INTEGER,data1 INTEGER,data2 INTEGER,data3 INTEGER,data4 INTEGER,data5 INTEGER,data6 INTEGER)");
    }

    public synchronized void insertRecord(DailyStats dailyStats) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", dailyStats.time);
        values.put("data0", dailyStats.steps);
        values.put("data1", dailyStats.distance);
        values.put("data2", dailyStats.calories);
        values.put("data3", dailyStats.trackerSteps);
        values.put("data4", dailyStats.trackerDistance);
        values.put("data5", dailyStats.trackerCalories);
        values.put("data6", dailyStats.state);
        // id is not supplied, so SQLite assigns it as the INTEGER PRIMARY KEY; inserting the same
        // time twice adds a second row, and findRecord then returns only the first row the query
        // yields.
        db.insert("table_steps", null, values);
        db.close();
    }

    public synchronized DailyStats findRecord(long time) {
        DailyStats step;
        SQLiteDatabase db = getReadableDatabase();
        // Returned unchanged when no row matches, so a missing day reads as all zeros with id 0.
        step = new DailyStats(0, 0L, 0, 0, 0, 0, 0, 0, 0);
        Cursor cursor = db.query("table_steps", new String[]{"id", "time", "data0", "data1", "data2", "data3", "data4", "data5", "data6"}, "time=?", new String[]{String.valueOf(time)}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Every column is read as a string and parsed, so a null or non-integer value throws
            // NumberFormatException.
            step = new DailyStats(Integer.parseInt(cursor.getString(0)), Long.parseLong(cursor.getString(1)), Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)), Integer.parseInt(cursor.getString(6)), Integer.parseInt(cursor.getString(7)), Integer.parseInt(cursor.getString(8)));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Closed on every call, so each method opens the database anew.
        db.close();
        return step;
    }
}
