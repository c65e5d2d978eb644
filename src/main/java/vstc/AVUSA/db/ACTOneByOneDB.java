/*
 * Per-account SQLite store of device ids, each with a check flag. setDbName writes the static
 * DATABASE_NAME, which DatabaseHelper reads when open() builds it, so setDbName must run before
 * the first open. Every data method uses mDb and needs open() first. open() and close() are
 * counted: only the first open creates the helper and database, and only the close that brings the
 * count back to zero releases them.
 */
package vstc.AVUSA.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import vstc.AVUSA.utilss.LogTools;

public class ACTOneByOneDB {
	public static String DATABASE_BEFOR = "vstc_multi_act";
	/**
	 * Static, so all instances share it. If it is still null when the helper is built,
	 * SQLiteOpenHelper opens an in-memory database.
	 */
	public static String DATABASE_NAME = null;
	private static int DATABASE_VERSION = 1;
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 *          检查设备ID是否需要检查
	 */
	public static final String KEY_CHECKCLIENT_NEED ="checkclient_need";
	public static final String KEY_CHECKCLIENT_DID ="checkclient_did";
	private static final String TABLE_CHANGECLIENT_CHECK = "check_client_table";
	private static final String dbcheck_sql = "CREATE TABLE " + TABLE_CHANGECLIENT_CHECK + " ("+ ACTOneByOneDB.KEY_ID
			+ " INTEGER primary key autoincrement, "+ KEY_CHECKCLIENT_DID + " text not null , "
			+  KEY_CHECKCLIENT_NEED + " integer default '0'" + ");";
	private final Context mCtx;
	
	
	public static final String KEY_ID = "id";
	public ACTOneByOneDB(Context context){
		mCtx = context;
	}
	public void setDbName(String account){
		// For example, account "abc" gives "vstc_multi_act_abc".
		DATABASE_NAME = DATABASE_BEFOR + "_"+ account;
		LogTools.LogWe("setDBName:"+DATABASE_NAME);
	}

	private AtomicInteger mOpenCounter = new AtomicInteger();


	public synchronized ACTOneByOneDB open() throws SQLException {
		if (mOpenCounter.incrementAndGet() == 1) {
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
		}
		return this;
	}
	public synchronized void close() {
		if (mOpenCounter.decrementAndGet() == 0) {
			mDbHelper.close();
		}
	}
	
	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			db.execSQL(dbcheck_sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}


	public void saveChangeClientCheck(String factoryDID, int checkNeed) {
		ContentValues value = new ContentValues();
		value.put(KEY_CHECKCLIENT_DID, factoryDID);
		value.put(KEY_CHECKCLIENT_NEED, checkNeed);
		// The insert does not look for an existing row, so one did can appear more than once.
		mDb.insert(TABLE_CHANGECLIENT_CHECK, null, value);
	}

	public boolean deleteChangeClientCheck(String factoryDID) {
		LogTools.LogWe("删除一条未检测的记录："+factoryDID);
		// Removes every row with this did; returns true when at least one was removed.
		return mDb.delete(TABLE_CHANGECLIENT_CHECK, KEY_CHECKCLIENT_DID + "= ?",
				new String[] { String.valueOf(factoryDID) }) > 0;
	}
	
	public boolean deleteChangeClientCheckALL() {
		return mDb.delete(TABLE_CHANGECLIENT_CHECK, null, null) > 0;
	}
	/**
	 * Returns an open cursor, which the caller has to close.
	 */
	public Cursor getChangeCheck(String factoryDID) {
		return mDb.query(TABLE_CHANGECLIENT_CHECK, new String[] { KEY_CHECKCLIENT_DID,
				KEY_CHECKCLIENT_NEED, }, KEY_CHECKCLIENT_DID + "=?", new String[] { String.valueOf(factoryDID) },
				null, null, null);
	}

}
