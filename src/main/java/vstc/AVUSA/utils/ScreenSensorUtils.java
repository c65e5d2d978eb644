/*
 * A single enum instance listens to the accelerometer and classifies each reading as portrait or
 * landscape. It posts to the stored Handler only when the result differs from the previous one.
 * start registers the listener once and records the handler; later start calls only swap the
 * handler, until stop unregisters and resets all state. The sensor flag is true while the listener
 * is not registered, and allowChange becomes true once a portrait reading arrives after start.
 */
package vstc.AVUSA.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

/**
 * 用加速度传感器判断手机的横竖方向, 方向改变时向 Handler 发送 9919 消息:
 * arg1 = 1 竖屏, arg1 = 2 横屏
 */
public enum ScreenSensorUtils implements SensorEventListener {
    INSTANCE;

    public static final int ORIENTATION_CHANGE = 9919;
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;
    /**
     * A reading is ignored when its dominant axis is at or below 5 m/s², as when the phone lies
     * nearly flat.
     */
    private static final float GRAVITY_LIMIT = 5.0f;

    private SensorManager sensorManager;
    private Handler sHandler;
    private boolean sensor = true;// 传感器还未开启
    private boolean allowChange = false;// 开启后竖屏出现过一次才允许切换
    private int orientation = 0;

    /**
     * @return true 传感器还没有开启, 需要 start
     */
    public boolean isSensor() {
        return sensor;
    }

    public boolean isAllowChange() {
        return allowChange;
    }

    public synchronized void start(Context context, Handler handler) {
        // The handler is replaced even when the listener is already registered, so a new caller
        // takes over the messages.
        sHandler = handler;
        if (!sensor) {
            return;
        }
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor manager the method returns with sensor still true, so isSensor keeps
        // reporting not started.
        if (sensorManager == null) {
            return;
        }
        Sensor acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Resetting to 0 makes the first classified reading after start always post a message.
        orientation = 0;
        allowChange = false;
        sensorManager.registerListener(this, acc, SensorManager.SENSOR_DELAY_NORMAL);
        sensor = false;
    }

    public synchronized void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensor = true;
        allowChange = false;
        orientation = 0;
        sHandler = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        int now;
        // For example, x = 1, y = 9.5 is portrait; x = 7, y = 6 is landscape; x = 3, y = 2, or
        // equal axes, are ignored.
        if (Math.abs(y) > Math.abs(x) && Math.abs(y) > GRAVITY_LIMIT) {
            now = PORTRAIT;
        } else if (Math.abs(x) > Math.abs(y) && Math.abs(x) > GRAVITY_LIMIT) {
            now = LANDSCAPE;
        } else {
            return;
        }
        if (now == PORTRAIT) {
            allowChange = true;
        }
        if (now != orientation) {
            orientation = now;
            // Copied to a local so that a concurrent stop clearing sHandler cannot null it between
            // the check and the send.
            Handler handler = sHandler;
            if (handler != null) {
                Message msg = handler.obtainMessage(ORIENTATION_CHANGE);
                msg.arg1 = now;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
