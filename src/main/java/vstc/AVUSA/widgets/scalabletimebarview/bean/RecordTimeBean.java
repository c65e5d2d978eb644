/*
 * Immutable start and end times in epoch milliseconds, as built by TimeStringUtils.time2string;
 * both are 0 when parsing failed.
 */
package vstc.AVUSA.widgets.scalabletimebarview.bean;

public class RecordTimeBean {

	private long startTime;
	private long endTime;

	public RecordTimeBean(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
