/*
 * Runs the scene-table SQL from DBConfig against a database obtained from DBHelper. Each method
 * opens the database, does its work and closes it before returning, reusing the single db field.
 * Insert and delete process a whole list in one transaction, so one failing row leaves the table
 * unchanged. The select returns the rows for one user and also fills the caller's map, which
 * SceneModeUtils uses to match rows to cameras.
 */
package vstc.AVUSA.db.scene;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import vstc.AVUSA.bean.SceneModeBean;

public class SqlIteOperate {
	
	private DBHelper dbHelp;
	/**
	 * Reassigned at the start of each method and closed at its end, so it is not held open between
	 * calls.
	 */
	private SQLiteDatabase db;

	public SqlIteOperate(Context mContext) {
		dbHelp = new DBHelper(mContext);
	}
	
	public void insertSceneMode(ArrayList<SceneModeBean> listSceneModes){
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			// One compiled statement serves every bean; each bind replaces the previous row's
			// value at that position.
			SQLiteStatement sqlStatement = db.compileStatement(DBConfig.INSERT_SCENE_SQL);
			for (SceneModeBean smBean : listSceneModes) {
				// bindString throws on a null value; the catch then skips
				// setTransactionSuccessful, so endTransaction rolls back the whole batch.
				sqlStatement.bindString(1, smBean.did);
				sqlStatement.bindString(2, "" + smBean.status);
				sqlStatement.bindString(3, "" + smBean.mode);
				sqlStatement.bindString(4, smBean.cameraName);
				sqlStatement.bindString(5, smBean.user);
				long _id = sqlStatement.executeInsert();
				// executeInsert returns the new row id, or -1 on failure; it is narrowed to int
				// and stored so later updates and deletes can target the row.
				smBean._sId = (int) _id;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
    public void deleteSceneMode(ArrayList<SceneModeBean> listSceneModes) {
		db = dbHelp.getReadableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement sqlStatement = db.compileStatement(DBConfig.DELETE_SCENE_SQL);
			for (SceneModeBean smBean : listSceneModes) {
				// The row id is bound as text to the key comparison.
				sqlStatement.bindString(1, "" + smBean._sId);
				sqlStatement.executeUpdateDelete();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
    
    public boolean updateSceneMode(SceneModeBean smBean){
    	db = dbHelp.getReadableDatabase();
    	db.beginTransaction();
    	boolean b = false;
		try {
			ContentValues cValues = new ContentValues();
			cValues.put(DBConfig.SCENE_STATUS, smBean.status);

			// Only the status column changes; the where clause is built by joining the key column
			// name with the bean's int id, and update returns the number of rows changed.
			long result = db.update(DBConfig.SCENE_TABLE, cValues, 
					DBConfig.SCENE_KEY_ID + "=" + smBean._sId, null);

			db.setTransactionSuccessful();
			if (result > 0) b = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}   
		return b;
    }
    
	public ArrayList<SceneModeBean> selectSceneMode(String userId,HashMap<String, SceneModeBean> mapChecks){
		ArrayList<SceneModeBean> listSceneModes = new ArrayList<SceneModeBean>();
		// A null or empty user id returns an empty list without opening the database or touching
		// the map.
		if(!TextUtils.isEmpty(userId)){
			db = dbHelp.getReadableDatabase();
			Cursor cursor = db.rawQuery(DBConfig.SELECT_SCENE_SQL, new String[] {userId});
			try {
				while (cursor.moveToNext()) {
					SceneModeBean smBean = new SceneModeBean();
					// Columns are looked up by name, so the order of columns in the select text
					// does not matter here.
					int _sId =  cursor.getInt(cursor.getColumnIndex(DBConfig.SCENE_KEY_ID));
					String sDID = cursor.getString(cursor.getColumnIndex(DBConfig.SCENE_DID));
					int sStatus = cursor.getInt(cursor.getColumnIndex(DBConfig.SCENE_STATUS));
					int sMode = cursor.getInt(cursor.getColumnIndex(DBConfig.SCENE_MODE));
					String sCameraName = cursor.getString(cursor.getColumnIndex(DBConfig.SCENE_CAMERA_NAME));
					String sUserId = cursor.getString(cursor.getColumnIndex(DBConfig.SCENE_USERID));

					smBean._sId = _sId;
					smBean.did = sDID;
					smBean.status = sStatus;
					smBean.mode = sMode;
					smBean.cameraName = sCameraName;
					smBean.user = sUserId;
					
					listSceneModes.add(smBean);
					// Uses the same did, underscore, mode key format that initSceneMode builds
					// when it looks up rows.
					mapChecks.put(sDID + "_" + sMode, smBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				db.close();
			}
		}
		
		return listSceneModes;
	}
	
}
