package vstc.AVUSA.widgets.waterwave_progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/** 水波进度对话框：圆里的水位随进度（0~100）上升，中间写百分比 */
public class MyProgressDialog extends Dialog {

	private WaterWaveView mWaveView;

	public MyProgressDialog(Context context) {
		super(context);
		mWaveView = new WaterWaveView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int size = (int) (120 * getContext().getResources().getDisplayMetrics().density);
		setContentView(mWaveView, new android.view.ViewGroup.LayoutParams(size, size));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setProgress(int progress) {
		mWaveView.setProgress(progress);
	}

	public int getProgress() {
		return mWaveView.progress;
	}

	static class WaterWaveView extends View {
		int progress = 0;
		private float mPhase = 0;
		private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mWavePath = new Path();
		private final Path mClipPath = new Path();

		WaterWaveView(Context context) {
			super(context);
			mCirclePaint.setColor(Color.WHITE);
			mWavePaint.setColor(Color.parseColor("#3fa9f5"));
			mTextPaint.setColor(Color.DKGRAY);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
		}

		void setProgress(int p) {
			progress = Math.max(0, Math.min(100, p));
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), h = getHeight();
			float r = Math.min(w, h) / 2f;
			canvas.drawCircle(w / 2, h / 2, r, mCirclePaint);
			// 水面：正弦波，水位按进度
			float level = h / 2 + r - 2 * r * progress / 100f;
			float amp = r / 12f;
			mWavePath.reset();
			mWavePath.moveTo(0, h);
			for (float x = 0; x <= w; x += 4) {
				mWavePath.lineTo(x, level + amp * (float) Math.sin(2 * Math.PI * x / w + mPhase));
			}
			mWavePath.lineTo(w, h);
			mWavePath.close();
			mClipPath.reset();
			mClipPath.addCircle(w / 2, h / 2, r, Path.Direction.CW);
			int save = canvas.save();
			canvas.clipPath(mClipPath);
			canvas.drawPath(mWavePath, mWavePaint);
			canvas.restoreToCount(save);
			mTextPaint.setTextSize(r / 2.5f);
			canvas.drawText(progress + "%", w / 2, h / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
			// 水波流动
			mPhase += 0.15f;
			if (isShown()) {
				postInvalidateDelayed(50);
			}
		}
	}
}
