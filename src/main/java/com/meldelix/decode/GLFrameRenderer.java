/*
 * Displays YUV frames with OpenGL and lets touch gestures zoom and pan the picture by moving the
 * GL viewport. update(w, h) must run first: it allocates one Y buffer and two quarter-size chroma
 * buffers and fits the drawing quad to the aspect ratio. The byte update methods then fill the
 * buffers, and onDrawFrame uploads them and draws. setScaleOffset, screenDoubleClick and
 * screenMove change shared zoom and pan state under the renderer's lock and request a render.
 * changeGLViewport turns that state into a viewport rectangle and posts Handler messages 1 to 4
 * when a pan reaches an edge.
 */
package com.meldelix.decode;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {
    /**
     * Each chroma plane holds a quarter of the luma samples, as in YUV 4:2:0 frames.
     */
    private static final int    UV_DIVISOR  = 4;
    private static final String TAG         = null;
    private GLSurfaceView       mTargetSurface = null;
    private GLFrameProgram      mFrameProgram  = new GLFrameProgram(0);
    private Handler             mHandler;
    private int                 mVideoWidth, mVideoHeight;
    private int                 mScreenWidth, mScreenHeight;
    /**
     * Nothing in this class assigns maxOffset, so it stays 0 and drops out of every viewport
     * formula.
     */
    private int                 maxOffset = 0;
    /**
     * Pan direction: 0 means none, and 1 to 4 select the cases in changeGLViewport and the
     * matching Handler message codes.
     */
    private int                 direct= 0;
    /**
     * Pixels the viewport moves on each frame while a pan is active.
     */
    private int                 xy = 0;
    /**
     * Viewport origin from the previous frame, so a pan continues from where it stopped.
     */
    private int                 oldX = 0;
    private int                 oldY = 0;
    /**
     * Zoom amount in steps; with maxOffset 0 the viewport extends 4 * offset pixels past each edge
     * of the surface.
     */
    private int                 offset= 0;
    /**
     * Holds -1 while zooming out, 1 while zooming in and 0 when not zoomed.
     */
    private int                 zoom = 0;
    /**
     * Surface size from onSurfaceChanged, used for the viewport size; mScreenWidth and
     * mScreenHeight come separately from setViewSize.
     */
    private int                 screenW = 0;
    private int                 screenH = 0;
    /**
     * Edge flags: screenMove arms them, and each one lets its edge message be sent once.
     */
    private boolean             bRight = false;
    private boolean             bLeft = false;
    private boolean             bTop = false;
    private boolean             bBottom = false;
    /**
     * isZoomIn turns false once the zoom limit is reached; isZoomOut allows pinch-out to shrink
     * the offset.
     */
    private boolean             isZoomIn = true;
    private boolean             isZoomOut = false;
    
    private ByteBuffer          yBuffer, uBuffer, vBuffer;

    public GLFrameRenderer(GLSurfaceView surface) {
        mTargetSurface = surface;
        
        
    }

    public GLFrameRenderer(GLSurfaceView surface, Handler handler) {
        mTargetSurface = surface;
        mHandler = handler;
    }
    
    public boolean getZoom() {
        // True while zoomed and still below the zoom-in limit.
        return zoom != 0 && isZoomIn;
    }
    
    public boolean getOffset() {
        return offset == 0;
    }
    
    public void setViewSize(int w, int h) {
        mScreenWidth = w;
        mScreenHeight = h;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {           
            // Drawing is skipped until update(w, h) has allocated the buffers.
            if (yBuffer != null) {
                // reset position, have to be done
                yBuffer.position(0);
                uBuffer.position(0);
                vBuffer.position(0);
                
                mFrameProgram.buildTextures(
                        yBuffer, uBuffer, vBuffer, 
                        mVideoWidth, mVideoHeight);
                
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mFrameProgram.drawFrame();
                // The viewport is set after drawFrame, so the rectangle computed here applies to
                // the next frame's draw.
                changeGLViewport(gl);
            }
        }
    }
    
    private void changeGLViewport(GL10 gl) {
        int x = 0; int y = 0; int w = 0; int h =0;
        switch (zoom) {
        // With maxOffset 0, any positive offset keeps zoom-out allowed; otherwise offset resets to
        // 0 and panning stops.
        case -1:
            if (offset * 4 > maxOffset) {
                isZoomOut = true;
            } else {
                isZoomOut = false;
                offset = -maxOffset/4;
                xy = 0;
            }
            break;
        case 1:
            // Caps the zoom at 3/8 of the smaller view side, e.g. a 1080 x 1920 view caps offset
            // at min(405, 720) = 405.
            int deltW = (mScreenWidth * 3 - maxOffset * 2) /8;
            int deltH = (mScreenHeight * 3 - maxOffset * 2) /8;
            if (deltW < offset || deltH < offset) {
                isZoomIn = false;
                xy = 0;
                offset = Math.min(deltW, deltH);
            } else {
                isZoomIn = true;
            }
            break;
        default:
            zoom = 0;
            offset = 0;
            return;
        }
        // For example, offset 10 on a 1080 x 1920 surface gives origin (-40, -40) and size 1160 x
        // 2000, enlarging the picture by 40 pixels on every side.
        x = maxOffset - offset * 4;
        y = maxOffset - offset * 4;
        w = screenW + offset * 2 * 4 + maxOffset * 2;
        h = screenH + offset * 2 * 4 + maxOffset * 2;

        switch (direct) {
        // Direction 1 lowers x by xy per frame down to the zoomed minimum; when it arrives, it
        // stops and reports edge 1 once.
        case 1:
            if (oldX == x) {
                xy = 0;
                if (bRight) {
                    bRight = false;
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                x = Math.max(x, oldX - xy);
            }
            oldX = x;
            break;
        // Direction 2 raises x toward 0 in xy steps and reports edge 2 once it is there.
        case 2:
            if (oldX < 0) {
                x = Math.min(0, oldX + xy);
            } else {
                x = 0;
                if (bLeft) {
                    bLeft = false;
                    mHandler.sendEmptyMessage(2);
                }
            }
            oldX = x;
            break;
        // Direction 3 raises y toward 0 and reports edge 3 at that edge.
        case 3:
            if (oldY < 0) {
                y = Math.min(0, oldY + xy);
            } else {
                y = 0;
                if (bBottom) {
                    bBottom = false;
                    mHandler.sendEmptyMessage(3);
                }
            }
            oldY = y;
            break;
        // Direction 4 lowers y toward its zoomed minimum and reports edge 4 when it stops.
        case 4:
            if (oldY == y) {
                xy = 0;
                if (bTop) {
                    bTop = false;
                    mHandler.sendEmptyMessage(4);
                }
            } else {
                y = Math.max(y, oldY - xy);
            }
            oldY = y;
            break;
        default:
            // With no pan active, the centred zoom origin becomes the new starting point for later
            // pans.
            oldX = x; oldY = y;
            break;
        }

        gl.glViewport(x, y, w, h);
    }
    
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "GLFrameRenderer :: onSurfaceChanged");
        // A zero height is raised to 1, so the stored size is never 0.
        if (height == 0)
            height = 1; 

        screenW = width;
        screenH = height;
        // A new surface size resets the zoom offset.
        offset = 0;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG,"GLFrameRenderer :: onSurfaceCreated");
        // The program is built only on the first surface creation.
        if (!mFrameProgram.isProgramBuilt()) {

            mFrameProgram.buildProgram();
            Log.d(TAG,"GLFrameRenderer :: buildProgram done");
        }
    }
    
    public void setScaleOffset(float scal) {
        synchronized (this) {   
            // Scale factors above 3 and exactly 1 are ignored; otherwise each call moves offset by
            // 5 in the pinch direction.
            if (scal <= 3 && scal != 1) {
                if (scal > 1) {
                    zoom = 1;
                    isZoomOut = true;
                    // Growth stops after changeGLViewport clears isZoomIn at the limit.
                    if (isZoomIn) {
                        offset += 5;
                    }
                } else if (scal < 1) {
                    if (isZoomOut) {
                        zoom = -1;
                        offset -= 5;
                        // Shrinking past 0 leaves zoom mode entirely.
                        if (offset < 0) {
                            isZoomOut = false;
                            offset = 0;
                            zoom = 0;
                        }
                    }
                }
            }
        }
        mTargetSurface.requestRender();
    }

    public void screenDoubleClick() {
        synchronized (this) {   
            // A double tap while zoomed restores the full view.
            if (offset != 0) {
                zoom = 0;
                offset = 0;
                isZoomIn = true;
                isZoomOut = false;
            } else {
                // With maxOffset 0 this gives a negative offset: a 1080 x 1920 view gives max(-40,
                // -72) = -40, so the viewport starts 160 pixels in and is 320 pixels smaller.
                int deltW = -(int)((mScreenWidth * 0.3 - maxOffset * 2) /8);
                int deltH = -(int)((mScreenHeight * 0.3 - maxOffset * 2) /8);
                offset = Math.max(deltW, deltH);
                zoom = 1;
                isZoomIn = true;
                isZoomOut = true;
            }
        }
        mTargetSurface.requestRender();
    }
    
    public void screenMove(int xy, int direct) {
        synchronized (this) {   
            // Panning is allowed only while zoomed; otherwise any pan in progress is cleared.
            if (offset == 0) {
                this.xy = 0;
                this.direct = 0;
            } else {
                // All four edge flags are re-armed, so each new gesture can report each edge once.
                bBottom = true;
                bLeft = true;
                bRight = true;
                bTop = true;
                this.xy = xy;
                this.direct = direct;
            }
        }
        mTargetSurface.requestRender();
    }
            
    /**
     * Needs the buffers from update(w, h), and each array must fit its buffer, or put throws
     * BufferOverflowException.
     */
    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        synchronized (this) {   
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            yBuffer.put(ydata, 0, ydata.length);
            uBuffer.put(udata, 0, udata.length);
            vBuffer.put(vdata, 0, vdata.length);
        }
        mTargetSurface.requestRender();
    }
    
    @SuppressLint("NewApi")
    public void update(byte[] data, int size) {
        synchronized (this) {   
            // data holds the three planes back to back: for size 921600, U is read from 921600 and
            // V from 1152000, each 230400 bytes long, so data needs 1382400 bytes.
            int udsize = size/UV_DIVISOR;
            if (yBuffer != null) {
                yBuffer.clear();            
                yBuffer.put(data, 0, size);
            }
            
            if (uBuffer != null) {
                uBuffer.clear();            
                uBuffer.put(data, size, udsize);
            }
            
            if (vBuffer != null) {
                vBuffer.clear();
                vBuffer.put(data, size+udsize, udsize);
            }
        }
        mTargetSurface.requestRender();
    }

    public void update(int w, int h) {

        // Non-positive sizes are ignored.
        if (w > 0 && h > 0) {
        
            if (mScreenWidth > 0 && mScreenHeight > 0) {
                // 计算最优显示尺寸
                float f1 = 1.0f*mScreenHeight/mScreenWidth;
                float f2 = 1.0f*h/w;

                // The quad fills the whole view along one axis and shrinks along the other. For a
                // 1080 x 1920 view and 1280 x 720 video, f1 = 1.778 and f2 = 0.5625, so the quad
                // spans y from -0.316 to 0.316.
                if (f1 == f2) {
                    mFrameProgram.createBuffers(GLFrameProgram.squareVertices);
                } else if (f1 < f2) {
                    f1 = f1/f2;             
                    
                    mFrameProgram.createBuffers(new float[] {
                            -f1, -1.0f,
                            f1, -1.0f,
                            -f1, 1.0f,
                            f1, 1.0f,
                        });
                } else {
                    f2 = f2/f1;
                    mFrameProgram.createBuffers(new float[] {
                            -1.0f, -f2,
                            1.0f, -f2,
                            -1.0f, f2,
                            1.0f, f2,
                        });
                }
                
            }

            // Buffers are reallocated only when the video size changes; 1280 x 720 gives 921600
            // luma bytes and 230400 bytes for each chroma plane.
            if (w != mVideoWidth || h != mVideoHeight) {
                
                this.mVideoWidth = w;
                this.mVideoHeight = h;
                int yarraySize = w * h;
                int uvarraySize = yarraySize / UV_DIVISOR;
                
                synchronized (this) {
                    yBuffer = ByteBuffer.allocate(yarraySize);
                    uBuffer = ByteBuffer.allocate(uvarraySize);
                    vBuffer = ByteBuffer.allocate(uvarraySize);
                }
            }
        }
    }
 
    public void updateState(Drawable d) {
        // The drawable is set as the background of the target surface view.
        mTargetSurface.setBackgroundDrawable(d);
    }
}
