/*
 * Holds a camera uid and a list of date strings, set through its two setters.
 */
package vstc.AVUSA.widgets.scalabletimebarview;

import java.util.ArrayList;

public class VideoListRequestBean {

	private String uid;
	private ArrayList<String> date;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDate(ArrayList<String> date) {
		this.date = date;
	}
}
