/*
 * Serializable holder for a list of record time segments, exposed read-only through a single
 * getter.
 */
package vstc.AVUSA.widgets.scalabletimebarview;

import java.io.Serializable;
import java.util.List;

public class TimeObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RecordAlarmTimeSegment> recordDataList; // 录像时间段

	public TimeObject(List<RecordAlarmTimeSegment> recordDataList) {
		this.recordDataList = recordDataList;
	}

	public List<RecordAlarmTimeSegment> getRecordDataList() {
		return recordDataList;
	}
}
