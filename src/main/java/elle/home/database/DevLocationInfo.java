/*
 * Holds one location's name, id and device list. getAllDev reads every device row from the device
 * database in id order.
 */
package elle.home.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个位置(房间)和它的设备
 */
public class DevLocationInfo {

	public static final String DEFAULT_LOCATION = "default";

	public int locatid;
	public String locatname;
	public List<OneDev> devLocationList = new ArrayList<OneDev>();

	/** 默认位置; 不读设备, devLocationList 为空 (设备用 getAllDev 取) */
	public DevLocationInfo(Context context) {
		// The context is not used.
		this(DEFAULT_LOCATION, 0);
	}

	public DevLocationInfo(String locatname, int locatid) {
		this.locatname = locatname;
		this.locatid = locatid;
	}

	/** 数据库里的全部设备 */
	public static List<OneDev> getAllDev(Context context) {
		List<OneDev> list = new ArrayList<OneDev>();
		HelperBenond helper = new HelperBenond(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The null arguments select every column and row. Each row becomes a OneDev through its
		// readCursor, and the cursor and database are closed before the list is returned.
		Cursor cursor = db.query(HelperBenond.TABLE, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			OneDev dev = new OneDev();
			dev.readCursor(cursor);
			list.add(dev);
		}
		cursor.close();
		db.close();
		return list;
	}
}
