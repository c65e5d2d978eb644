/*
 * Opens the SQLite file scenename.db at schema version 1 and creates its one scenename table on
 * first open. Each row is a named scene with its creation time, device, picture path and user.
 */
package com.example.syretro.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 场景名称的表 scenename
 */
public class SceneNameSqliteOpenTool extends SQLiteOpenHelper {

	public SceneNameSqliteOpenTool(Context context) {
		super(context, "scenename.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table scenename (id integer primary key autoincrement, createtime text, dev text, "
				+ "scenename text, picaddress text, username text)");
	}

	/**
	 * The version stays 1 and this is empty, so an existing file keeps its first schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
