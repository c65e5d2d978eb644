/*
 * Process-wide crash handler. init installs the singleton as the default uncaught exception
 * handler and keeps the previous handler. On a crash it shows a toast from a helper thread and
 * writes a text report to external storage. The report holds the app version, the Build fields and
 * the stack trace. It then waits two seconds, opens the home screen and exits the process.
 */
package vstc.AVUSA;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vstc.AVUSA.utils.AppUtils;
import vstc.AVUSA.utils.DateUtils;
import vstc.AVUSA.utils.FileUtils;
import vstc.AVUSA.utils.SDCardUtils;

public class BaseCrash implements Thread.UncaughtExceptionHandler{

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static BaseCrash INSTANCE = new BaseCrash();
	private Context mContext;

	private BaseCrash(){}

	public static BaseCrash getInstance(){
		return INSTANCE;
	}
	/**
	 * Call this once before any crash. mContext is later used for the toast, the version lookup
	 * and the home intent, from whichever thread crashed.
	 */
	public void init(Context ctx){
		mContext = ctx;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		// handleException returns false only for a null throwable, so any real exception takes the
		// else branch; the previous handler runs only for a null throwable when one was saved.
		if(!handleException(ex) && mDefaultHandler != null){
			mDefaultHandler.uncaughtException(thread, ex);
		}else{
			try{
				// Gives the toast thread about two seconds to show before the process exits.
				Thread.sleep(2000);
			}catch(InterruptedException e){}
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			System.exit(1);
		}
	}

	private boolean handleException(Throwable ex){
		if(ex == null){
			return false;
		}
		
		// Toast.makeText needs a thread with a Looper, so a new thread prepares one and loops
		// until System.exit ends the process.
		new Thread() {
			public void run(){
				Looper.prepare();
				Toast.makeText(mContext, "奔溃了",Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		
		/*----- record crashLog into SD card -----*/
		saveCrashLog(ex, mContext);
		
		return true;
	}

	/*--------- getDeviceInfo ---------*/
	public static void getDeviceInfo(HashMap<String, String> dInfoMaps){
		Field[] fields = Build.class.getDeclaredFields();
		for(Field field : fields){
			try{
				field.setAccessible(true);
				// A null target works only for static fields. Instance fields and null values
				// throw and are skipped, so the map holds field-name to string pairs for readable
				// fields only.
				dInfoMaps.put(field.getName(), field.get(null).toString());
			}catch(Exception e){}
		}
	}

	public static String handleDeviceInfo(HashMap<String, String> dInfoMaps, String eHint){
		try{
			StringBuilder sBuilder = new StringBuilder();
			Iterator<Map.Entry<String, String>> mapIter = dInfoMaps.entrySet().iterator();
			while(mapIter.hasNext()){
				Map.Entry<String, String> rnEntry = mapIter.next();
				String rnKey = rnEntry.getKey();
				String rnValue = rnEntry.getValue();
				// Each entry becomes one "key = value" line ending in CRLF. HashMap order is not
				// fixed, and an empty map yields an empty string.
				sBuilder.append(rnKey + " = " + rnValue + "\r\n");
			}
			eHint = sBuilder.toString();
		}catch(Exception e){}
		return eHint;
	}

	public static String getThrowableNewLinesMsg(String eHint, Throwable ex){
		if(ex != null){
			try{
				Writer writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				StackTraceElement[] stElement = ex.getStackTrace();
				printWriter.append(ex.toString()+"\r\n");
				for(StackTraceElement st : stElement){
					// The first line is the exception's toString, followed by one "\tat frame"
					// line per stack element of this throwable only.
					printWriter.append("\tat "+ st.toString());
						printWriter.append("\r\n");
				}
				printWriter.close();
				eHint = writer.toString();
			}catch(Exception e){}
		}
		return eHint;
	}

	public static boolean saveCrashLog(Throwable ex, Context mContext){
		try{
			String dateTime = DateUtils.getDateNow("yyyy_MM_dd_HH_mm_ss");
			StringBuilder sBuilder = new StringBuilder();

			String[] version = getAppVersion(mContext);
			sBuilder.append("VersionName = " + version[0]+"\r\n");
			sBuilder.append("VersionCode = " + version[1]+"\r\n");
			sBuilder.append("datetime = " + dateTime+"\r\n");
			sBuilder.append("=========================\r\n");

			HashMap<String, String> dInfoMaps = new HashMap<String, String>();
			AppUtils.getDeviceInfo(dInfoMaps);
			sBuilder.append(AppUtils.handleDeviceInfo(dInfoMaps, ""));
			sBuilder.append("=========================\r\n");

			/*----- handle the throwable -----*/
			sBuilder.append(AppUtils.getThrowableNewLinesMsg("", ex));

			/*----- save crash log -----*/
			String lgFName = "crash_" + dateTime + ".txt";
			// Returns false without writing when external storage is unavailable. Any exception
			// while building or saving the report also returns false.
			if(SDCardUtils.isSDCardEnable()){
				FileUtils.saveFile(sBuilder.toString(), SDCardUtils.getSDCartPath()+"/eye4_crash/", lgFName);
			}else{
				return false;
			}

		}catch(Exception e){
			return false;
		}
		return true;
	}

	/*----- get app versionName & versionCode -----------*/
	public static String[] getAppVersion(Context mContext){
		try{
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

			if(pi != null){
				// The result is {versionName, or the text "null", versionCode as a decimal
				// string}; null is returned if the lookup fails.
				String s = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode+"";
				return new String[]{s, versionCode};
			}
		}catch(Exception e){}
		return null;
	}
}
