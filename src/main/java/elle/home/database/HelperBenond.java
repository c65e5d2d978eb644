/*
 * Opens elle_home.db at version 1 with one devinfo table of device rows, and offers lookups,
 * renames and deletes keyed on mac. Remotes under an infrared hub share its mac, so renaming and
 * single deletes match the mac together with the device name. delInfraDev removes every row of
 * type TYPE_INFRA_AIR for a mac. Each method opens the database, runs one statement and closes it.
 */
package elle.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import elle.home.publicfun.PublicDefine;

/**
 * 设备数据库. 表 devinfo 一行一个设备; 红外转发器下的遥控器(类型 49)与转发器同 mac, 以名称区分.
 */
public class HelperBenond extends SQLiteOpenHelper {

	public static final String DB_NAME = "elle_home.db";
	public static final String TABLE = "devinfo";

	public HelperBenond(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + " (id integer primary key autoincrement, mac text, remoteip text, "
				+ "remoteport text, devname text, type text, ver text, shownum text, visable text, locatid text, "
				+ "locatname text, deviceid text, username text, password text, function text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** mac 对应的设备名, 没有时为 null */
	public String getDataName(String mac) {
		SQLiteDatabase db = getReadableDatabase();
		// Several rows can share a mac; ordering by id returns the name from the row with the
		// lowest id.
		Cursor cursor = db.query(TABLE, new String[] { "devname" }, "mac=?", new String[] { mac }, null, null, "id");
		String name = null;
		if (cursor.moveToFirst())
			name = cursor.getString(0);
		cursor.close();
		db.close();
		return name;
	}

	public void updataName(String newName, String mac, String oldName) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("devname", newName);
		// Both values must match exactly; if oldName differs, no row changes.
		db.update(TABLE, values, "mac=? and devname=?", new String[] { mac, oldName });
		db.close();
	}

	public void delDev(String mac, String name) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, "mac=? and devname=?", new String[] { mac, name });
		db.close();
	}

	/** 删除红外转发器下的遥控器 */
	public void delInfraDev(String mac) {
		SQLiteDatabase db = getWritableDatabase();
		// The type column is text, so the constant is turned into a string for the match.
		db.delete(TABLE, "mac=? and type=?", new String[] { mac, "" + PublicDefine.TYPE_INFRA_AIR });
		db.close();
	}
}
