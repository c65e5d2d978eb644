/*
 * Gates all debug output behind the static isShow flag, false by default, so every method does
 * nothing until a caller sets it to true.
 */
package vstc.AVUSA.utilss;

import com.tencent.mm.sdk.platformtools.Log;

public class LogTools {
	/**
	 * Shared by every caller; one assignment switches logging for all of them.
	 */
	public static boolean isShow = false;
	
	public static void logW(String data) {
		if (isShow) {
			Log.i("info", data);	
		}
	}
	
	public static void LogWe(String data){
		if (isShow) {
			Log.e("info", data);
		}
	}
	
	public static void e(String data){
		if (isShow) {
			Log.e("vst", data);
		}
	}
	public static void video(String data){
		if (isShow) {
			Log.e("video", data);
		}
	}
	public static void api(String data){
		if (isShow) {
			Log.e("api", data);
		}
	}
	public static void rzi(String data){
		if (isShow) {
			Log.e("rzi", data);
		}
	}
	public static void lsh(String data) {
		if (isShow) {
			Log.e("lsh", data);
		}
	}
	public static void d(String tag,String data){
		if(isShow){
			Log.d(tag, data);
		}
	}
	public static void print(String data){
		if (isShow) {
			// print and printStar write to standard output with an "api=" prefix rather than to
			// the logger.
			System.out.println("api="+data);
		}
	}
	public static void printStar(int data){
		if (isShow) {
			System.out.println("api="+"**********************"+data+"**********************");
		}
	}
}
