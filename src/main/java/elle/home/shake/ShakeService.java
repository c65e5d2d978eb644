/*
 * Background service that listens to the accelerometer and, on a strong shake, switches every
 * stored wifi light on or off together. onCreate sets the phone identifier, creates the packet
 * list and UDP thread and links them, then registers the sensor listener. onShake queues one light
 * packet per device. onDestroy unregisters the listener and shuts down the list and the thread.
 */
package elle.home.shake;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.hal.UdpThread;
import elle.home.hal.UserData;
import elle.home.protocol.LightControlPacket;
import elle.home.protocol.ProtocolDataList;
import elle.home.publicfun.DataExchange;
import elle.home.publicfun.PublicDefine;

/**
 * 摇一摇: 摇动手机时把全部 wifi 灯泡一起开或关
 */
public class ShakeService extends Service implements SensorEventListener {

	/**
	 * The threshold is in m/s² per axis; z also gets gravity added because a phone lying flat
	 * already reads about 9.8 on z.
	 */
	private static final float SHAKE_LIMIT = 15f;
	/**
	 * A second shake within 2000 ms of the last accepted one is ignored.
	 */
	private static final int SHAKE_INTERVAL = 2000;

	private SensorManager sensorManager;
	private ProtocolDataList datalist;
	private UdpThread udpthread;
	private long lastShake;
	/**
	 * The on/off state lives only in this service and is flipped on each shake, so the first shake
	 * sends open.
	 */
	private boolean lightOn;

	@Override
	public void onCreate() {
		super.onCreate();
		PublicDefine.setPhoneMac(new UserData(this).getUuid());
		datalist = new ProtocolDataList();
		udpthread = new UdpThread();
		udpthread.setDataList(datalist);
		udpthread.startThread();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer the service still runs but never detects a shake.
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		long now = System.currentTimeMillis();
		// Example: x = 16 counts as a shake, but z = 20 does not, because the z limit is about
		// 24.8.
		if (Math.abs(x) > SHAKE_LIMIT || Math.abs(y) > SHAKE_LIMIT || Math.abs(z) > SHAKE_LIMIT + SensorManager.GRAVITY_EARTH) {
			// lastShake starts at 0, so the first strong reading is always accepted.
			if (now - lastShake > SHAKE_INTERVAL) {
				lastShake = now;
				onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void onShake() {
		lightOn = !lightOn;
		for (OneDev dev : DevLocationInfo.getAllDev(this)) {
			if (dev.type != PublicDefine.TYPE_LIGHT)
				continue;
			LightControlPacket packet = new LightControlPacket(dev.getIp(), dev.getPort());
			// Each light packet is sent at most twice; its listener is null, so a timeout produces
			// no callback.
			packet.setImportance(2);
			// The frame must be built before the packet is queued, because addOnePacketToSend
			// drops packets that have no data.
			if (lightOn)
				packet.lightOpen(DataExchange.longToEightByte(dev.mac), null);
			else
				packet.lightClose(DataExchange.longToEightByte(dev.mac), null);
			datalist.addOnePacketToSend(packet);
		}
		PublicDefine.vibratorNormal(this);
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		datalist.StopTimer();
		udpthread.stopThread();
		super.onDestroy();
	}
}
