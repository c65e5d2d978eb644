/*
 * Keeps a table of PPPChannel objects keyed by camera id and forwards control calls to the
 * matching channel: system params, reboot, PTZ, streaming, user settings and firmware. It also
 * offers static helpers that convert YUV420 frames to ARGB ints and map connection status codes to
 * string resources. shareInstance lazily creates one process-wide instance: PPPManagerNew when
 * Build.CPU_ABI starts with "arm", otherwise PPPManagerMock. A channel exists only after
 * getPPPChannel(id, true); the forwarding methods look up with create=false and log and return
 * when none is found. Several notify/start methods have empty bodies here.
 */
package vstc2.nativecaller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vstc.AVUSA.bean.WifiBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.service.BridgeService;
import vstc.AVUSA.utilss.LogTools;

public abstract class PPPManager {
    private static final String TAG = PPPManager.class.getSimpleName();

    /**
     * Set once by shareInstance and returned on every later call.
     */
    private static PPPManager instance;
    /**
     * Assigned only by setCallback; notifySnapshot checks it for null.
     */
    private BridgeService mService;
    public static final int CAMERA_CONTROL_NIGHT_MODE = 14;
    /**
     * Reads Y as a full width*height plane, U starting at frameSize and V at frameSize*5/4, each
     * quarter-size and read sequentially by block counter. Width and height should be even because
     * each step touches a 2x2 block.
     */
    public static int[] convertYUV420_NV21toARGB8888(int[] data, byte[] yuv420sp, int width, int height) {
        int frameSize = width * height;
        int yIndex = 0;
        int uIndex = frameSize;
        int vIndex = frameSize * 5 / 4;
        int U, V;
        int index = 0;
        // 每次处理一个 2x2 像素块，共用一组 U/V
        while (yIndex < frameSize) {
            int y1 = yuv420sp[yIndex] & 0xff;
            int y2 = yuv420sp[yIndex + 1] & 0xff;
            int y3 = yuv420sp[yIndex + width] & 0xff;
            int y4 = yuv420sp[yIndex + width + 1] & 0xff;

            int u1 = yuv420sp[uIndex + index] & 0xff;
            int v1 = yuv420sp[vIndex + index] & 0xff;
            U = u1 - 128;
            V = v1 - 128;
            data[yIndex] = convertYUVtoARGB(y1, U, V);
            data[yIndex + 1] = convertYUVtoARGB(y2, U, V);
            data[yIndex + width] = convertYUVtoARGB(y3, U, V);
            data[yIndex + width + 1] = convertYUVtoARGB(y4, U, V);
            // After a block ends a row pair, yIndex jumps one extra row so the next block starts
            // on the following pair; e.g. width 4, height 2: blocks at yIndex 0 and 2, then
            // (2+2)%4==0 adds 4 and the +2 gives 8, which ends the loop.
            if (yIndex != 0 && (yIndex + 2) % width == 0) {
                yIndex += width;
            }
            yIndex += 2;
            index++;
        }
        return data;
    }

    private static int convertYUVtoARGB(int y, int u, int v) {
        int r = 0, g = 0, b = 0;
        r = y + u;
        g = y - (int) (0.344f * v + 0.714f * u);
        b = y + v;
        // Each channel is clamped to 0..255 before packing, with alpha forced to 0xff.
        r = r > 255 ? 255 : r < 0 ? 0 : r;
        g = g > 255 ? 255 : g < 0 ? 0 : g;
        b = b > 255 ? 255 : b < 0 ? 0 : b;
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }
    /**
     * Fixed-point conversion scaled by 1024 for interleaved chroma after the Y plane. Each chroma
     * row serves two pixel rows via j>>1, and each V-then-U byte pair serves two pixels.
     */
    public static void decodeYUV420SP(int[] rgba, byte[] yuv420sp, int width, int height) {
        final int frameSize = width * height;

        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) yuv420sp[yp])) - 16;
                if (y < 0) {
                    y = 0;
                }
                // Chroma is refreshed only on even columns, so odd pixels reuse the previous pair.
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);
                // 262143 is 2^18-1, the largest scaled value that still fits 8 bits after dropping
                // the 10 fraction bits. For example, Y=235 with neutral chroma gives
                // 1192*219=261048, and 261048>>10=254 per channel.
                r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
                g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
                b = b < 0 ? 0 : (b > 262143 ? 262143 : b);
                // Shifting r left by 6 then masking equals r>>10 placed at bits 16-23; g>>2 and
                // b>>10 do the same for bits 8-15 and 0-7.
                rgba[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }


    /**
     * Same arithmetic as decodeYUV420SP, but chroma is planar: V plane at frameSize, U plane a
     * quarter-frame later, each row width/2 bytes, again shared by two pixel rows.
     */
    public static void decodeYV12(int[] rgba, byte[] yuv420sp, int width, int height)
    {
        final int frameSize = width * height;
        final int frameSize2 = frameSize >> 2;
        final int frameSize3 = frameSize + frameSize2;

        for (int j = 0, yp = 0; j < height; j++) {
            int vp = frameSize + (j >> 1) * (width >> 1), up = frameSize3 + (j >> 1) * (width >> 1), u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) yuv420sp[yp])) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    u = (0xff & yuv420sp[up++]) - 128;
                    v = (0xff & yuv420sp[vp++]) - 128;
                }

                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);
                r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
                g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
                b = b < 0 ? 0 : (b > 262143 ? 262143 : b);
                rgba[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    /**
     * Concurrent map keyed by camera id; entries are added only by getPPPChannel with create=true
     * and removed only in bulk by release.
     */
    private Map<String, PPPChannel> mChannels = new ConcurrentHashMap<String, PPPChannel>();

    public int decodeH264Frame(byte[] h264data, int h264dataLen, byte[] videoBuffer, int videoSize, int[] params) {
        return NativeCaller.DecodeH264Frame(h264data, 1, videoBuffer, videoSize, params);
    }

    /**
     * Linear scan over all channels; returns the first whose session handle matches, or null if
     * none does.
     */
    public synchronized String getCameraId(int sessionHandle) {
        for (PPPChannel channel : mChannels.values()) {
            if (channel.getSessionHandle() == sessionHandle) {
                return channel.getCameraId();
            }
        }
        return null;
    }

    /**
     * An empty or null id returns null even when create is true; otherwise an existing channel is
     * returned, or a new one is registered under the id when create is set.
     */
    public PPPChannel getPPPChannel(String cameraId, boolean create) {
        LogTools.LogWe("getPPPChannel:"+cameraId);
        PPPChannel channel;
        if (TextUtils.isEmpty(cameraId)) {
            Log.i(TAG, "getPPPChannel: invalid channel: " + cameraId);
            return null;
        }
        channel = this.mChannels.get(cameraId);
        if (channel == null && create) {
            channel = new PPPChannel();
            channel.setCameraId(cameraId);
            this.mChannels.put(cameraId, channel);
        }
        return channel;
    }

    public ByteBuffer getRgb565(VideoFrame videoFrame) {
        return null;
    }

    public void getSystemParams(String cameraId, int paramType) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "getSystemParams: invalid channel: " + cameraId);
            return;
        }
        Log.i(TAG, "getSystemParams: " + cameraId);
        // Passes null data and size 0, which this class uses as a request rather than a write.
        channel.setSystemParams(paramType, null, 0);
    }

    public void notifyControlResponse(String cameraId, int controlType, Bundle bundle) {
    }

    public void notifyMessage(String cameraId, int messageCode, int param) {
    }

    public void notifySnapshot(String cameraId, byte[] imageData, int imageSize) {
        if (mService != null) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("imageData", imageData);
            bundle.putInt("imageSize", imageSize);
        }
    }

    public void notifyVideoData(String cameraId, byte[] videoData, int videoSize, int width, int height, long timestamp) {
    }

    public void rebootDevice(String cameraId) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "rebootDevice: invalid channel: " + cameraId);
            return;
        }
        Log.w(TAG, "rebootDevice: " + cameraId);
        channel.rebootDevice();
    }

    /**
     * Only drops the map entries; no channel is stopped here, so call stopChannel first if
     * sessions must end.
     */
    public void release() {
        this.mChannels.clear();
    }

    public void sendCameraControl(String cameraId, int controlType, int controlValue) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "sendCameraControl: invalid channel: " + cameraId);
            return;
        }
        Log.i(TAG, "sendCameraControl: " + cameraId);
        channel.sendCameraControl(controlType, controlValue);
    }

    public void sendPtzControl(String cameraId, int ptzCmd) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "sendPtzControl: invalid channel: " + cameraId);
            return;
        }
        Log.i(TAG, "sendPtzControl: " + cameraId);
        channel.sendPtzControl(ptzCmd);
    }

    public void sendTalkData(String cameraId, byte[] audioData, int audioSize) {
    }

    /**
     * The context is cast, so anything other than a BridgeService throws ClassCastException.
     */
    public void setCallback(Context context) {
        this.mService = (BridgeService) context;
    }

    public void setUserSetting(String cameraId, String commonPassword, String guestPassword, String adminPassword) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "setUserSetting: invalid channel: " + cameraId);
        } else {
            channel.setUserSetting(commonPassword, guestPassword, adminPassword);
        }
    }

    public void setWifiSettings(String cameraId, WifiBean wifiBean) {
        if (getPPPChannel(cameraId, false) == null) {
            Log.i(TAG, "setWifiSettings: invalid channel: " + cameraId);
        }
    }

    public void startChannel(String cameraId, String username, String password) {
    }

    /**
     * Returns 0 whether or not a channel was found, so the result cannot signal a missing channel.
     */
    public int startLiveStreaming(String cameraId, int streamType) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "startLiveStreaming: invalid channel: " + cameraId);
            return 0;
        }
        Log.i(TAG, "startLiveStreaming: " + cameraId + "/" + channel.getSessionHandle());
        channel.startLiveStreaming(streamType);
        return 0;
    }

    public void startSpeaking(String cameraId, boolean start) {
    }

    public void startTalking(String cameraId, boolean start) {
    }

    public void startup() {
    }

    public void stopChannel(String cameraId) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "stopChannel: invalid channel: " + cameraId);
            return;
        }
        Log.i(TAG, "stopChannel: " + cameraId);
        channel.stopChannel();
    }

    /**
     * Like startLiveStreaming, always returns 0.
     */
    public int stopLiveStreaming(String cameraId) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "stopLiveStreaming: invalid channel: " + cameraId);
            return 0;
        }
        Log.i(TAG, "stopLiveStreaming: " + cameraId);
        channel.stopLiveStreaming();
        return 0;
    }

    public void upgradeFirmware(String cameraId, String server, String filename, int type) {
        PPPChannel channel = getPPPChannel(cameraId, false);
        if (channel == null) {
            Log.i(TAG, "upgradeFirmware: invalid channel: " + cameraId);
            return;
        }
        channel.upgradeFirmware(server, filename);
    }

    /**
     * Returns a string resource id; codes 6, 8 and any value outside 0..8 all map to the
     * unknown-status text.
     */
    public static int getStatusText(int status) {
        switch (status) {
            case 0:
                return R.string.pppp_status_connecting;

            case 1:
                return R.string.pppp_status_initialing;

            case 2:
                return R.string.pppp_status_online;

            case 3:
                return R.string.pppp_status_connect_failed;

            case 4:
                return R.string.pppp_status_disconnect;

            case 5:
                return R.string.pppp_status_invalid_id;

            case 6:
                return R.string.pppp_status_unknown;

            case 7:
                return R.string.pppp_status_connect_timeout;

            case 8:
                return R.string.pppp_status_unknown;

            default:
                return R.string.pppp_status_unknown;
        }
    }

    /**
     * True for 3, 5, 6, 7 and 8 (failed, invalid id, unknown, timeout); disconnect (4) and every
     * other code, including online, return false.
     */
    public static boolean isInvalidId(int status) {
        switch (status) {
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            case 4:
                return false;
            default:
                return false;
        }
    }

    /**
     * Not synchronized, so concurrent first calls can each construct an instance. Device build
     * fields are logged only on the call that finds instance null.
     */
    public static PPPManager shareInstance() {
        if (instance == null) {
            if (Build.CPU_ABI.startsWith("arm")) {
                instance = new PPPManagerNew();
            }
            Log.i(TAG, "BOARD:" + Build.BOARD);
            Log.i(TAG, "BRAND:" + Build.BRAND);
            Log.i(TAG, "CPU_ABI:" + Build.CPU_ABI);
            Log.i(TAG, "DEVICE:" + Build.DEVICE);
            Log.i(TAG, "HARDWARE:" + Build.HARDWARE);
            Log.i(TAG, "MODEL:" + Build.MODEL);
            Log.i(TAG, "PRODUCT:" + Build.PRODUCT);
            Log.i(TAG, "SERIAL:" + Build.SERIAL);
            Log.i(TAG, "HOST:" + Build.HOST);
            Log.i(TAG, "CODENAME:" + Build.VERSION.SDK_INT);
        }
        // Reached as null only on non-arm ABIs, which then get the mock implementation.
        if (instance == null) {
            instance = new PPPManagerMock();
        }
        return instance;
    }

    /**
     * Plain field holder for one decoded frame; in this class it appears only as the getRgb565
     * parameter.
     */
    public static class VideoFrame {

        public int h264Data;
        public int height;

        public int length;
        public int sampleTime;
        public byte[] videoBuffer;
        public int width;

    }

}
