/*
 * Keeps step-table rows in an SQLite table of an id, a time key and five integer columns, and
 * converts them to and from StepRecord. Writes go through insertRecord or updateRecord. Reads go
 * through findRecord for one exact time or through findRecordsLike for a time prefix. getInstance
 * hands out one shared helper. Each of its data methods is synchronized on that helper, opens the
 * database and closes it before returning, so no connection is held between calls.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class StepDatabase extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "mDatabase";
    private static final String TABLE_STEPS = "table_steps";

    private static final String KEY_ID = "id";
    private static final String KEY_TIME = "time";
    private static final String KEY_DATA0 = "data0";
    private static final String KEY_DATA1 = "data1";
    private static final String KEY_DATA2 = "data2";
    private static final String KEY_DATA3 = "data3";
    private static final String KEY_DATA4 = "data4";
    /**
     * Column order matters: both readers take cursor positions 0 to 6 in this order, so data0 to
     * data4 map to hrSum, hrCount, hrAvg, hrMax and flag.
     */
    private static final String[] COLUMNS = {KEY_ID,KEY_TIME,KEY_DATA0,KEY_DATA1,KEY_DATA2,KEY_DATA3,KEY_DATA4};

    /**
     * Created by the first getInstance call, from that call's context; later calls return it
     * whatever context they pass.
     */
    public static StepDatabase instance;

    public StepDatabase(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized StepDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new StepDatabase(context);
        }
        return instance;
    }

    // Called when the database is created...
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The time column has no uniqueness constraint, so inserting the same time twice leaves
        // two rows. findRecord then reads only the first match, and updateRecord rewrites all
        // matching rows.
        String CREATE_STEPS_TABLE = "CREATE TABLE "+TABLE_STEPS+"("+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_TIME+" LONG,"+KEY_DATA0+" INTEGER,"+KEY_DATA1+" INTEGER,"+KEY_DATA2+" INTEGER,"+KEY_DATA3+" INTEGER,"+KEY_DATA4+" INTEGER)";
        db.execSQL(CREATE_STEPS_TABLE);
    }
   
    // Called when the database needs to be upgraded...
    @Override
    public void onUpgrade(SQLiteDatabase db,int version1, int version2) {
        // Raising DATABASE_VERSION drops the table, so every stored row is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_STEPS);
        String CREATE_STEPS_TABLE = "CREATE TABLE "+TABLE_STEPS+"("+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_TIME+" LONG,"+KEY_DATA0+" INTEGER,"+KEY_DATA1+" INTEGER,"+KEY_DATA2+" INTEGER,"+KEY_DATA3+" INTEGER,"+KEY_DATA4+" INTEGER)";
        db.execSQL(CREATE_STEPS_TABLE);
    }

    // Add a record to the database...
    public synchronized void insertRecord(StepRecord record) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TIME, record.time);
        values.put(KEY_DATA0, record.hrSum);
        values.put(KEY_DATA1, record.hrCount);
        values.put(KEY_DATA2, record.hrAvg);
        values.put(KEY_DATA3, record.hrMax);
        values.put(KEY_DATA4, record.flag);
        db.insert(TABLE_STEPS, null, values);
        // Closing here means the next call opens the database again through getWritableDatabase or
        // getReadableDatabase.
        db.close();
    }

    // Update a record...
    public synchronized void updateRecord(StepRecord record) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TIME, record.time);
		values.put(KEY_DATA0, record.hrSum);
		values.put(KEY_DATA1, record.hrCount);
		values.put(KEY_DATA2, record.hrAvg);
		values.put(KEY_DATA3, record.hrMax);
		values.put(KEY_DATA4, record.flag);
		// Rows are matched on time passed as a string; when no row has that time, nothing is
		// written, because update never inserts.
		db.update(TABLE_STEPS, values, KEY_TIME+" =?", new String[] { String.valueOf(record.time) });
		db.close();
	}

    // Find a record with proper time...
    public synchronized StepRecord findRecord(long time) {
        SQLiteDatabase db = this.getReadableDatabase();
        // This all-zero record is returned when no row matches, so callers get zeros rather than
        // null for a missing time.
        StepRecord record = new StepRecord(0, 0L, 0, 0, 0, 0, 0);
        // 1. build the query
        Cursor cursor = db.query(TABLE_STEPS, // a. table
                        COLUMNS, // b. column names
                        KEY_TIME+"=?", // c. selections
                        new String[] { String.valueOf(time) }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        if (cursor != null&&cursor.getCount()>0) {
        cursor.moveToFirst();
        
        record = new StepRecord(Integer.parseInt(cursor.getString(0)), Long.parseLong(cursor.getString(1)), Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)), Integer.parseInt(cursor.getString(6)));
        }
        if (cursor != null)cursor.close();
        db.close();
        return record;
    }
    
    public synchronized List<StepRecord> findRecordsLike(String time) { 	
		// LIKE with time plus "%" matches rows whose time, as text, starts with the given prefix,
		// so "123" matches 123 and 1234 but not 4123. A % or _ inside the argument also acts as a
		// wildcard.
		String query = "SELECT  * FROM "+TABLE_STEPS+" WHERE "+KEY_TIME+" LIKE ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { time + "%" });
		List<StepRecord> records = new ArrayList<>();
		// moveToFirst is false on an empty result, so an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				StepRecord t = new StepRecord();
				Integer.parseInt(cursor.getString(0));
				t.time = Long.parseLong(cursor.getString(1));
				t.hrSum = Integer.parseInt(cursor.getString(2));
				t.hrCount = Integer.parseInt(cursor.getString(3));
				t.hrAvg = Integer.parseInt(cursor.getString(4));
				t.hrMax = Integer.parseInt(cursor.getString(5));
				t.flag = Integer.parseInt(cursor.getString(6));
				records.add(t);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return records;
	}

}
