/*
 * A GLSurfaceView that switches to render-when-dirty as soon as a renderer is set, so it redraws
 * only when requestRender is called. The mode is set after super.setRenderer because GLSurfaceView
 * needs the render thread that call starts.
 */
package com.meldelix.decode;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 显示 YUV 视频的 GLSurfaceView：调用方设 EGL 版本 2 和 GLFrameRenderer，
 * 之后只在 requestRender（新帧、缩放、移动）时重画。
 */
public class GLFrameSurface extends GLSurfaceView {

	public GLFrameSurface(Context context) {
		super(context);
	}

	public GLFrameSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
}
