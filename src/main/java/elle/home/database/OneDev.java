/*
 * Holds one wifi device as a row of the HelperBenond table, plus runtime state that is never
 * stored. getValues turns each stored field into a string for ContentValues, and readCursor parses
 * the same columns back, so the two must name the same columns. The query and write methods each
 * open a HelperBenond database and close it before returning; delFromDatabaseWithName hands the
 * work to HelperBenond.delDev instead. addToDatabase matches a row on mac together with devname,
 * while getFromDatabase and checkSameDevice match on mac alone. The class is Serializable so it
 * can travel in an Intent extra, which is how ConfigWifiActivity receives it.
 */
package elle.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import elle.home.publicfun.PublicDefine;

/**
 * 一个 wifi 设备: 数据库里的一行, 加上运行时的在线状态
 */
public class OneDev implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 在线状态 */
	public static final int STATUS_OFFLINE = 0;
	/**
	 * UdpCheckNewThread.checkNewOnce gives each device it finds STATUS_LOCAL. getDevRemote tests
	 * for STATUS_REMOTE only.
	 */
	public static final int STATUS_LOCAL = 1;
	public static final int STATUS_REMOTE = 2;

	/**
	 * Filled from the id column by readCursor. getValues never writes it back.
	 */
	public int sqliteid;
	public String function = "";
	private String mCameraDeviceID = "";
	private String mCameraUserName = "";
	private String mCameraPassWord = "";
	public long mac;
	/**
	 * Starts as PublicDefine's host address and port. readCursor falls back to the same address
	 * when the stored ip is empty or cannot be resolved.
	 */
	public InetAddress remoteip = PublicDefine.getHostAddress();
	public int remoteport = PublicDefine.getHostPort();
	public String devname;
	public byte type;
	public byte ver;
	public int shownum;
	public int visable = 1;
	public int locateId;
	public String locateNmae;

	/**
	 * getValues stores neither isOpen nor connectStatus, so a new OneDev filled by readCursor
	 * starts closed and offline.
	 */
	public boolean isOpen;
	public int connectStatus = STATUS_OFFLINE;

	public InetAddress getIp() {
		return remoteip;
	}

	public int getPort() {
		return remoteport;
	}

	/** 设备是否只能远程连上 */
	public boolean getDevRemote() {
		// Callers pass this to BasicPacket.setPacketRemote, which sets bit0 of the flag byte.
		return connectStatus == STATUS_REMOTE;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public void toggleStatus() {
		isOpen = !isOpen;
	}

	public String getCameraUserName() {
		return mCameraUserName;
	}

	public void setCameraUserName(String name) {
		mCameraUserName = name;
	}

	public void setCameraPassWord(String pwd) {
		mCameraPassWord = pwd;
	}

	/**
	 * Each number is stored as its decimal string, for example mac 255 becomes "255", and
	 * readCursor parses it back. A null remoteip or locateNmae is stored as an empty string.
	 */
	private ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("mac", "" + mac);
		values.put("remoteip", remoteip == null ? "" : remoteip.getHostAddress());
		values.put("remoteport", "" + remoteport);
		values.put("devname", devname);
		values.put("type", "" + type);
		values.put("ver", "" + ver);
		values.put("shownum", "" + shownum);
		values.put("visable", "" + visable);
		values.put("locatid", "" + locateId);
		values.put("locatname", locateNmae == null ? "" : locateNmae);
		values.put("deviceid", mCameraDeviceID);
		values.put("username", mCameraUserName);
		values.put("password", mCameraPassWord);
		values.put("function", function);
		return values;
	}

	/**
	 * The caller must already have moved the cursor onto a row. Numeric columns are parsed from
	 * strings, matching getValues.
	 */
	void readCursor(Cursor cursor) {
		sqliteid = cursor.getInt(cursor.getColumnIndex("id"));
		mac = Long.parseLong(cursor.getString(cursor.getColumnIndex("mac")));
		try {
			String ip = cursor.getString(cursor.getColumnIndex("remoteip"));
			// A null or empty stored ip, or one that InetAddress cannot resolve, falls back to the
			// configured host address.
			remoteip = ip == null || ip.length() == 0 ? PublicDefine.getHostAddress() : InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			remoteip = PublicDefine.getHostAddress();
		}
		remoteport = Integer.parseInt(cursor.getString(cursor.getColumnIndex("remoteport")));
		devname = cursor.getString(cursor.getColumnIndex("devname"));
		type = Byte.parseByte(cursor.getString(cursor.getColumnIndex("type")));
		ver = Byte.parseByte(cursor.getString(cursor.getColumnIndex("ver")));
		shownum = Integer.parseInt(cursor.getString(cursor.getColumnIndex("shownum")));
		visable = Integer.parseInt(cursor.getString(cursor.getColumnIndex("visable")));
		locateId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("locatid")));
		locateNmae = cursor.getString(cursor.getColumnIndex("locatname"));
		mCameraDeviceID = cursor.getString(cursor.getColumnIndex("deviceid"));
		mCameraUserName = cursor.getString(cursor.getColumnIndex("username"));
		mCameraPassWord = cursor.getString(cursor.getColumnIndex("password"));
		function = cursor.getString(cursor.getColumnIndex("function"));
	}

	/** 存入数据库; 同 mac 同名的设备已在时改写那一行 */
	public boolean addToDatabase(Context context) {
		HelperBenond helper = new HelperBenond(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] args = { "" + mac, devname == null ? "" : devname };
		// Tries an update first and inserts only when no row matched. The result is true when a
		// row was updated or the insert did not return -1. A null devname is matched as the empty
		// string.
		int n = db.update(HelperBenond.TABLE, getValues(), "mac=? and devname=?", args);
		long id = 0;
		if (n == 0)
			id = db.insert(HelperBenond.TABLE, null, getValues());
		db.close();
		return n > 0 || id != -1;
	}

	/** 从数据库读出 mac 的设备, 有则返回 true */
	public boolean getFromDatabase(long mac, Context context) {
		HelperBenond helper = new HelperBenond(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Sorted by id, so when several rows share the mac, the one with the lowest id is read.
		// readCursor then overwrites this object's mac field with the stored value.
		Cursor cursor = db.query(HelperBenond.TABLE, null, "mac=?", new String[] { "" + mac }, null, null, "id");
		boolean found = cursor.moveToFirst();
		if (found)
			readCursor(cursor);
		cursor.close();
		db.close();
		return found;
	}

	public void delFromDatabaseWithName(Context context) {
		new HelperBenond(context).delDev("" + mac, devname);
	}

	public void delFromDatabaseAll(Context context) {
		HelperBenond helper = new HelperBenond(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every row in the table, not only this device's rows.
		db.delete(HelperBenond.TABLE, null, null);
		db.close();
	}

	/** 是否已有设备用了这个名称 */
	public boolean checkSameName(Context context, String name) {
		return exists(context, "devname", name);
	}

	/** mac 的设备是否已在数据库里 */
	public static boolean checkSameDevice(Context context, String mac) {
		return exists(context, "mac", mac);
	}

	/** 数据库里是否有 col 列等于 val 的行 */
	private static boolean exists(Context context, String col, String val) {
		HelperBenond helper = new HelperBenond(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// val is passed as a bound argument, but col is joined into the where clause as text, so
		// col must be a column name.
		Cursor cursor = db.query(HelperBenond.TABLE, null, col + "=?", new String[] { val }, null, null, null);
		boolean same = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return same;
	}

	@Override
	public String toString() {
		return "OneDev[mac:" + mac + " type:" + type + " ver:" + ver + " name:" + devname + " ip:" + remoteip + ":"
				+ remoteport + " status:" + connectStatus + " open:" + isOpen + "]";
	}
}
