/*
 * Records one camera's H.264 frames to a file on external storage. startRecordVideo sets up a
 * queue, remembers the device ID, raises the recording flag and starts a writer thread. While the
 * flag is up, getCameraVideoData puts frames for that ID on the queue. stopRecordVideo lowers the
 * flag, and the writer then stops, closes the file and adds a "video" row through DatabaseUtil.
 * The queue, flag, device ID, path and stream are fields shared between the caller's threads and
 * the writer thread.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import vstc.AVUSA.able.ConstantDividerDao;
import vstc.AVUSA.bean.VideoRecordBean;

public class CameraTakeVideo implements ConstantDividerDao {
    private String strDID;
    private FileOutputStream outStream;
    private boolean startRecording = false;
    private Queue<VideoRecordBean> mVideoDates;
    private String videopath;
    private DatabaseUtil dbUtil;

    public CameraTakeVideo(Context c) {
        dbUtil = new DatabaseUtil(c);
    }

    /**
     * Creates eye4/video under external storage when it is missing. The result of mkdirs is not
     * checked, so a failed creation only shows when the file is opened.
     */
    public static File getFileRoot() {
        File fileRoot = new File(Environment.getExternalStorageDirectory(),
                "eye4/video");
        if (!fileRoot.exists()) {
            fileRoot.mkdirs();
        }
        return fileRoot;
    }

    public void startRecordVideo(String did, int type, String time) {
        // The queue is created before the writer thread starts, because that thread polls it
        // straight away.
        mVideoDates = new ConcurrentLinkedQueue<VideoRecordBean>();
        strDID = did;
        startRecording = true;
        new VideoRecordThread(did, time).start();
    }

    public void stopRecordVideo(String did) {
        synchronized (this) {
            // The writer loop checks this flag only between frames. After the flag drops, any
            // frames still in the queue are not written.
            startRecording = false;
        }
    }

    public void getCameraVideoData(String did, byte[] h264, int type,
                                   int size, int time, int sessid) {
        Log.i("info", "did:" + did + "---h264:" + h264);
        // Frames that arrive before start, after stop, or from another device ID are discarded.
        if (!startRecording)
            return;

        if (did.equals(strDID)) {
            addVideoRecordBean(h264, type, size, time, sessid);
        }
    }

    private void addVideoRecordBean(byte[] h264, int type, int size, int time, int sessid) {
        VideoRecordBean vrb = new VideoRecordBean(h264, type, size, time, sessid);
        if (vrb != null) {
            mVideoDates.offer(vrb);
        }
    }

    /**
     * Packs size, type, H.264 bytes and time into one array, with each int as 4 little-endian
     * bytes. A 100-byte frame yields 112 bytes.
     */
    private byte[] composeByteArray(VideoRecordBean vrb) {
        byte[] buffer = null;

        byte[] bSize = intToByte(vrb.getSize());
        byte[] bType = intToByte(vrb.getType());
        byte[] bH264 = vrb.getByteH264();
        byte[] bTime = intToByte(vrb.getTime());

        int lenBuffer = bSize.length + bType.length + bH264.length
                + bTime.length;
        buffer = new byte[lenBuffer];

        int pos = 0;
        System.arraycopy(bSize, 0, buffer, pos, bSize.length);
        pos += bSize.length;
        System.arraycopy(bType, 0, buffer, pos, bType.length);
        pos += bType.length;
        System.arraycopy(bH264, 0, buffer, pos, bH264.length);
        pos += bH264.length;
        System.arraycopy(bTime, 0, buffer, pos, bTime.length);

        return buffer;
    }

    class VideoRecordThread extends Thread {

        private String did;
        private String time;

        public VideoRecordThread(String did, String time) {
            this.did = did;
            this.time = time;
        }

        @Override
        public void run() {
            Log.d("tag", "outStream:" + outStream);
            // The file name is the caller's time string, an underscore and the device ID. The file
            // is opened in append mode, so reusing a name adds to the existing file.
            String fileName = time + "_" + strDID;
            File file = new File(getFileRoot(), fileName);
            Log.d("tag", "start record video  fileName:" + file.getAbsolutePath());
            videopath = file.getAbsolutePath();
            try {
                outStream = new FileOutputStream(new File(videopath), true);
                while (startRecording) {
                    if (mVideoDates.size() > 0) {
                        Log.d("info", strDID + " 写入数据");
                        VideoRecordBean vrb = mVideoDates.poll();
                        // each frame: size, type, h264 data, time, sessid
                        outStream.write(intToByte(vrb.getSize()));
                        outStream.write(intToByte(vrb.getType()));
                        outStream.write(vrb.getByteH264());
                        outStream.write(intToByte(vrb.getTime()));
                        outStream.write(intToByte(vrb.getSessid()));

                    } else {
                        Log.d("info", "等数据" + did);
                        // Waits 300 ms whenever the queue is empty, so a stop is noticed within
                        // about that delay.
                        Thread.sleep(300);
                    }
                }

                // Runs only when the loop ends normally. If opening or writing fails, control
                // jumps to the catch and no database row is added.
                dbUtil.open();
                dbUtil.createVideoOrPic(strDID, videopath, "video", "aa");
                dbUtil.close();
                Log.d("tag", "向数据库中写入录像文件记录");
                Log.d("tag", "录像结束");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Flushes and closes whatever stream was opened, then clears the shared field.
                try {
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                        Log.d("info", strDID + "录制完成");
                    }
                    outStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads four bytes as a little-endian int, the reverse of intToByte. The array needs at least
     * four bytes.
     */
    public static int byteToInt(byte[] b) {
        int ret = b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16
                | (b[3] & 0xFF) << 24;
        return ret;
    }

    /**
     * Writes the lowest byte first, so 258 becomes {2, 1, 0, 0}. The arithmetic shift keeps the
     * sign, so -1 becomes four 0xFF bytes.
     */
    public static byte[] intToByte(int sourceNumber) {

        int temp = sourceNumber;

        byte[] b = new byte[4];

        for (int i = 0; i < b.length; i++) {
            b[i] = new Integer(temp & 0xff).byteValue();// 将整型的最低位保存到字节中
            temp = temp >> 8; // 将整型右移8位，即去掉最低位
        }

        return b;
    }

}
