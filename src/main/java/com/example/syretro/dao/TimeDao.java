/*
 * Keeps timer entries for devices in the time table, each holding a device mac, a start and end
 * hour and minute, and a day, all handled as strings. Entries are added with insertData, listed
 * per mac with getAll, and removed by matching every stored value rather than an id.
 */
package com.example.syretro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import vstc.AVUSA.bean.PulgTimeBean;

//表的管理类
public class TimeDao {
	private TimingDaoOpenTool openTool;
	private static final String TAG = "TimeDao";
	private Context mContext;
	
	public TimeDao(Context context) {
		openTool = new TimingDaoOpenTool(context);
	}
	
	public void insertData(PulgTimeBean bean) {

		SQLiteDatabase database = openTool.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mac", bean.mac);
		values.put("starthour", bean.startHour);
		values.put("startmin", bean.startmin);
		values.put("endhour",bean.endHour);
		values.put("endmin", bean.endMin);
		values.put("day", bean.day);
		database.insert("time", null, values);// 返回id值
		database.close();
	}
	/**
	 * Removes every row whose six values all equal the bean's, so identical duplicates go
	 * together; the bean's id plays no part.
	 */
	public void delete(PulgTimeBean bean)
	{
		SQLiteDatabase localSQLiteDatabase = this.openTool.getWritableDatabase();
		localSQLiteDatabase.execSQL("delete from time where mac=? and starthour = ? and startmin = ? and endhour = ? and endmin = ? and day = ?", new String[]{bean.mac,bean.startHour,bean.startmin, bean.endHour,bean.endMin, bean.day});
		localSQLiteDatabase.close();
	}
	/**
	 * Reads the whole table and keeps rows whose mac equals the argument in Java rather than in
	 * SQL; each bean also gets the row's _id column, which insertData does not write.
	 */
	public ArrayList<PulgTimeBean> getAll(String mac) {
		SQLiteDatabase database = openTool.getWritableDatabase();

		ArrayList<PulgTimeBean> mList = new ArrayList<PulgTimeBean>();
		Cursor cursor = database.query("time", null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			String _mac = cursor.getString(cursor.getColumnIndex("mac"));
			if(_mac.equals(mac)){
			String startHour = cursor.getString(cursor
					.getColumnIndex("starthour"));
			String startMin = cursor.getString(cursor
					.getColumnIndex("startmin"));
			String endHour = cursor.getString(cursor.getColumnIndex("endhour"));
			String endMin = cursor.getString(cursor.getColumnIndex("endmin"));
			String day = cursor.getString(cursor.getColumnIndex("day"));
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			
			PulgTimeBean pulgTimeBean = new PulgTimeBean(mac, startHour, startMin,
					endHour, endMin, day);
			pulgTimeBean.id = id;
			mList.add(pulgTimeBean);
			}
		}
		if (cursor != null)
			cursor.close();
		return mList;
	}

	
}
