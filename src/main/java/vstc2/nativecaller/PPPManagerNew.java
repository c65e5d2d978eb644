/*
 * PPPManager that passes startup, audio and talk calls straight to NativeCaller, starts channels
 * looked up through getPPPChannel, and converts decoded frames into an RGB565 buffer.
 */
package vstc2.nativecaller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import vstc.AVUSA.content.ContentCommon;

// the manager where the P2P library is built for the CPU (ARM)
public class PPPManagerNew extends PPPManager {

    @Override
    public void startup() {
        NativeCaller.PPPPInitialOther(ContentCommon.initString);
    }

    @Override
    public void startChannel(String cameraId, String username, String password) {
        PPPChannel channel = getPPPChannel(cameraId, true);
        // No channel means the call does nothing.
        if (channel != null) {
            channel.startChannel(username, password);
        }
    }

    // decoded frames are YUV420 planar; RGB565 in native byte order for Bitmap.copyPixelsFromBuffer
    @Override
    public ByteBuffer getRgb565(VideoFrame videoFrame) {
        int width = videoFrame.width;
        int height = videoFrame.height;
        int[] argb = new int[width * height];
        // The inherited converter fills one ARGB int per pixel before it is packed down.
        convertYUV420_NV21toARGB8888(argb, videoFrame.videoBuffer, width, height);
        // Two bytes per pixel in native order, the layout Bitmap.copyPixelsFromBuffer reads for
        // RGB_565.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 2).order(ByteOrder.nativeOrder());
        for (int c : argb) {
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // Keeps the top 5, 6 and 5 bits: r 255, g 128, b 64 give (31 << 11) | (32 << 5) | 8 =
            // 64520.
            buffer.putShort((short) (((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3)));
        }
        // Rewinding sets the position back to 0 after the puts, so the reader starts at the first
        // pixel.
        buffer.rewind();
        return buffer;
    }

    @Override
    public void sendTalkData(String cameraId, byte[] audioData, int audioSize) {
        NativeCaller.PPPPTalkAudioData(cameraId, audioData, audioSize);
    }

    @Override
    public void startSpeaking(String cameraId, boolean start) {
        // The flag chooses between starting and stopping the camera's audio for this uid.
        if (start) {
            NativeCaller.PPPPStartAudio(cameraId);
        } else {
            NativeCaller.PPPPStopAudio(cameraId);
        }
    }

    @Override
    public void startTalking(String cameraId, boolean start) {
        // The flag chooses between starting and stopping talk to the camera for this uid.
        if (start) {
            NativeCaller.PPPPStartTalk(cameraId);
        } else {
            NativeCaller.PPPPStopTalk(cameraId);
        }
    }
}
