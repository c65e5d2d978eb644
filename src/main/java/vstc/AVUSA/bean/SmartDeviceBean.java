/*
 * Serializable record of one device: its DID, name, managed module count and type string. The
 * fields are private, so reads and writes go through the accessors.
 */
package vstc.AVUSA.bean;

import java.io.Serializable;

public class SmartDeviceBean implements Serializable{
	
    private String dev_did;//设备DID号
    
    private String dev_name;//设备名称
    
    /**
     * A plain int set by the caller; nothing here checks it against real modules.
     */
    private int module_sum;//管理的模块总数
    
	
	private String dev_type;//门禁或者报警
	

	public String getDev_did() {
		return dev_did;
	}

	public void setDev_did(String dev_did) {
		this.dev_did = dev_did;
	}

	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public int getModule_sum() {
		return module_sum;
	}

	public void setModule_sum(int module_sum) {
		this.module_sum = module_sum;
	}

	public String getDev_type() {
		return dev_type;
	}

	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}

	/**
	 * Prints all four fields, so a null name or type appears as "null".
	 */
	@Override
	public String toString() {
		return "SmartDeviceBean [dev_did=" + dev_did + ", dev_name=" + dev_name + ", module_sum=" + module_sum + ", dev_type=" + dev_type + "]";
	}

}
