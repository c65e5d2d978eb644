/*
 * Opens the scene database using the name and version from DBConfig, and creates the scene table
 * on first use. Any version change drops the table and creates it again, so stored scenes do not
 * survive an upgrade.
 */
package vstc.AVUSA.db.scene;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, DBConfig.DATABASE_NAME, null, DBConfig.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConfig.SCENE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DBConfig.SCENE_TABLE);
		onCreate(db);
	}
}
