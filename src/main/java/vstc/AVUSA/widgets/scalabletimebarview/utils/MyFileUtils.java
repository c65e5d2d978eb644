/*
 * Locates the local cache of cloud recordings in a fixed folder on the SD card, where each file is
 * named "startMillis-endMillis.H264". FindFile builds the full path for a name and reports whether
 * a usable file is already there. Callers share one lazily created instance.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

import java.io.File;

import vstc.AVUSA.utils.SDCardUtils;
import vstc.AVUSA.widgets.scalabletimebarview.bean.FileType;

/**
 * 云录像的本地缓存: SD 卡 eye4/cloudvideo/ 下的 "开始毫秒-结束毫秒.H264"
 */
public class MyFileUtils {
    public static MyFileUtils instances;
    public static final String SUFFIX = ".H264";

    public static MyFileUtils getInstances() {
        if (instances == null) {
            synchronized (MyFileUtils.class) {
                if (instances == null) {
                    instances = new MyFileUtils();
                }
            }
        }
        return instances;
    }

    /** 缓存目录, 以 / 结尾 */
    public String getVideoDir() {
        // The directory is created on each call if missing, so callers can write into it straight
        // away.
        File dir = new File(SDCardUtils.getSDCartPath(), "eye4/cloudvideo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing slash lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }

    /**
     * @param fileName 开始毫秒-结束毫秒 (不带后缀)
     */
    public FileType FindFile(String fileName) {
        FileType type = new FileType();
        String path = getVideoDir();
        String name = fileName + SUFFIX;
        type.setPath(path);
        type.setName(name);
        type.setFilePath(path + name);
        type.isFile = isExit(path + name);
        return type;
    }

    public static boolean isExit(String filePath) {
        File file = new File(filePath);
        // Only a regular file with at least one byte counts, so an empty file is treated as
        // absent.
        return file.isFile() && file.length() > 0;
    }
}
