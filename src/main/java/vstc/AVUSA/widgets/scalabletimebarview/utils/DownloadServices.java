/*
 * Downloads one cloud recording segment on whatever thread runs it. The key becomes a "start-end"
 * file name, MyFileUtils.FindFile checks the cache, and the URL is streamed into a .tmp file
 * beside the target. The temp file is then renamed into place and a finished VideoDbBean row is
 * saved through MyDBUtils. An IOException is logged and the temp file deleted.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.TimeStringUtils;
import vstc.AVUSA.widgets.scalabletimebarview.bean.DownloadBean;
import vstc.AVUSA.widgets.scalabletimebarview.bean.FileType;
import vstc.AVUSA.widgets.scalabletimebarview.bean.VideoDbBean;
import vstc.AVUSA.widgets.scalabletimebarview.bean.RecordTimeBean;

/**
 * 线程池里的后台下载: 一个云录像片段 (key = 下载 key, value = 下载地址)
 * 下到 MyFileUtils 的缓存目录, 完成后记入 MyDBUtils (VideoDbBean)
 */
public class DownloadServices implements Runnable {
    private DownloadBean bean;
    private Context context;

    public DownloadServices(DownloadBean bean, Context context) {
        this.bean = bean;
        this.context = context;
    }

    @Override
    public void run() {
        String fileName = TimeStringUtils.getFileName(bean.getKey());
        FileType type = MyFileUtils.getInstances().FindFile(fileName);
        // Only a non-empty existing file counts as cached, so a zero-length leftover is downloaded
        // again.
        if (type.isFile) {
            return;
        }
        // Writing under another name keeps FindFile from treating a partial download as complete
        // until the rename.
        File tmp = new File(type.getFilePath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) new URL(bean.getValue()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogTools.print("下载失败=" + conn.getResponseCode() + "," + bean.getKey());
                return;
            }
            is = conn.getInputStream();
            fos = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                // Interrupting the running thread ends the download through the IOException path,
                // which deletes the partial file.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("interrupted");
                }
                fos.write(buf, 0, len);
            }
            // The stream must be closed before the rename, and clearing fos keeps finally from
            // closing it a second time.
            fos.close();
            fos = null;
            if (!tmp.renameTo(new File(type.getFilePath()))) {
                throw new IOException("rename " + tmp);
            }
            // The database row is written only after the rename succeeds, so a saved row always
            // points at a complete file.
            RecordTimeBean time = TimeStringUtils.time2string(null, bean.getKey());
            VideoDbBean dbBean = new VideoDbBean();
            dbBean.setFileName(fileName);
            dbBean.setFilePath(type.getFilePath());
            dbBean.setStartTime(time.getStartTime());
            dbBean.setEndTime(time.getEndTime());
            dbBean.setIsdone(true);
            MyDBUtils.getDbUtils(context).save(dbBean);
            LogTools.print("后台下载完成=" + fileName);
        } catch (IOException e) {
            LogTools.print("后台下载失败=" + e.getMessage());
            tmp.delete();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
