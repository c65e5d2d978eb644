/*
 * Opens scene.db at schema version 1 and creates the scene table on first open. Each row is one
 * device action in a scene, tied to that scene only by the scenename text column.
 */
package com.example.syretro.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 场景里各设备动作的表 scene
 */
public class SceneSqliteOpenTool extends SQLiteOpenHelper {

	public SceneSqliteOpenTool(Context context) {
		super(context, "scene.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table scene (id integer primary key autoincrement, devtype text, time text, "
				+ "scenename text, number integer, exetype text, other text, remarks text, mac text, devname text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
