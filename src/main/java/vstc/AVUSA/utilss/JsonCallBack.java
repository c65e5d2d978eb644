/*
 * Pulls cmd_code out of a JSON reply and throttles clicks through one shared timestamp.
 */
package vstc.AVUSA.utilss;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallBack {

	public static String getCMD_CODE(String data) {
		String cmd_code = "-1";
		try {
			LogTools.logW("JsonCallBack:"+data);
			JSONObject myJsonObj = new JSONObject(data);
			// result_code is read first, so if it is missing the exception skips cmd_code and "-1"
			// is returned.
			String result_code = myJsonObj.getString("result_code");
			cmd_code = myJsonObj.getString("cmd_code");
			Log.e("info", "cmd_code:"+cmd_code+",result_code:"+result_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cmd_code;
	}
	
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();
	    long timeD = time - lastClickTime;
	    // E.g. last accepted click at 1000 ms, call at 1300 gives 300 and true without moving
	    // lastClickTime; a call at 1600 gives 600, returns false and stores 1600.
	    if (0 < timeD && timeD < 500) {
	    	LogTools.LogWe("按太快了");
	        return true;
	    }     
	    lastClickTime = time;
	    return false;
	}
}
