/*
 * Draws decoded YUV420P playback frames with OpenGL ES 2.0. A decoding thread calls writeSample,
 * which copies the three planes into ByteBuffers under the object lock and asks the surface for a
 * redraw. On the GL thread, onDrawFrame takes the same lock, uploads the buffers as textures
 * through GLFrameProgram, and then draws outside the lock. The program is built in
 * onSurfaceCreated. Until both it and a first sample exist, each redraw only clears to black.
 */
package vstc.AVUSA.history;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.meldelix.decode.GLFrameProgram;

/**
 * 录像回放的画面: writeSample 传入解码后的 YUV420P (I420) 帧, 在 GLSurfaceView 上画出
 */
public class MyRender implements GLSurfaceView.Renderer {
    private GLSurfaceView mTargetSurface;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private ByteBuffer yBuffer, uBuffer, vBuffer;

    /** 着色器和纹理与实时画面共用 */
    private final GLFrameProgram program = new GLFrameProgram(0);

    public MyRender(GLSurfaceView surface) {
        mTargetSurface = surface;
        // The client version has to be set before the surface is given its renderer, which is why
        // the constructor does it.
        mTargetSurface.setEGLContextClientVersion(2);
    }

    /**
     * @param yuv    一帧 YUV420P, 至少 width * height * 3 / 2 字节
     * @param width  画面宽
     * @param height 画面高
     */
    public void writeSample(byte[] yuv, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // These are the plane sizes for I420. For 640x480, Y is 307200 bytes and U and V are 76800
        // each, 460800 bytes in all, read from yuv in the order Y, U, V.
        int ySize = width * height;
        int uvSize = ySize / 4;
        synchronized (this) {
            // Buffers are reallocated only when the frame size changes, so a steady stream keeps
            // reusing the same three buffers.
            if (width != mVideoWidth || height != mVideoHeight) {
                mVideoWidth = width;
                mVideoHeight = height;
                yBuffer = ByteBuffer.allocate(ySize);
                uBuffer = ByteBuffer.allocate(uvSize);
                vBuffer = ByteBuffer.allocate(uvSize);
            }
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            yBuffer.put(yuv, 0, ySize);
            uBuffer.put(yuv, ySize, uvSize);
            vBuffer.put(yuv, ySize + uvSize, uvSize);
        }
        // Asks the GL thread for another onDrawFrame once the planes are stored; this is done
        // outside the lock.
        mTargetSurface.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program.buildProgram();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            // Skips the upload when no frame has arrived yet or the shaders are not built, leaving
            // the black frame just cleared.
            if (yBuffer == null || !program.isProgramBuilt()) {
                return;
            }
            // put() left each buffer's position at its end, so they are rewound before the texture
            // upload reads them.
            yBuffer.position(0);
            uBuffer.position(0);
            vBuffer.position(0);
            program.buildTextures(yBuffer, uBuffer, vBuffer, mVideoWidth, mVideoHeight);
        }
        // Drawing happens outside the lock, so writeSample can store the next frame while this one
        // is drawn.
        program.drawFrame();
    }
}
