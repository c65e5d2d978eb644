/*
 * Immutable time range of one recording in milliseconds, which TimeFragment paints on its time
 * bar. Nothing checks that the end comes after the start.
 */
package vstc.AVUSA.widgets.scalabletimebarview;

import java.io.Serializable;

public class RecordAlarmTimeSegment implements Serializable {

	private static final long serialVersionUID = 1L;

	private long startTimeInMillisecond;
	private long endTimeInMillisecond;

	public RecordAlarmTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond) {
		this.startTimeInMillisecond = startTimeInMillisecond;
		this.endTimeInMillisecond = endTimeInMillisecond;
	}

	public long getStartTimeInMillisecond() {
		return startTimeInMillisecond;
	}

	public long getEndTimeInMillisecond() {
		return endTimeInMillisecond;
	}
}
