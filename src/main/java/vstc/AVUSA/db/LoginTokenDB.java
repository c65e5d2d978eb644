/*
 * One SQLite file with three tables: login tokens by login type and name, the database name for
 * each account, and device ids still waiting for a check. Data methods use mDb, so open() must run
 * first. open() and close() are counted, so nested users share one connection and only the last
 * close releases it. A token row is created by saveFristLoginToken and changed by the
 * updateLastLoginToken overloads, neither of which inserts. The check table marks pending ids, so
 * a did with no row counts as already checked.
 */
package vstc.AVUSA.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import vstc.AVUSA.utilss.LogTools;

public class LoginTokenDB {
	private final static String DBNAME ="login_db";
	/**
	 * At version 2 the file has three tables; a file still at version 1 gets the other two from
	 * onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	public static final String KEY_ID = "id";
	/**
	 *          需要保存的Key名称，类型，数据
	 */
	public static final String KEY_LOGINTYPE = "login_type";
	public static final String KEY_LOGINNAME = "login_name";
	public static final String KEY_LASTTOKEN = "last_token";
	private static final String TABLE_NAME = "token_table";
	private static final String sql = "CREATE TABLE " + TABLE_NAME + " ("+ KEY_ID
			+ " INTEGER primary key autoincrement, "+ KEY_LOGINTYPE + " text, "
			+ KEY_LOGINNAME + " text, "+KEY_LASTTOKEN+" text"+");";
	
	/**
	 *          账号归属哪儿个数据库的数据
	 */
	public static final String KEY_DBNAME ="db_name";
	private static final String TABLE_DBNAME = "loginuser_dbname_table";
	private static final String dbname_sql = "CREATE TABLE " + TABLE_DBNAME + " ("+ KEY_ID
			+ " INTEGER primary key autoincrement, "+ KEY_LOGINNAME + " text not null , "
			+  KEY_DBNAME + " text not null" + ");";
	/**
	 *          检查设备ID是否需要检查
	 */
	public static final String KEY_CHECK_FACTORY ="check_factory";
	public static final String KEY_CHECK_DID ="check_did";
	private static final String TABLE_CHECK = "check_table";
	private static final String dbcheck_sql = "CREATE TABLE " + TABLE_CHECK + " ("+ KEY_ID
			+ " INTEGER primary key autoincrement, "+ KEY_CHECK_DID + " text not null , "
			+  KEY_CHECK_FACTORY + " integer default '0'" + ");";
	private final Context mCtx;
	
	public LoginTokenDB(Context con) {
		this.mCtx = con;
	}

	private AtomicInteger mOpenCounter = new AtomicInteger();


	public synchronized LoginTokenDB open() throws SQLException {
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
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DBNAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.e("info", "LoginTokenDB oncreate");
			db.execSQL(sql);
			db.execSQL(dbname_sql);
			db.execSQL(dbcheck_sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only an upgrade from version 1 creates tables; any other old version leaves the
			// schema as it is.
			if (oldVersion == 1) {
				db.execSQL(dbname_sql);
				db.execSQL(dbcheck_sql);
				db.setVersion(2);
				LogTools.LogWe("LoginTokenDB update");
			} 
		}
	}

	
	public void saveDBNameByLoginUser(String loginUser, String dbName) {
		ContentValues value = new ContentValues();
		value.put(KEY_LOGINNAME, loginUser);
		value.put(KEY_DBNAME, dbName);
		mDb.insert(TABLE_DBNAME, null, value);
	}
	/**
	 * Returns the first matching row's database name, or null when the user has none.
	 */
	public String getDBNameByLoginUser(String loginUser){
		String sqls = "select * from "+TABLE_DBNAME+" where  "+KEY_LOGINNAME+"=?";
		String dbName = null;
		Cursor cursor = mDb.rawQuery(sqls, new String[] { String.valueOf(loginUser) });
        if (cursor.moveToFirst()) {
        	dbName = cursor.getString(cursor.getColumnIndex(KEY_DBNAME));
        	Log.e("info", "query getDBNameByLoginUser:"+dbName);
		}
		LogTools.LogWe("query dbname:"+dbName);
		cursor.close();
		return dbName;
	}

	
	public String getLastLoginToken(String loginType, String loginName) {
		String sqls = "select * from "+TABLE_NAME+" where  "+KEY_LOGINTYPE+"=? and "
				+KEY_LOGINNAME+"=?";
		// "0" comes back when no row matches both the type and the name.
		String token = "0";
		Cursor cursor = mDb.rawQuery(sqls, new String[] { String.valueOf(loginType), String.valueOf(loginName) });
        if (cursor.moveToFirst()) {
			token = cursor.getString(cursor.getColumnIndex(KEY_LASTTOKEN));
        	Log.e("info", "query getLastLoginToken");
		}
		LogTools.LogWe("query token");
		cursor.close();
		return token;
	}

	
	public void updateLastLoginToken(String loginType, String loginName, String lastToken) {
		ContentValues values = new ContentValues();
        values.put(KEY_LOGINTYPE, loginType);
        values.put(KEY_LOGINNAME, loginName);
        values.put(KEY_LASTTOKEN, lastToken);
        // Rows matching type and name get all three columns rewritten; if none match, nothing is
        // written.
        mDb.update(TABLE_NAME, values, KEY_LOGINTYPE+"=? and "
				+KEY_LOGINNAME+"=?", new String[] { String.valueOf(loginType), String.valueOf(loginName) });
	}

	
	public void saveFristLoginToken(String loginType, String loginName, String lastToken) {
		ContentValues value = new ContentValues();
		value.put(KEY_LOGINTYPE, loginType);
		value.put(KEY_LOGINNAME, loginName);
		value.put(KEY_LASTTOKEN, lastToken);
		// There is no duplicate check, so a second call for the same pair adds another row, and
		// getLastLoginToken then reads the first one it finds.
		mDb.insert(TABLE_NAME, null, value);
	}

	
	/**
	 * Replaces the token in every row whose current token equals where, whatever its type or name;
	 * for example, all rows holding "t1" get lastToken.
	 */
	public void updateLastLoginToken(String lastToken, String where) {
		ContentValues values = new ContentValues();
        values.put(KEY_LASTTOKEN, lastToken);
        mDb.update(TABLE_NAME, values, KEY_LASTTOKEN+"=?", new String[] { String.valueOf(where) });
	}

    public Integer checkSuporrtInfo(String did) {
        String sqls = "select * from " + TABLE_CHECK + " where  " + KEY_CHECK_DID + "=?";
        Integer check = 0;
        Cursor cursor = mDb.rawQuery(sqls, new String[] { String.valueOf(did) });
        // With no row the answer is 1. Otherwise it is the first row's stored factory value: after
        // insertNoInspectDid("A", 0) it returns 0, and after deleteCheck("A") it returns 1 again.
        if (cursor.getCount() == 0) {
            LogTools.LogWe("数据库没有" + did + "未检测标注，所以是已经检测过的返回1");
            check = 1;
            cursor.close();
        } else {
            if (cursor.moveToFirst()) {
                check = cursor.getInt(cursor.getColumnIndex(KEY_CHECK_FACTORY));
                LogTools.LogWe(did + "是否有检测过：" + check);
            }
            cursor.close();
        }

        return check;
    }

	
	public void insertNoInspectDid(String did, int factory) {
		LogTools.LogWe("插入一条未检测的记录："+did);
		ContentValues value = new ContentValues();
		value.put(KEY_CHECK_DID, did);
		value.put(KEY_CHECK_FACTORY, factory);
		// Repeated calls for one did add more rows; checkSuporrtInfo reads only the first.
		mDb.insert(TABLE_CHECK, null, value);
	}
	


	
	public boolean deleteCheck(String did) {
		LogTools.LogWe("删除一条未检测的记录："+did);
		// Removes every row for this did, so checkSuporrtInfo then returns 1; returns true when at
		// least one row was removed.
		return mDb.delete(TABLE_CHECK, KEY_CHECK_DID + "= ?", new String[] { String.valueOf(did) }) > 0;
	}
}
