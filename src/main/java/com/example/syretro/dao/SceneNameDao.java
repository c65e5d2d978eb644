/*
 * Keeps one row per scene name in the scenename table, with its creation time, device, picture
 * address and owning user name, through a SceneNameSqliteOpenTool. insertData refuses a name that
 * is already present, which keeps names unique for getScene, updataPic and the renames driven from
 * SceneDao. getAll returns every row regardless of user, leaving filtering by user to the caller.
 * queryDev instead reads device columns of matching rows into the public fields of this object, so
 * those fields are state shared with whoever holds the instance, and each call replaces what the
 * last one left.
 */
package com.example.syretro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import vstc.AVUSA.bean.SceneNameBean;

//表的管理类
public class SceneNameDao {

	private SceneNameSqliteOpenTool openTool;
	private static final String TAG = "SceneDao";
	
	/**
	 * Fields from here to locateNmae are written only by queryDev and hold the values of the last
	 * row it read.
	 */
	public int sqliteid;//数据库ID
	public String function = "";//设备的功能型号
	private String mCameraDeviceID="";
	private String mCameraUserName = "";
	private String mCameraPassWord = "";
	public long mac;
	public InetAddress remoteip;
	public int remoteport;
	public String devname;
	public byte type;
	public byte ver;
	public int shownum;
	public int visable;
	public int locateId;
	public String locateNmae;
	
	
	public SceneNameDao(Context context) {
		openTool = new SceneNameSqliteOpenTool(context);
	}

	/**
	 * Returns true only when a new row was written; a name already in the table leaves the table
	 * unchanged and returns false, even if the other fields differ.
	 */
	public boolean insertData(SceneNameBean sceneNameBean) {
		
		boolean b = false;
		SQLiteDatabase database = openTool.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("createtime", sceneNameBean.createTime);
		values.put("dev", sceneNameBean.dev);
		values.put("scenename", sceneNameBean.sceneName);	
		values.put("picaddress", sceneNameBean.picAddress);
		values.put("username", sceneNameBean.username);
		Cursor cursor = database.rawQuery("select * from scenename where scenename=?", new String[] {sceneNameBean.sceneName });
		if (!cursor.moveToNext()) {
			database.insert("scenename", null, values);//返回id值 	
			database.close();
			b=true;
		}
		return b;
	}
	
	/**
	 * Returns null when no row has the name; if several matched, the last one read would win.
	 */
	public SceneNameBean getScene(String sceneName) {
		
		SQLiteDatabase database = openTool.getWritableDatabase();
		ContentValues values = new ContentValues();
		Cursor cursor = database.rawQuery("select * from scenename where scenename=?", new String[] { sceneName });
		SceneNameBean s = null;
		while (cursor.moveToNext()) {
			
			String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
			String dev = cursor.getString(cursor.getColumnIndex("dev"));
			String scenename = cursor.getString(cursor.getColumnIndex("scenename"));
			String picAddress = cursor.getString(cursor.getColumnIndex("picaddress"));
			String name = cursor.getString(cursor.getColumnIndex("username"));
			 s = new SceneNameBean(scenename,createTime,dev,name);
			s.picAddress = picAddress;
			
		}
		database.close();
		return s;
		
		
	}
	
	/**
	 * Replaced with a new list by each call to queryDev or getAll, so a list returned earlier is
	 * not changed by later calls.
	 */
	private ArrayList<SceneNameBean> mList;

	/**
	 * Returns null for a null dev. Each matching row overwrites the public fields above, so
	 * afterwards they describe the last row read; numeric columns are read as text and parsed, so
	 * non-numeric text throws NumberFormatException.
	 */
	public ArrayList<SceneNameBean> queryDev(String dev){
		if(dev==null)return null;
		// 创建数据库,获取数据库
		SQLiteDatabase db = openTool.getReadableDatabase();
		// 查询
		Cursor cursor = db.rawQuery("select * from scenename where dev=?", new String[] { dev });
		mList = new ArrayList<SceneNameBean>();
		
		while (cursor.moveToNext()) {			
			mac = Long.parseLong(cursor.getString(cursor.getColumnIndex("mac")));
			try {
				remoteip = InetAddress.getByName(cursor.getString(cursor.getColumnIndex("remoteip")));
			} catch (UnknownHostException e) {
				// An address that cannot be resolved is only printed; remoteip keeps its value
				// from an earlier row or call.
				e.printStackTrace();
			}
			remoteport = Integer.parseInt(cursor.getString(cursor.getColumnIndex("remoteport")));
			devname = cursor.getString(cursor.getColumnIndex("devname"));
			type = Byte.parseByte(cursor.getString(cursor.getColumnIndex("type")));
			shownum = Integer.parseInt(cursor.getString(cursor.getColumnIndex("shownum")));
			sqliteid = cursor.getInt(cursor.getColumnIndex("id"));
			visable = Integer.parseInt(cursor.getString(cursor.getColumnIndex("visable")));
			locateId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("locatid")));
			locateNmae = cursor.getString(cursor.getColumnIndex("locatname"));
			
			mCameraDeviceID = cursor.getString(cursor.getColumnIndex("deviceid"));
			mCameraUserName = cursor.getString(cursor.getColumnIndex("username"));
			mCameraPassWord = cursor.getString(cursor.getColumnIndex("password"));
			function = cursor.getString(cursor.getColumnIndex("function"));
			
		}
		
		if (cursor != null)
			cursor.close();
		
		return mList;
	}
	

	/**
	 * Lists every scene name row without filtering by user; SceneDao.getAll does that filtering.
	 */
	public ArrayList<SceneNameBean> getAll() {
		SQLiteDatabase database = openTool.getWritableDatabase();

		mList = new ArrayList<SceneNameBean>();
		Cursor cursor = database.query("scenename", null, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			
			String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
			String scenename = cursor.getString(cursor.getColumnIndex("scenename"));
			String dev = cursor.getString(cursor.getColumnIndex("dev"));
			String picAddress = cursor.getString(cursor.getColumnIndex("picaddress"));
			String name = cursor.getString(cursor.getColumnIndex("username"));
			Log.i("info","getall"+ name);
			SceneNameBean sceneNameBean = new SceneNameBean(scenename, createTime, dev, name);
			sceneNameBean.picAddress = picAddress;
			mList.add(sceneNameBean);
			
		}
		if (cursor != null)
			cursor.close();
		
		return mList;
	}

	/**
	 * Renames only this table; SceneDao.updataName calls it after renaming the step rows.
	 */
	public void updataName(String oldSceneName,String newSceneName){
		SQLiteDatabase db = openTool.getReadableDatabase();		
		db.execSQL("UPDATE scenename SET scenename=? where scenename=?",new String[] {newSceneName,oldSceneName});
		db.close();
	}
	
	/**
	 * Does nothing when either argument is null; otherwise sets the picture address of the row
	 * with that name, if there is one.
	 */
	public void updataPic(String SceneName, String pic){
		if(SceneName == null || pic == null)return;
		SQLiteDatabase db = openTool.getReadableDatabase();		
		db.execSQL("UPDATE scenename SET picaddress=? where scenename=?",new String[] { pic, SceneName});
		db.close();
		
	}
	/**
	 * Deletes the name entry only, leaving its steps in the scene table; returns false when no row
	 * matched.
	 */
	public Boolean delete(String sceneName) {
		SQLiteDatabase database = openTool.getWritableDatabase();
		int n = database.delete("scenename", "scenename = ?", new String[] { sceneName });
		database.close();
		return n == 0 ? false : true;
	}



}
