/*
 * Parses the frame header that precedes each frame in a recording file, and turns four bytes into
 * an int, both reading the least significant byte first.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

import java.nio.ByteBuffer;

import vstc.AVUSA.widgets.scalabletimebarview.bean.FrameInfo;

/**
 * 录像文件的帧头 (32 字节, 小端):
 * startCode(4) type(1) streamId(1) miliTime(2) secondTime(4) frameNo(4) length(4) version(1) sessionId(1) 保留(10)
 */
public class FrameInfoUtils {

    /**
     * Reads 22 bytes from the current position and leaves the 10 reserved bytes unread; getInt and
     * getShort follow the buffer's order, which is big-endian unless the caller set little-endian.
     */
    public static FrameInfo getFrameInfo(ByteBuffer byteBuffer) {
        FrameInfo frameInfo = new FrameInfo();
        // Each mask keeps the value unsigned, so a field with its top bit set stays positive.
        frameInfo.startCode = byteBuffer.getInt() & 0xFFFFFFFFL;
        frameInfo.type = byteBuffer.get() & 0xFF;
        frameInfo.streamId = byteBuffer.get() & 0xFF;
        frameInfo.miliTime = byteBuffer.getShort() & 0xFFFF;
        frameInfo.secondTime = byteBuffer.getInt() & 0xFFFFFFFFL;
        frameInfo.frameNo = byteBuffer.getInt() & 0xFFFFFFFFL;
        frameInfo.length = byteBuffer.getInt() & 0xFFFFFFFFL;
        frameInfo.version = byteBuffer.get() & 0xFF;
        frameInfo.sessionId = byteBuffer.get() & 0xFF;
        return frameInfo;
    }

    /** 4 字节小端转 int */
    public static int byteToInt(byte[] b) {
        // Least significant byte first: {1, 2, 0, 0} gives 1 + (2 << 8) = 513.
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }
}
