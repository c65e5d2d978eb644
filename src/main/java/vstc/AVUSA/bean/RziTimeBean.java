/*
 * Mutable record of one timer entry: a name, timer type, command string, enable flag, slot index,
 * time value, start time and device type, every number held as an int.
 */
package vstc.AVUSA.bean;

public class RziTimeBean {

	private String name;
	private int timetype;
	private String cmd;
	/**
	 * enable and devtype have setters only, and like the other ints they stay 0 until set.
	 */
	private int enable;
	private int index;
	private int timevalue;
	private int timestart;
	private int devtype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTimetype() {
		return timetype;
	}

	public void setTimetype(int timetype) {
		this.timetype = timetype;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTimevalue() {
		return timevalue;
	}

	public void setTimevalue(int timevalue) {
		this.timevalue = timevalue;
	}

	public int getTimestart() {
		return timestart;
	}

	public void setTimestart(int timestart) {
		this.timestart = timestart;
	}

	public void setDevtype(int devtype) {
		this.devtype = devtype;
	}
}
