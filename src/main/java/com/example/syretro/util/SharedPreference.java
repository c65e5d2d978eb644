/*
 * Opens the app-private preferences file named syretro in the constructor and keeps it in sp.
 */
package com.example.syretro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 场景设置用的 SharedPreferences
 */
public class SharedPreference {

	private SharedPreferences sp;

	public SharedPreference(Context context) {
		sp = context.getSharedPreferences("syretro", Context.MODE_PRIVATE);
	}
}
