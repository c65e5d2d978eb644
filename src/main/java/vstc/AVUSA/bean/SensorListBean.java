/*
 * Describes one sensor group for display: its name, numeric type, description, count, an int image
 * resource, and a list of Sensor entries. All fields are public and also have getters and setters,
 * so callers may use either.
 */
package vstc.AVUSA.bean;

import java.util.ArrayList;

public class SensorListBean {
	
	public String sensorname;//传感器名
	
	public int sensortype;//传感器类型
	
	public String decription;//描述
	
	/**
	 * Stored on its own: setList does not update it, so it can differ from list.size().
	 */
	public int sensorsize;//侦测器列表数量
	
	public int sensorImageResource;//显示图片资源
	
	/**
	 * Stays null until set; getList returns the same list object that was set.
	 */
	public ArrayList<Sensor> list;
	
	
    

	public String getSensorname() {
		return sensorname;
	}

	public void setSensorname(String sensorname) {
		this.sensorname = sensorname;
	}

	public int getSensortype() {
		return sensortype;
	}

	public void setSensortype(int sensortype) {
		this.sensortype = sensortype;
	}

	public String getDecription() {
		return decription;
	}

	public void setDecription(String decription) {
		this.decription = decription;
	}

	public int getSensorsize() {
		return sensorsize;
	}

	public void setSensorsize(int sensorsize) {
		this.sensorsize = sensorsize;
	}

	public int getSensorImageResource() {
		return sensorImageResource;
	}

	public void setSensorImageResource(int sensorImageResource) {
		this.sensorImageResource = sensorImageResource;
	}

	public ArrayList<Sensor> getList() {
		return list;
	}

	public void setList(ArrayList<Sensor> list) {
		this.list = list;
	}

	/**
	 * Leaves out list, so the output never shows the Sensor entries.
	 */
	@Override
	public String toString() {
		return "SensorListBean [sensorname=" + sensorname + ", sensortype=" + sensortype + ", decription=" + decription + ", sensorsize=" + sensorsize + ", sensorImageResource=" + sensorImageResource + "]";
	}

}
