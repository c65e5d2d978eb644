/*
 * Turns a list of cameras into three scene rows each (modes 0, 1 and 2), reconciles them with the
 * rows stored for the current account, and keeps the result grouped by mode in memory.
 * initSceneMode must run before getSceneModes returns anything useful. Each call clears and
 * refills the three lists, inserts rows that are new and deletes stored rows that no longer match
 * a camera. Status changes go through updateSceneModeBean, which writes a single row by its stored
 * id.
 */
package vstc.AVUSA.db.scene;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import vstc.AVUSA.bean.SceneModeBean;
import vstc.AVUSA.bean.SmartZoneBean;
import vstc.AVUSA.utils.MySharedPreferenceUtil;

public class SceneModeUtils {

	private Context mContext;
	private SqlIteOperate sqlOperate;
	
	/**
	 * Filled only by quickGroup; getSceneModes hands out these same list objects, so a caller's
	 * reference is cleared and refilled by the next initSceneMode.
	 */
	private ArrayList<SceneModeBean> listAtHomes = new ArrayList<SceneModeBean>();
	private ArrayList<SceneModeBean> listAwayHomes = new ArrayList<SceneModeBean>();
	private ArrayList<SceneModeBean> listSleeps = new ArrayList<SceneModeBean>();
	
	public SceneModeUtils(Context context){
		mContext = context;
		getSqliteOperate();
	}

	private void clearLists() {
		listAtHomes.clear();
		listAwayHomes.clear();
		listSleeps.clear();
	}
	
	/**
	 * Creates the database wrapper lazily; if construction throws, the field stays null and the
	 * next call tries again.
	 */
	private SqlIteOperate getSqliteOperate() {
		if (sqlOperate == null) 
			try {
				sqlOperate = new SqlIteOperate(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return sqlOperate;
	}
    
    /**
     * A bean whose mode is not 0, 1 or 2 is dropped and appears in no list.
     */
    private void quickGroup(ArrayList<SceneModeBean> listSceneModeBean){
    	int c = listSceneModeBean.size();
    	for (int i = 0; i < c; i++) {
    		SceneModeBean smBean = listSceneModeBean.get(i);
    		switch (smBean.mode) {
    		case 0:
    			listAtHomes.add(smBean);
    			break;
    		case 1:
    			listAwayHomes.add(smBean);
    			break;
    		case 2:
    			listSleeps.add(smBean);
    			break;
    		}
		}
    }
    
    /**
     * The new bean has no row id yet; it gets one from an insert or from a matching stored row.
     */
    private SceneModeBean quickNewSceneModeBean(SmartZoneBean szBean,String userId,
    		int status,int sMode){
    	SceneModeBean smBean = new SceneModeBean();
    	smBean.setDid(szBean.getId());
    	smBean.setStatus(status);
    	smBean.setMode(sMode);
    	smBean.setUser(userId);
    	smBean.setCameraName(szBean.getName());
    	return smBean;
    }
	
	/**
	 * 根据设备返回 展示所有模式的设备
	 * @param userId
	 * @param listSmartZones
	 * @return
	 */
	private ArrayList<SceneModeBean> handlerCameraMsg(String userId,ArrayList<SmartZoneBean> listSmartZones){
		// Each camera yields three beans in order: mode 0 with status 0, then modes 1 and 2 with
		// status 1, so two cameras give six beans; a null list gives an empty one.
		ArrayList<SceneModeBean> listSceneModeBean = new ArrayList<SceneModeBean>();
		if(listSmartZones != null){
			int c = listSmartZones.size();
			for (int i = 0;i < c; i++) {
				listSceneModeBean.add(quickNewSceneModeBean(listSmartZones.get(i), userId, 
						0, 0));
				listSceneModeBean.add(quickNewSceneModeBean(listSmartZones.get(i), userId, 
						1, 1));
				listSceneModeBean.add(quickNewSceneModeBean(listSmartZones.get(i), userId, 
						1, 2));
			}
		}
		return listSceneModeBean;
	}
	
	/**
	 * 初始化数据
	 * @param context
	 * @param listSmartZones
	 */
	public void initSceneMode(Context context, ArrayList<SmartZoneBean> listSmartZones){
		
		mContext = context;
		getSqliteOperate();
		clearLists();
		//搜素摄像机为空，或者 数据库操作类为空 不执行动作
		if (listSmartZones == null || sqlOperate == null)  return;
		
		// Without a saved account name the select returns nothing, so the insert branch below
		// runs.
		String userId = MySharedPreferenceUtil.getString(context, "accountname", "");

		//1. 把摄像机转换为各模式的场景数据
		ArrayList<SceneModeBean> listCHMsgs = handlerCameraMsg(userId, listSmartZones);
		
		//2.查询数据库中存储的场景模式信息
		HashMap<String, SceneModeBean> mapChecks = new HashMap<String, SceneModeBean>();
		// Besides returning the rows, this fills mapChecks keyed as did, underscore, mode, for
		// example "A1_2"; a later row with the same key replaces an earlier one.
		ArrayList<SceneModeBean> listSceneModes = sqlOperate.selectSceneMode(userId, mapChecks);
		
		//3. 数据为０　插入
		int count = listSceneModes.size();
		// No stored rows for this account: every built bean is inserted, and the insert writes the
		// new row id back into each bean.
		if (count == 0) { 
			insertSceneModeBean(listCHMsgs);
			//3.1 数据不为空  升级数据
		} else {
			ArrayList<SceneModeBean> listNews = new ArrayList<SceneModeBean>();
			ArrayList<SceneModeBean> listOlds = new ArrayList<SceneModeBean>();
			
			int c = listCHMsgs.size();
			//插入新增的摄像头
			for (int i = 0; i < c; i++) {
				SceneModeBean smBean = listCHMsgs.get(i);
				String key = smBean.did + "_" + smBean.mode;
				// A match gives the built bean the stored row id, so later updates hit that row.
				// Removing the key leaves only unmatched stored rows in the map.
				SceneModeBean value = mapChecks.get(key);
				if (value != null) {
					smBean._sId = value._sId;
					// toggleStatus is called when isStatus rejects the stored status.
					if(!smBean.isStatus(value.status)){
						smBean.toggleStatus();
					}
					mapChecks.remove(key);
				} else {
					listNews.add(smBean);
				}
			}
			//listNews 中为 listCHMsgs存在 数据库中不存在的数据
			if (listNews.size() != 0) {
				// Beans with no stored counterpart are inserted and receive fresh row ids.
				insertSceneModeBean(listNews);
			}
			
			//删除
			for (SceneModeBean smBean : mapChecks.values()) {
				listOlds.add(smBean);
			}
			//mapChecks  中为数据库比最新数据多出来的数据 数据库中存在配置  listCHMsgs不存在，说明配置被删除
			if (listOlds.size() != 0) {
				deleteSceneModeBean(listOlds);
			}
		}
		// Grouping uses the freshly built beans, not the stored rows, so deleted rows never reach
		// the lists.
		quickGroup(listCHMsgs);
	}

	/**
	 * 插入
	 * @param listSceneModes
	 */
	public void insertSceneModeBean(ArrayList<SceneModeBean> listSceneModes) {
		// Any exception is swallowed here, so the caller gets no signal that the insert failed.
		try {
			getSqliteOperate().insertSceneMode(listSceneModes);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 删除
	 * @param listSceneModes
	 */
	public void deleteSceneModeBean(ArrayList<SceneModeBean> listSceneModes) {
		try {
			getSqliteOperate().deleteSceneMode(listSceneModes);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 切换状态并更新
	 * @param smBean
	 * @return
	 */
	public boolean updateSceneModeBean(SceneModeBean smBean){
		return updateSceneModeBean(smBean, true);
	}
	

	/**  
	 * 
	 * @param smBean
	 * @param isToggle 是否先切换状态
	 * @return
	 */
	public boolean updateSceneModeBean(SceneModeBean smBean,boolean isToggle) {
		// Returns true only when the update changed at least one row; false if no row matched or
		// anything threw.
		boolean b = false;
		try {
			if (isToggle) {
				smBean.toggleStatus();
			}
			b = getSqliteOperate().updateSceneMode(smBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Any mode other than 0, 1 or 2 returns null.
	 */
	public ArrayList<SceneModeBean> getSceneModes(int sMode){
		ArrayList<SceneModeBean> list = null;
		switch (sMode) {
		case 0:
			list = listAtHomes;
			break;
		case 1:
			list = listAwayHomes;
			break;
		case 2:
			list = listSleeps;
			break;
		}
		return list;
	}

}
