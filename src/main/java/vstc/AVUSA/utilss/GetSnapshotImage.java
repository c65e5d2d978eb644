/*
 * Loads a camera's saved snapshot from the image folder, named by the camera id plus ".jpg",
 * either as a half-size Bitmap or as a Drawable; both return null when the file is missing.
 */
package vstc.AVUSA.utilss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;

import vstc.AVUSA.content.ContentCommon;

public class GetSnapshotImage {
	
	public static Bitmap getBitmap(String camera_did) {
    	Bitmap bitMap = null;
    	String path=getImageFullName(camera_did);
		boolean isExistence=judgeExists(path);
		if (isExistence) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each side, so a 1280x720 snapshot decodes to 640x360 and
			// uses a quarter of the memory.
			options.inSampleSize = 2;
   			bitMap = BitmapFactory.decodeFile(path, options);
		}
    	return bitMap;
    }
	/**
	 * 从文件中获取图片
	 * @param camera_did
	 * @return
	 */
	public static Drawable getDrawableFromPath(String camera_did) {
    	Drawable drawable = null;
    	String path=getImageFullName(camera_did);
		boolean isExistence=judgeExists(path);
		if (isExistence) {
			try {
				// Failures here are logged and the method returns null.
				drawable = Drawable.createFromPath(path);
			} catch (Exception ex) {
	    		LogTools.LogWe("获取图片时 out of memory ..........");
			}
		}
    	return drawable;
    }
    private static String getImageFullName(String camera_did) {
		String path_name = ContentCommon.BASE_SDCARD_IMAGE_PATH + camera_did + ".jpg";
		return path_name;
	}
	
	/**
	 * 判断图片是否存在
	 * @param strFile
	 * @return 存在true,不存在false
	 */
	private static boolean judgeExists(String strFile) {
		File f = new File(strFile);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
		
	}
	
}
