/*
 * SurfaceView that draws short-lived particles where the finger touches. onTouchEvent runs on the
 * UI thread, adds sparks on down and move, and reports each non-cancel event to the callback.
 * DrawThread, started in surfaceCreated and stopped in surfaceDestroyed, redraws about every 30
 * ms, moving, aging and removing sparks. mSparks is shared by both threads and guarded by
 * synchronizing on the list itself.
 */
package com.example.smartlife.sparks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 手指划过处冒火花的 SurfaceView。每个触点回调 OnMoveCallback（action 为 MotionEvent 的
 * ACTION_DOWN/UP/MOVE），原地轻点算一次点击。
 */
public class SparkView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnMoveCallback {
		void OnMoveClick(int x, int y, int action);
	}

	/**
	 * Each DOWN or MOVE event adds this many sparks.
	 */
	private static final int SPARKS_PER_TOUCH = 8;
	/**
	 * Lifetime scale in frames: sparks start with 10 to 19 frames, and alpha and radius shrink
	 * with life / MAX_LIFE.
	 */
	private static final int MAX_LIFE = 20;

	private OnMoveCallback mCallback;
	private final List<Spark> mSparks = new ArrayList<Spark>();
	private final Random mRandom = new Random();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DrawThread mThread;
	private float mDownX, mDownY;
	/**
	 * Set once the finger leaves the touch slop on either axis; the release then is not a click.
	 */
	private boolean mMoved;
	private int mTouchSlop;

	public SparkView(Context context) {
		super(context);
		init(context);
	}

	public SparkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SparkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		getHolder().addCallback(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnMoveCallback(OnMoveCallback callback) {
		mCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				performClick();
			}
			break;
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			addSparks(x, y);
		}
		// The callback gets DOWN, MOVE, UP and any other masked action except CANCEL, with the
		// first pointer's coordinates truncated to int.
		if (mCallback != null && action != MotionEvent.ACTION_CANCEL) {
			mCallback.OnMoveClick(x, y, action);
		}
		return true;
	}

	private void addSparks(int x, int y) {
		synchronized (mSparks) {
			for (int i = 0; i < SPARKS_PER_TOUCH; i++) {
				Spark s = new Spark();
				s.x = x;
				s.y = y;
				// Random direction at 2 to 8 px per frame; the hue lies between 30 and 59 degrees
				// at saturation 0.6 and full value.
				double angle = mRandom.nextDouble() * Math.PI * 2;
				float speed = 2 + mRandom.nextFloat() * 6;
				s.vx = (float) Math.cos(angle) * speed;
				s.vy = (float) Math.sin(angle) * speed;
				s.life = MAX_LIFE / 2 + mRandom.nextInt(MAX_LIFE / 2);
				s.color = Color.HSVToColor(new float[] { 30 + mRandom.nextInt(30), 0.6f, 1f });
				mSparks.add(s);
			}
		}
	}

	/** 画一帧：清屏，火花前进一步 */
	private void drawFrame(Canvas canvas) {
		// CLEAR mode wipes the previous frame to transparent; the backward loop lets remove(i)
		// drop a spark without skipping the next one.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		synchronized (mSparks) {
			for (int i = mSparks.size() - 1; i >= 0; i--) {
				Spark s = mSparks.get(i);
				s.x += s.vx;
				s.y += s.vy;
				// Gravity adds 0.3 px per frame to the downward speed.
				s.vy += 0.3f;
				s.life--;
				if (s.life <= 0) {
					mSparks.remove(i);
					continue;
				}
				mPaint.setColor(s.color);
				// E.g. life 10 gives alpha 255 * 10 / 20 = 127 and radius 2 + 1.5 = 3.5.
				mPaint.setAlpha(255 * s.life / MAX_LIFE);
				canvas.drawCircle(s.x, s.y, 2 + 3f * s.life / MAX_LIFE, mPaint);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is created for every surface, since the previous one ended in
		// surfaceDestroyed.
		mThread = new DrawThread(holder);
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mThread != null) {
			// join waits until the thread has stopped drawing before the surface goes away.
			mThread.running = false;
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	private static class Spark {
		float x, y, vx, vy;
		int life;
		int color;
	}

	private class DrawThread extends Thread {
		private final SurfaceHolder holder;
		/**
		 * Volatile so the drawing loop sees the false written by the UI thread.
		 */
		volatile boolean running = true;

		DrawThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			while (running) {
				// lockCanvas can return null while the surface is unavailable, and that frame is
				// skipped; unlocking in finally posts the canvas even if drawFrame throws.
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					try {
						drawFrame(canvas);
					} finally {
						holder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
