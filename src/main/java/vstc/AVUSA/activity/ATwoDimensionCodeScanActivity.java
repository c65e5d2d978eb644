/*
 * Reads a QR code from the camera preview and hands its trimmed text to AHandAddCameraActivity as
 * the "did" extra. The camera is opened in onResume and released in onPause. Preview starts only
 * when both the camera and the surface exist: whichever of openCamera or surfaceCreated comes
 * second calls startPreview. Each frame's luminance plane is passed to zxing, and the first
 * non-empty result closes the camera and replaces this screen.
 */
package vstc.AVUSA.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

import vstc.AVUSA.GlobalActivity;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.ToastUtils;
import vstc.AVUSA.utilss.LogTools;

/**
 * @Description: 扫描摄像机机身上的二维码(内容为UID), 识别后回到手动添加界面并填好UID
 */
public class ATwoDimensionCodeScanActivity extends GlobalActivity implements View.OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private final static String TAG = "ATwoDimensionCodeScanActivity";
	private Context mContext;
	private RelativeLayout back;
	private SurfaceView atdcs_surfaceview;
	private TextView atdcs_hint_tv;
	private Camera camera;
	/**
	 * Needed because the surface can be created before or after the camera is opened.
	 */
	private boolean hasSurface = false;
	/**
	 * Frames still arriving after a successful decode are ignored, so only one result starts the
	 * next screen.
	 */
	private boolean isDecoded = false;
	private QRCodeReader reader = new QRCodeReader();
	private Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_dimension_code_scan);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.back);
		atdcs_surfaceview = (SurfaceView) findViewById(R.id.atdcs_surfaceview);
		atdcs_hint_tv = (TextView) findViewById(R.id.atdcs_hint_tv);
	}

	private void initValues() {
		// TRY_HARDER makes each frame's decode slower but more thorough.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		atdcs_hint_tv.setText(R.string.scan_qrcode_hint);
	}

	private void initListener() {
		back.setOnClickListener(this);
		atdcs_surfaceview.getHolder().addCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void openCamera() {
		// Stops a second open when onResume runs while a camera is already held.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null on devices without a back-facing camera.
			if (camera == null) {
				ToastUtils.showToast(mContext, getString(R.string.scan_camera_fail));
				return;
			}
			// The frame callback is attached before preview starts, so frames are delivered from
			// the start.
			camera.setPreviewCallback(this);
			if (hasSurface) {
				startPreview();
			}
		} catch (Exception e) {
			LogTools.d(TAG, "open camera:" + e);
			// Clearing the field lets the next onResume try again.
			camera = null;
			ToastUtils.showToast(mContext, getString(R.string.scan_camera_fail));
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(atdcs_surfaceview.getHolder());
			// The rotation affects only the on-screen preview, not the frame bytes passed to
			// onPreviewFrame.
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			LogTools.d(TAG, "start preview:" + e);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before release so no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not released here; onPause does that.
		hasSurface = false;
	}

	/**
	 * 每一帧预览(NV21)的亮度部分交给 zxing 识别二维码
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The cam parameter is used instead of the field, which may already be null after
		// closeCamera.
		if (isDecoded || data == null || cam == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The NV21 luminance plane is the first width×height bytes, so a 640×480 preview needs at
		// least 307200 bytes; shorter buffers are skipped.
		if (size == null || data.length < size.width * size.height) {
			return;
		}
		try {
			// The crop covers the whole frame and is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			onDecoded(result.getText());
		} catch (Exception e) {
			// 这一帧没有二维码
		} finally {
			// The reader is reset after every frame, including failed ones, so no state carries
			// over to the next frame.
			reader.reset();
		}
	}

	private void onDecoded(String text) {
		String did = text == null ? "" : text.trim();
		LogTools.d(TAG, "二维码:" + did);
		// Blank text keeps the scan running.
		if (did.length() == 0) {
			return;
		}
		isDecoded = true;
		// The camera is released before the next screen starts, so that screen can open it.
		closeCamera();
		Intent intent = new Intent(mContext, AHandAddCameraActivity.class);
		intent.putExtra("did", did);
		startActivity(intent);
		finish();
	}
}
