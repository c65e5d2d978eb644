/*
 * Opens time.db at version 1 and creates the time table of socket timers. Each row pairs a device
 * mac with start and end hour and minute and a day field, all stored as text.
 */
package com.example.syretro.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 插座定时的表 time
 */
public class TimingDaoOpenTool extends SQLiteOpenHelper {

	public TimingDaoOpenTool(Context context) {
		super(context, "time.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key is named _id, unlike the other tables, which is the column name Android's
		// CursorAdapter requires.
		db.execSQL("create table time (_id integer primary key autoincrement, mac text, starthour text, "
				+ "startmin text, endhour text, endmin text, day text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
