/*
 * Stores scene steps in the scene table of one SQLite database, each row holding a scene name and
 * a number giving its place in that scene, and keeps the scene names themselves in a second table
 * through a SceneNameDao. Each write opens the database, runs one statement and closes it again.
 * getAll first resolves the current user name into a field with setUserPwd, then asks the name
 * table for every scene and loads the steps of those owned by that user. updataName renames in
 * both tables, while delete only touches the scene table.
 */
package com.example.syretro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import vstc.AVUSA.bean.SceneBean;
import vstc.AVUSA.bean.SceneNameBean;
import vstc.AVUSA.data.LoginData;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

// 表的管理类
public class SceneDao {

	private SceneSqliteOpenTool openTool;
	private static final String TAG = "SceneDao";
	private Context mContext;

	/**
	 * Handles the scenename table, so a rename here can be carried into both tables.
	 */
	private SceneNameDao dao;
	public SceneDao(Context context) {
		openTool = new SceneSqliteOpenTool(context);
		dao = new SceneNameDao(context);
	}

	/**
	 * Adds one step row with number taken from sceneBean.index; nothing checks whether a row with
	 * the same scene name and number is already there.
	 */
	public void insertData(SceneBean sceneBean) {

		SQLiteDatabase database = openTool.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("devtype", sceneBean.devType);
		values.put("time", sceneBean.time);
		values.put("scenename", sceneBean.sceneName);
		values.put("number", sceneBean.index);
		values.put("exetype", sceneBean.exeType);
		values.put("other", sceneBean.other);
		values.put("remarks", sceneBean.remarks);
		values.put("mac", sceneBean.mac);
		values.put("devname", sceneBean.devName);
		database.insert("scene", null, values);// 返回id值
		database.close();
	}

	private ArrayList<SceneBean> mList;

	/**
	 * Returns null for a null name, otherwise a new list with one bean per matching row, empty
	 * when none match; time, other and remarks are set after construction because the SceneBean
	 * constructor used here takes only the other six values.
	 */
	public ArrayList<SceneBean> queryScene(String sceneName) {
		if(sceneName==null)return null;
		// 创建数据库,获取数据库
		if (openTool == null)
			openTool = new SceneSqliteOpenTool(mContext);
		SQLiteDatabase db = openTool.getReadableDatabase();
		// 查询
		Cursor cursor = db.rawQuery("select * from scene where scenename = ?", new String[] {sceneName});
		ArrayList<SceneBean> mList = new ArrayList<SceneBean>();

		while (cursor.moveToNext()) {
			String devType = cursor.getString(cursor.getColumnIndex("devtype"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			int index = cursor.getInt(cursor.getColumnIndex("number"));
			String exeType = cursor.getString(cursor.getColumnIndex("exetype"));
			String other = cursor.getString(cursor.getColumnIndex("other"));
			String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
			String mac = cursor.getString(cursor.getColumnIndex("mac"));
			String devname = cursor.getString(cursor.getColumnIndex("devname"));
			SceneBean bean = new SceneBean(devType,sceneName, exeType, index, mac, devname);
			bean.time = time;
			bean.other=other;
			bean.remarks = remarks;
			mList.add(bean);
		}
		if (cursor != null)
			cursor.close();

		return mList;
	}
	private String userName,password;
	/**
	 * Picks the name used to filter scenes, falling back step by step: the stored login name; if
	 * that is null, the qq_name preference with default "qq"; if the result is "qq", the sina_name
	 * preference with default "sina"; if that is "sina", the literal "test". For example, with no
	 * login name and neither preference saved, the name goes null, "qq", "sina", "test". With a
	 * null context nothing changes and the previous value stays.
	 */
	public void setUserPwd(Context context){
		if(context!=null){
			
			userName = LoginData.getUserInfoPwdShare(context, "username");
			password =  LoginData.getUserInfoPwdShare(context, "userpwd");
			if(userName==null){
				userName = MySharedPreferenceUtil.getString(context,"qq_name", "qq");
			}
			if(userName.equals("qq")){
				userName = MySharedPreferenceUtil.getString(context,"sina_name", "sina");
			}
			if(userName.equals("sina")){
				userName= "test";
			}
			Log.i("info", userName);
		}
		
	}
	
	/**
	 * Maps each scene name owned by the resolved user to its steps, skipping other users' scenes;
	 * userName must be non-null by the loop, so the first call needs a non-null context.
	 */
	public HashMap<String, ArrayList<SceneBean>>  getAll(Context context) {
		
		setUserPwd(context);
		HashMap<String, ArrayList<SceneBean>> map = new HashMap<String, ArrayList<SceneBean>>();
		ArrayList<SceneNameBean> list = dao.getAll();
	
		for(int i = 0; i < list.size();i++){
			Log.i("info", userName +":"+ list.get(i).username);
			if (userName.equals(list.get(i).username)) {
				String name = list.get(i).sceneName;
				map.put(name, queryScene(name));
			}
		}
		return map;
	}

	/**
	 * Overwrites every column of the rows matching both the bean's scene name and number, so a
	 * step cannot be moved to another name or number this way; returns true when at least one row
	 * changed.
	 */
	public Boolean updata(SceneBean sceneBean) {
		SQLiteDatabase db = openTool.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("devtype", sceneBean.devType);
		values.put("time", sceneBean.time);
		values.put("scenename", sceneBean.sceneName);
		values.put("number", sceneBean.index);
		values.put("exetype", sceneBean.exeType);
		values.put("other", sceneBean.other);
		values.put("remarks", sceneBean.remarks);
		values.put("mac", sceneBean.mac);
		values.put("devname", sceneBean.devName);
		int i = db.update("scene", values, "scenename=? AND number=?",
				new String[] { sceneBean.sceneName, sceneBean.index+"" });
		db.close();
		return i == 0 ? false : true;

	}
	/**
	 * Renames the steps first, then the entry in the scenename table; a scene with no steps still
	 * gets its name entry renamed.
	 */
	public  void updataName(String oldSceneName,String newSceneName){
		SQLiteDatabase db = openTool.getReadableDatabase();		
		db.execSQL("UPDATE scene SET scenename=? where scenename=?",new String[] {newSceneName,oldSceneName});
		db.close();
		dao.updataName(oldSceneName,newSceneName);
		
	}

	/**
	 * Removes every step of the scene but not its name entry; returns false when no row matched.
	 */
	public Boolean delete(String scenename) {
		SQLiteDatabase database = openTool.getWritableDatabase();
		int n = database.delete("scene", "scenename = ?",
				new String[] { scenename });
		database.close();
		return n == 0 ? false : true;
	}
	//删除一个数据，重新排列
	public void delete(String scenename,int pos){
		//先要找到当前bean;
		 
		ArrayList<SceneBean> sceneBeans = queryScene(scenename );
		
		//删除当前bean；
		System.out.println("size"+sceneBeans.size()+"pos"+pos);
		// pos is a position in the list queryScene returned, not a stored number; a pos outside 0
		// to size-1 throws IndexOutOfBoundsException before anything is deleted.
		sceneBeans.remove(pos);
		System.out.println("size"+sceneBeans.size());
		//重新排序
		for(int i = pos ; i < sceneBeans.size();i++){			
			// Shifts each later step down by one, e.g. numbers 0,1,2,3 with pos 1 leave 0,2,3,
			// which become 0,1,2.
			sceneBeans.get(i).index = sceneBeans.get(i).index -1;
			
		}
		// The whole scene is rewritten rather than updated row by row, because updata finds rows
		// by number and those numbers have just changed.
		Boolean yBoolean =delete(scenename);
		System.out.println(yBoolean);
		//重新插入
		for(int i = 0;i< sceneBeans.size();i++){			
			insertData(sceneBeans.get(i));
		}
		
	}

}
