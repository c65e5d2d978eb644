/*
 * Detects a shake from accelerometer samples and calls OnShakeListener.onShake. The constructor
 * registers at once; stop unregisters and start registers again. Each sample at least 70 ms after
 * the last accepted one is compared with it, and a large enough change per millisecond fires the
 * callback.
 */
package vstc.AVUSA.utilss;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇: 加速度变化超过阈值时回调 onShake
 */
public class ShakeListener implements SensorEventListener {

	private static final int SPEED_SHRESHOLD = 3000;// 速度阈值
	private static final int UPTATE_INTERVAL_TIME = 70;// 两次检测的时间间隔

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	private boolean started = false;

	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	public void start() {
		// Repeated calls do nothing while registered; started only becomes true when an
		// accelerometer exists, so on a device without one start can be called again with no
		// effect.
		if (started) {
			return;
		}
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			// A zero time marks the next sample as the first, which is only stored as a baseline.
			lastUpdateTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			started = true;
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		started = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Samples closer than 70 ms are dropped without updating the baseline, which also keeps
		// timeInterval above zero in the division below.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (lastUpdateTime == 0) {
			lastUpdateTime = currentUpdateTime;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		lastUpdateTime = currentUpdateTime;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The change vector's length per millisecond is scaled by 10000: a change of 21 over 70 ms
		// gives 21/70*10000 = 3000, which just reaches the threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
