/*
 * Stores and reads string values by key in the private preference file named by PRENAME,
 * committing each write synchronously.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.content.SharedPreferences;

public class DuoVstcSharedPreferenceUtil {
	
	private static final String PRENAME = "duo_account_manage";
	
	private static SharedPreferences prefer;
	/**
	 * 功能描述：保存本地配置文件<br/>
	 */
	public static boolean saveAccName(Context context, String KeyName, String packName) {
		prefer  =  context.getSharedPreferences(PRENAME,Context.MODE_PRIVATE);   
		SharedPreferences.Editor edit  =  prefer.edit();   
		edit.putString(KeyName, packName);
		System.out.println("保存： "+KeyName+" "+ packName);
		// commit() writes before returning and reports true only when the save succeeded.
		return edit.commit();
	}
	/**
	 * 功能描述：获取本地配置<br/>
	 */
	public static String getAccName(Context context, String KeyName, String defaultValue) {
		// Returns defaultValue when KeyName was never saved.
		prefer = context.getSharedPreferences(PRENAME, Context.MODE_PRIVATE);   
		return prefer.getString(KeyName, defaultValue);
	}
	
}
