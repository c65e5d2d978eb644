/*
 * Groups one day's list of message-center entries with the date they belong to; the constructor
 * fixes both, and the getters return the same references.
 */
package vstc.AVUSA.bean.results;

import java.util.List;

public class RecentlyBean {

	private List<MsgCenterDeatilsBean> list; // 当天的消息
	private String date;

	public RecentlyBean(List<MsgCenterDeatilsBean> list, String date) {
		this.list = list;
		this.date = date;
	}

	public List<MsgCenterDeatilsBean> getList() {
		return list;
	}

	public String getDate() {
		return date;
	}
}
