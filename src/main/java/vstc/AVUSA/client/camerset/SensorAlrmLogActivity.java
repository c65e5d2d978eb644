/*
 * Shows the same alarm log as its parent, but titles each entry with the camera name followed by
 * the sensor looked up from the entry's cnum.
 */
package vstc.AVUSA.client.camerset;

import org.json.JSONObject;

import vstc.AVUSA.receiver.MessageReceiver;

/**
 * 带传感器的摄像机的报警日志: 同 AlarmLogActivity, 列表项标出触发的传感器
 */
public class SensorAlrmLogActivity extends AlarmLogActivity {

	/** 列表项的标题: 传感器名称 (cnum 为传感器编号), 没有对应传感器时为摄像机名称 */
	@Override
	protected String getItemTitle(JSONObject log) {
		// A missing or non-numeric cnum throws and leaves sensor as "0", which keeps the plain
		// camera name; a lookup that returns "0" does the same.
		String sensor = "0";
		try {
			sensor = MessageReceiver.getDBSensorList(context, Integer.parseInt(log.optString("cnum")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return sensor.equals("0") ? name : name + " " + sensor;
	}
}
