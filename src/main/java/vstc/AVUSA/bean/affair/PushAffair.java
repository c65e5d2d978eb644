/*
 * Serializable push event holding a device uid, a time and an image URL, set once by the
 * constructor and exposed read-only.
 */
package vstc.AVUSA.bean.affair;

import java.io.Serializable;

public class PushAffair implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String time;
	private String imgurl; // 门铃抓拍图片

	public PushAffair(String uid, String time, String imgurl) {
		this.uid = uid;
		this.time = time;
		this.imgurl = imgurl;
	}

	public String getUid() {
		return uid;
	}

	public String getTime() {
		return time;
	}

	public String getImgurl() {
		return imgurl;
	}
}
