package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Named string and int preferences kept in an SQLite table.
 */
public class PrefDatabase extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "prefDatabase";
    private static final String TABLE_DATA = "table_data";

    private static final String KEY_ID = "_id";
    private static final String KEY_NAME = "_name";
    private static final String KEY_STRING = "_string";
    private static final String KEY_VALUE = "_value";
    private static final String[] COLUMNS = {KEY_ID,KEY_NAME,KEY_STRING,KEY_VALUE};

    public static PrefDatabase instance;
	/**
	 * Kept open across calls until closeDatabase; the next call opens it again.
	 */
	public SQLiteDatabase database;

    public PrefDatabase(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized PrefDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PrefDatabase(context);
        }
        return instance;
    }

    // Called when the database is created...
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_DATA_TABLE = "CREATE TABLE "+TABLE_DATA+"("+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_NAME+" TEXT,"+KEY_STRING+" TEXT,"+KEY_VALUE+" INTEGER)";
        db.execSQL(CREATE_DATA_TABLE);
    }

    // Called when the database needs to be upgraded...
    @Override
    public void onUpgrade(SQLiteDatabase db,int version1, int version2) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_DATA);
        String CREATE_DATA_TABLE = "CREATE TABLE "+TABLE_DATA+"("+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_NAME+" TEXT,"+KEY_STRING+" TEXT,"+KEY_VALUE+" INTEGER)";
        db.execSQL(CREATE_DATA_TABLE);
    }

    // Insert new pref into the database...
    public final synchronized void insertString(String name, String data, SQLiteDatabase db) {
    	ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_STRING, data);
        db.insert(TABLE_DATA, null, values);
    }

    // Update existing pref...
    public synchronized void putString(String name, String data) {
    	if (database == null)database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_STRING, data);
		// Updates only rows that exist; putString on a new name stores nothing.
		database.update(TABLE_DATA, values, KEY_NAME+" =?", new String[] { name });
	}
    
    // Insert new pref into the database...
    public final synchronized void insertInt(String name, int data, SQLiteDatabase db) {
    	ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_VALUE, data);
        db.insert(TABLE_DATA, null, values);
    }

    // Update existing pref...
    public synchronized void putInt(String name, int data) {
    	ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_VALUE, data);
    	if (database == null)database = this.getWritableDatabase();
		database.update(TABLE_DATA, values, KEY_NAME+" =?", new String[] { name });
	}
    
    // Find a string pref with proper name...
    public synchronized String getString(String name, String def) {
    	if (database == null)database = this.getWritableDatabase();
        if (!hasKey(name, database)) {
        	insertString(name, def, database);
        	return def;
        }
        String value = "";
        // 1. build the query
        Cursor cursor = database.query(TABLE_DATA, // a. table
                        COLUMNS, // b. column names
                        KEY_NAME+"=?", // c. selections
                        new String[] { name }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        if (cursor != null&&cursor.getCount()>0) {
        	cursor.moveToFirst();
        	value = cursor.getString(2);
        }
        if (cursor != null)cursor.close();
        return value;
    }
    
    // Find a int pref with proper name...
    public synchronized int getInt(String name, int def) {
    	// A missing name stores def; an existing string-only row has a null value here, which
    	// parseInt rejects.
    	if (database == null)database = this.getWritableDatabase();
        if (!hasKey(name, database)) {
        	insertInt(name, def, database);
        	return def;
        }
        int value = 0;
        // 1. build the query
        Cursor cursor = database.query(TABLE_DATA, // a. table
                        COLUMNS, // b. column names
                        KEY_NAME+"=?", // c. selections
                        new String[] { name }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit
        if (cursor != null&&cursor.getCount()>0) {
        cursor.moveToFirst();
        value = Integer.parseInt(cursor.getString(3));
        }
        if (cursor != null)cursor.close();
        return value;
    }
    
    /**
     * True when at least one row carries this name.
     */
    public final synchronized boolean hasKey(String name, SQLiteDatabase db) {
		Cursor cursor = db.query(TABLE_DATA, null, KEY_NAME + " = ?", new String[] { name }, null, null, null);
		boolean checker = cursor.getCount() > 0;
		cursor.close();
		return checker;
	}
    
    public synchronized void closeDatabase() {
    	if (database != null&&database.isOpen())database.close();
    	database = null;
    }

}
