/*
 * SQLite helper that maps a project id to a state string in one table. Each method gets a database
 * from the helper and closes it before returning, so there is no separate open step. Saving always
 * inserts a new row. Updating rewrites the state of rows that already have the id, so an update
 * changes nothing until a save has created the row.
 */
package vstc.AVUSA.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import vstc.AVUSA.utilss.LogTools;

public class CameraModelDB extends SQLiteOpenHelper {
	private final static String DBNAME ="function_query_db";
	private static final int DATABASE_VERSION = 1;
	public static final String KEY_ID = "id";
	public static final String KEY_PROJECT_ID = "project_id";
	public static final String KEY_PROJECT_STATE = "project_State";


	public static final String  DBTABLE_NAME="camera_function_table";
	private final static String sql = "CREATE TABLE "+DBTABLE_NAME+" ("+KEY_ID+" INTEGER primary key autoincrement, "
									+KEY_PROJECT_ID + " text, "+KEY_PROJECT_STATE+" text"+");";
	public CameraModelDB(Context con) {
		super(con, DBNAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("info", "CameraModelDB oncreate");
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	public void saveDBFunctionInfo(String project_id, String state) {
		// getReadableDatabase returns a writable database when it can, which the insert relies on.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues value = new ContentValues();
		value.put(KEY_PROJECT_ID, project_id);
		value.put(KEY_PROJECT_STATE, state);
		db.insert(DBTABLE_NAME, null, value);
		LogTools.LogWe("save :" + project_id+","+state);
		db.close();
	}
	/**
	 * Reads only the first matching row and returns null when the project id has none.
	 */
	public String getDBFunctionInfo(String project_id){
		SQLiteDatabase db = this.getReadableDatabase();
		String sqls = "select * from "+DBTABLE_NAME+" where  "+KEY_PROJECT_ID+"=?";
		String state = null;
		Cursor cursor = db.rawQuery(sqls, new String[] { String.valueOf(project_id) });
        if (cursor.moveToFirst()) {
			state = cursor.getString(cursor.getColumnIndex(KEY_PROJECT_STATE));
        	Log.e("info", "query getDBFunctionInfo:"+state);
		}
		LogTools.LogWe("query dbstate:"+state);
		cursor.close();
		db.close();
		return state;
	}
	public void updateDBFunctionInfo(String project_id, String state) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
        values.put(KEY_PROJECT_STATE, state);
        // Every row carrying this project id gets the new state, duplicates included.
        db.update(DBTABLE_NAME, values, KEY_PROJECT_ID+"=?", new String[] { String.valueOf(project_id) });
        LogTools.LogWe("update dbstate:" + project_id+","+state);
		db.close();
	}

}
