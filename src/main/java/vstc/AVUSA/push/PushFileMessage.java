/*
 * Holds one pushed app-update record (version, download link, hash, type, date, and English and
 * Chinese texts) and carries out the update it describes. isSameVer compares the pushed version
 * with the installed one. downLoad fetches the file on a background thread into update.apk on
 * external storage. down then posts back through downhandler to show a toast and call update,
 * which launches the package installer only if the file's package name and signatures match the
 * installed app. isDowning is set when a download starts and cleared when update installs or
 * rejects the file.
 */
package vstc.AVUSA.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import vstc.AVUSA.client.R;
import vstc.AVUSA.utilss.LogTools;

public class PushFileMessage {
	private String version;
	private int fileLength;
	private Context context;
	private static Notification notification;
	/**
	 * True from the start of downLoad until update either installs or deletes the file.
	 */
	private boolean isDowning = false;
	/**
	 * Static and shared by every instance; each new PushFileMessage reassigns it from its own
	 * context.
	 */
	private static  NotificationManager newsMessageMgr;
	private String Download;
	private String hash;
	private String type;
	private String date;
	private String ms_en;
	private String ms_cn;

	/**
	 * Must run on a thread with a Looper, because the downhandler field is created with the
	 * no-argument Handler constructor during construction.
	 */
	public PushFileMessage(Context c){
		context = c;
		newsMessageMgr = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean getisDowning() {
		return isDowning;
	}

	public void setisDowning(boolean isDowning) {
		this.isDowning = isDowning;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDownload() {
		return Download;
	}
	public void setDownload(String Download) {
		this.Download = Download;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getMs_en() {
		return ms_en;
	}
	public void setMs_en(String ms_en) {
		this.ms_en = ms_en;
	}
	public void setMs_cn(String ms_cn) {
		this.ms_cn = ms_cn;
	}
	public String getMs_cn() {
		return ms_cn;
	}
	  /** Returns the installed app's version name, or null if it cannot be read */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String version = null;
        try {
        	PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
		    version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    } 
    /**
     * True when the pushed version is not newer than the installed one; for example, pushed 1.9
     * against installed 1.10 gives a negative comparison and true.
     */
    public boolean isSameVer(){
    	
    	return compareVersions(version, getVersionName(context)) <= 0;
    	
    }
    /**
     * Reports only the Wi-Fi network's state; a connection over mobile data gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }
      /**
       * Marks the download as running and returns at once; the request, the file write and the
       * install hand-off run on a new thread. The file is written to update.apk at the external
       * storage root, replacing any earlier one.
       */
      synchronized public void downLoad(final String url){
    	  isDowning = true;
    	  new Thread() {   
              @Override  
              public void run() {   
                 HttpClient http = new DefaultHttpClient();    
                  HttpGet get=new HttpGet(url); 
                 try {
                    HttpResponse response = http.execute(get);   
                    HttpEntity entity = response.getEntity();  
                    long length = entity.getContentLength();
                    Log.e("vst","length"+length);
                    // The content length is narrowed to int; it is negative when the server sends
                    // no length.
                    fileLength = (int)entity.getContentLength();
                    Log.e("vst","fileLength"+fileLength);
                    InputStream is = entity.getContent();
                    if(fileLength>0||is!=null){
                    File file = new File(
                     Environment.getExternalStorageDirectory().getPath(), UPDATE_SAVENAME);   
                    Log.e("vst","fiel pa"+file.getAbsolutePath());
                    FileOutputStream fos = new FileOutputStream(file);   
                    byte[] buf = new byte[1024*1024];  
                    downlaodLength = 0;
                   long count = 0;
                   while(true){
                	   
                	  int l = is.read(buf);
                	  if(l==-1){
                		  break;
                	  }
                	  fos.write(buf,0,l);
                	  count += l;
                	  // Percent done from the bytes received so far; for example, 524288 of
                	  // 2097152 bytes gives 25.
                	  downlaodLength = (int)(count*100/fileLength); 
                	  
                   }
                   fos.flush(); 
                   if (fos != null)   
                        fos.close();  
                      // Reached only after the file is fully written and closed; the exception
                      // handlers below just print the trace and leave isDowning true.
                      down();  
                    }else{
                    	Log.e("vst","return");
                    	return ;
                    }
                                  } catch (ClientProtocolException e) {   
                    e.printStackTrace();   
                 } catch (IOException e) {   
                   e.printStackTrace();   
                 }   
             }   
         }.start();   
    }
    
    
    /**
     * Builds a status notification for message 0 (download starting) or message 1 (download
     * finished). Both use the same ID, so the second replaces the first, and only the last
     * defaults assignment, DEFAULT_ALL, takes effect.
     */
    Handler downhandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
        	if(Thread.currentThread().isInterrupted()){
        		return ;
        	}
            switch (msg.what) {  
                case 0:  {
                      notification = new Notification();
                      notification.icon = R.drawable.eye4;
                      notification.tickerText = "检测到Eye4有新版面，现在为您下载";
                      long when = System.currentTimeMillis();
                      notification.when = when;
                      notification.flags |= Notification.FLAG_AUTO_CANCEL;
                      notification.defaults = Notification.DEFAULT_SOUND;
                      notification.defaults = Notification.DEFAULT_VIBRATE;
                      notification.defaults = Notification.DEFAULT_SOUND;
                      notification.defaults = Notification.DEFAULT_ALL;
                      newsMessageMgr.notify(R.string.app_name,notification); 
                 } break; 
                case 1:  {
                     notification = new Notification();
                     notification.icon = R.drawable.eye4;
                     notification.tickerText = "Eye4最新版本已经下载完成，请安装！";
                    long time = System.currentTimeMillis();
                     notification.when = time;
                     notification.flags |= Notification.FLAG_AUTO_CANCEL;
                     notification.defaults = Notification.DEFAULT_SOUND;
                     notification.defaults = Notification.DEFAULT_VIBRATE;
                     notification.defaults = Notification.DEFAULT_SOUND;
                     notification.defaults = Notification.DEFAULT_ALL;
                     newsMessageMgr.notify(R.string.app_name,notification); 
                }
                break;  

            }  
            super.handleMessage(msg);  
        }  
    };  
      /**
       * Posts to downhandler so the toast and the installer launch run on the thread that created
       * this object, not on the download thread.
       */
      void down(){   
          downhandler.post(new Runnable() {   
               public void run() {   
                   Toast.makeText(context,context.getResources().getText(R.string.downloadinstall), Toast.LENGTH_LONG).show(); 
                   update();    
               }   
         });   
     }   
      /**
       * Deletes the file and stops when its package name or signatures differ from the installed
       * app. Otherwise it opens the file with the system installer in a new task, which the flag
       * allows from a non-activity context.
       */
      void update() {   
          LogTools.LogWe("--------------------下载完之后安装");
          File file = new File(Environment.getExternalStorageDirectory()  
                    .getPath(), UPDATE_SAVENAME);  
           if (!isSignedAsInstalledApp(file)) {
               file.delete();
               isDowning = false;
               return;
           }
           Intent intent = new Intent(Intent.ACTION_VIEW);  
           intent  
           .setDataAndType(Uri.fromFile(file),  
           "application/vnd.android.package-archive");  
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
           context.startActivity(intent);  
           
           isDowning = false; 
       }
      /**
       * The archive must declare this app's package name and carry at least one signature, and its
       * signature array must equal the installed one element by element, in the same order. An
       * unreadable file or a failed lookup gives false.
       */
      private boolean isSignedAsInstalledApp(File file) {
          try {
              PackageManager pm = context.getPackageManager();
              PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
              if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                  return false;
              }
              PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
              return archive.signatures != null && archive.signatures.length > 0
                      && installed.signatures != null
                      && Arrays.equals(archive.signatures, installed.signatures);
          } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
              return false;
          }
      }
    /**
     * Compares dot-separated versions segment by segment: non-digits are dropped and leading zeros
     * stripped, then the longer digit string is larger and equal lengths compare as text. For
     * example, "1.10" against "1.9" gives 2-1=1 from the lengths, and "1.0" equals "1" because "0"
     * strips to empty, like a missing segment. Only the sign of the result matters.
     */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            if (p.length() != q.length()) {
                return p.length() - q.length();
            }
            int c = p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
    private static final String UPDATE_SAVENAME = "update.apk";
    /**
     * Percentage of the current download, from 0 to 100 when the length is known; reset to 0 at
     * the start of each download.
     */
    private int downlaodLength = 0;
}
