/*
 * Draws one YUV420P frame with an OpenGL ES 2.0 program. On the GL thread the caller runs
 * buildProgram once a context exists, then buildTextures with each frame's Y, U and V planes, then
 * drawFrame. drawFrame does nothing until a program is built and a frame is loaded. Y is uploaded
 * at full size and U and V at half width and height, each as a luminance texture. The fragment
 * shader converts them to RGB over the rectangle set by createBuffers, which another thread may
 * swap.
 */
package com.meldelix.decode;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 画一帧 YUV420P 的着色器程序：Y、U、V 三个平面各作一张 GL_LUMINANCE 纹理，
 * 片元着色器里换成 RGB，画在 createBuffers 给的矩形上。除 createBuffers 外都在 GL 线程调用。
 */
public class GLFrameProgram {
	private static final String TAG = "GLFrameProgram";

	/** 铺满整个视口的矩形（三角形带） */
	public static final float[] squareVertices = {
			-1.0f, -1.0f,
			1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f,
	};

	/** 纹理坐标：图像第一行在上 */
	private static final float[] coordVertices = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			1.0f, 0.0f,
	};

	/**
	 * Passes each corner through unchanged and hands its texture coordinate to the fragment shader
	 * as tc.
	 */
	private static final String VERTEX_SHADER =
			"attribute vec4 vPosition;\n"
			+ "attribute vec2 a_texCoord;\n"
			+ "varying vec2 tc;\n"
			+ "void main() {\n"
			+ "  gl_Position = vPosition;\n"
			+ "  tc = a_texCoord;\n"
			+ "}\n";

	// BT.601 YUV -> RGB
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D tex_y;\n"
			+ "uniform sampler2D tex_u;\n"
			+ "uniform sampler2D tex_v;\n"
			+ "varying vec2 tc;\n"
			+ "void main() {\n"
			+ "  float y = texture2D(tex_y, tc).r;\n"
			+ "  float u = texture2D(tex_u, tc).r - 0.5;\n"
			+ "  float v = texture2D(tex_v, tc).r - 0.5;\n"
			+ "  float r = y + 1.402 * v;\n"
			+ "  float g = y - 0.344 * u - 0.714 * v;\n"
			+ "  float b = y + 1.772 * u;\n"
			+ "  gl_FragColor = vec4(r, g, b, 1.0);\n"
			+ "}\n";

	/** 第几路画面，决定用哪三个纹理单元 */
	private final int mWinPosition;
	/**
	 * 0 means not linked yet; buildProgram tries linking again while it is 0 or below.
	 */
	private int mProgram = 0;
	private int mPositionHandle = -1, mCoordHandle = -1;
	private int mYHandle = -1, mUHandle = -1, mVHandle = -1;
	/**
	 * Texture names stay -1 until loadPlane first creates them. drawFrame uses mYTid to tell
	 * whether any frame has been loaded.
	 */
	private int mYTid = -1, mUTid = -1, mVTid = -1;
	/**
	 * The last uploaded size. Starting at -1 makes the first buildTextures count as a size change.
	 */
	private int mVideoWidth = -1, mVideoHeight = -1;
	private boolean isProgBuilt = false;

	/**
	 * Volatile because createBuffers may replace it from another thread while drawFrame reads it
	 * on the GL thread. The buffer is swapped whole, not edited in place.
	 */
	private volatile FloatBuffer mVertexBuffer;
	private FloatBuffer mCoordBuffer;

	public GLFrameProgram(int position) {
		mWinPosition = position;
		// Only Java-side buffers are made here, so the object can be built before any GL context
		// exists.
		createBuffers(squareVertices);
		mCoordBuffer = toBuffer(coordVertices);
	}

	public boolean isProgramBuilt() {
		return isProgBuilt;
	}

	public void buildProgram() {
		// A program that linked earlier is reused; only its attribute and uniform locations are
		// read again.
		if (mProgram <= 0) {
			mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		}
		if (mProgram <= 0) {
			return;
		}
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
		mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
		mYHandle = GLES20.glGetUniformLocation(mProgram, "tex_y");
		mUHandle = GLES20.glGetUniformLocation(mProgram, "tex_u");
		mVHandle = GLES20.glGetUniformLocation(mProgram, "tex_v");
		isProgBuilt = true;
	}

	/** 把三个平面传给纹理；尺寸变了就重建纹理 */
	public void buildTextures(Buffer y, Buffer u, Buffer v, int width, int height) {
		// Example: a 640x480 frame after a 320x240 one deletes and regenerates all three textures.
		// A frame of the same size reuses them and only uploads new data.
		boolean videoSizeChanged = (width != mVideoWidth || height != mVideoHeight);
		if (videoSizeChanged) {
			mVideoWidth = width;
			mVideoHeight = height;
		}
		mYTid = loadPlane(mYTid, videoSizeChanged, y, width, height);
		// Chroma planes are half size in each direction, so for 640x480 the U and V planes are
		// each 320x240. Odd sizes round down.
		mUTid = loadPlane(mUTid, videoSizeChanged, u, width / 2, height / 2);
		mVTid = loadPlane(mVTid, videoSizeChanged, v, width / 2, height / 2);
	}

	private int loadPlane(int tid, boolean sizeChanged, Buffer data, int w, int h) {
		if (tid < 0 || sizeChanged) {
			if (tid >= 0) {
				GLES20.glDeleteTextures(1, new int[] { tid }, 0);
			}
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			tid = textures[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tid);
		// Plane rows are packed one byte per pixel. With the default alignment of 4, a chroma
		// width such as 175 would be read with row padding the data does not have.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// ES 2.0 requires clamp-to-edge for textures whose sizes are not powers of two, and
		// clamping also keeps edge samples from wrapping to the opposite side.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return tid;
	}

	public void drawFrame() {
		if (!isProgBuilt || mYTid < 0) {
			return;
		}
		GLES20.glUseProgram(mProgram);
		// Stride 8 is two floats per vertex, matching the x,y pairs in the vertex arrays.
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
		GLES20.glEnableVertexAttribArray(mCoordHandle);

		// Each window position uses its own three consecutive texture units: position 0 uses units
		// 0-2, position 1 uses 3-5, position 2 uses 6-8.
		int unit = mWinPosition * 3;
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mYTid);
		GLES20.glUniform1i(mYHandle, unit);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit + 1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mUTid);
		GLES20.glUniform1i(mUHandle, unit + 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit + 2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mVTid);
		GLES20.glUniform1i(mVHandle, unit + 2);

		// Four vertices drawn as a triangle strip make the two triangles of the rectangle.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Blocks until the GPU has finished drawing before the attribute arrays are disabled.
		GLES20.glFinish();
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mCoordHandle);
	}

	/** 换画面所占的矩形（保持宽高比时由 GLFrameRenderer 算出），任何线程都可调 */
	public void createBuffers(float[] vert) {
		mVertexBuffer = toBuffer(vert);
	}

	/**
	 * GL reads vertex data from native memory, so the buffer is direct and in native byte order.
	 * Position is reset to 0 so GL starts at the first float.
	 */
	private static FloatBuffer toBuffer(float[] data) {
		FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(data);
		fb.position(0);
		return fb;
	}

	private int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		// Returns 0 when either shader failed to compile, which buildProgram treats as not built.
		if (vertexShader == 0 || pixelShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, pixelShader);
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// On a link error the info log is written, the program is deleted and 0 is returned.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}

	private int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// A failed compile logs the shader's info log, deletes the shader and returns 0.
			if (compiled[0] == 0) {
				Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}
}
